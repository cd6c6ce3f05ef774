/*
 * Static helpers for a servlet report front end built on an enterprise info store.
 * PopulateScheduleStatus turns an instance's scheduling status into the icon, label and time
 * fields of a history record. listUniverses runs keyset-paged queries for the universes the
 * current user may access and for their parent folders, then builds UniverseItem entries with a
 * domain path and stores them as request attributes. Other helpers join prompt values into ';'
 * strings, escape text, split and replace strings, map locales to supported language codes, and
 * write small HTML, script or content responses. getReportEngines caches the engine service in the
 * HTTP session, and getReportEngine then picks the Webi or FullClient engine from that service and
 * sets its locale.
 */
package com.torvevia.clientaction.shared;

import com.torvevia.rebean.wi.ReportEngine;
import com.torvevia.rebean.wi.ReportEngines;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientProcessingInfo;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrompt;
import com.torvevia.sdk.plugin.desktop.universe.IUniverse;
import com.torvevia.sdk.plugin.desktop.webi.IWebiProcessingInfo;
import com.torvevia.sdk.plugin.desktop.webi.IWebiPrompt;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.celib.properties.PropertyArrayHelper;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IContent;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.occa.security.internal.SecurityIDs;
import com.crystaldecisions.sdk.plugin.desktop.user.IUser;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Every member is static, so callers reach them through the class name and share no instance
 * state.
 */
public class Utility
{
    /*****************************************************/
    /*        application scope constants                */
    /*****************************************************/
    public static final String TEMPOBJ_PROPS = " SI_NAME, SI_CUID, SI_ID, SI_ACTION_SEQUENCE_PARAMETERS, SI_CUID2DELTA_MAP, SI_WEB_REQUEST_PARAMETERS, SI_DELTA_METAINFO ";
    /**
     * These two property selection lists match except that WEBI_PROPS adds
     * SI_AUTOSAVE_ORIGINAL_DOCID and SI_DELTA_METAINFO, while DESKI_PROPS adds SI_FILES.
     */
    public static final String WEBI_PROPS = "SI_ID, SI_CUID, SI_NAME, SI_AUTOSAVE_ORIGINAL_DOCID, SI_SCHEDULEINFO, SI_PROCESSINFO, SI_COMPONENT, SI_PARENTID, SI_INSTANCE, SI_LAST_SUCCESSFUL_INSTANCE_ID, SI_SCHEDULE_STATUS, SI_OWNERID, SI_PROGID, SI_KIND, SI_UPDATE_TS, SI_DELTA_METAINFO, SI_LOC_NAMES, SI_LOC_ORIGINAL_LOCALE";
    public static final String DESKI_PROPS = "SI_ID, SI_CUID, SI_NAME, SI_SCHEDULEINFO, SI_PROCESSINFO, SI_COMPONENT, SI_PARENTID, SI_INSTANCE, SI_LAST_SUCCESSFUL_INSTANCE_ID, SI_SCHEDULE_STATUS, SI_OWNERID, SI_PROGID, SI_KIND, SI_UPDATE_TS, SI_FILES, SI_LOC_NAMES, SI_LOC_ORIGINAL_LOCALE";
    public static final String USER_PROPS = " STATIC ";

    /*****************************************************/
    /*        session scope constants                    */
    /*****************************************************/
    public static final String SESSION_ENTERPRISESESSION = "CE_ENTERPRISESESSION";
    public static final String IV_ENTRY_STORE = "widtoken";
    /**
     * This name serves twice in getReportEngines: it is the HttpSession attribute that caches the
     * engines, and it is the service name requested from the enterprise session.
     */
    public static final String REPORT_ENGINES = "ReportEngines";
    public static final String SESSION_PREFIX = "CDZ";
    public static final String APPLET_PARAMS = "appletparams";
    public static final String S_TOKEN_STORE = "sentry";

    /*****************************************************/
    /*        config file constants                      */
    /*****************************************************/
    public static final String PLUGIN_PATH = "viewrpt.javaPluginPath";
    public static final String APPLET_VER = "applet.version";
    public static final String JRE_PLUGIN_PATH = "webi.javaPluginPath";
    public static final String JRE_PLUGIN_VERSION = "webi.javaPluginVersion";
    public static final String JRE_PLUGIN_MIMETYPE = "webi.javaPluginMimeType";
    public static final String RC_WEB_SETUP_URL = "webi.WebSetupPath";
    /**
     * Base name passed to ResourceBundle.getBundle in GetFormatStr. The locale selects the
     * variant, and a bundle that cannot be found throws MissingResourceException.
     */
    public static final String RESOURCE_BUNDLE = "com.torvevia.clientaction.shared.ARResources";

    /**
     * CHS and CHT are the dash forms returned for the help format. The ZH_* values use the
     * underscore form and are always compared case-insensitively.
     */
    protected static final String CHS = "zh-chs";
    protected static final String CHT = "zh-cht";
    protected static final String EN = "en";
    protected static final String ZH	= "zh";
    protected static final String ZH_CN = "zh_CN";
    protected static final String ZH_HK = "zh_HK";
    protected static final String ZH_MO = "zh_MO";
    protected static final String ZH_MY = "zh_MY";
    protected static final String ZH_TW = "zh_TW";


    /********************************************************/
    /*        Utility methods                               */
    /********************************************************/
    public static void PopulateScheduleStatus(
        String objectType,
        HistoryRecordItem record,
        IInfoObject iObj
    ) throws SDKException
    {
        // Fills the icon key, status key, update time and viewability flags from the scheduling
        // status. Each icon name starts with webi only when objectType is exactly the Webi prog ID
        // string, and with fullclient for every other type.
        int status = iObj.getSchedulingInfo().getStatus();
        // SI_RECURRING is read for every status, but only the pending case uses it, to tell a
        // recurring schedule from a one-off one.
        Boolean isRecurring = (Boolean)GetPropertyValue(iObj.properties(),CePropertyID.SI_RECURRING);

        // Only success and failure take their time from SI_ENDTIME; every other case uses
        // SI_UPDATE_TS. Only success sets m_isViewable, and paused and unlisted statuses clear
        // m_isStatusViewable. Any field a case does not touch keeps the value the caller gave it.
        switch(status) {
        case 0: // running
            if( objectType.equals("CrystalEnterprise.Webi") )
                record.m_iconKey="webiinstrunning.gif";
            else
                record.m_iconKey="fullclientinstrunning.gif";
            record.m_statusKey = "history.status.running";
            record.m_updateTime = (Date)GetPropertyValue(iObj.properties(),CePropertyID.SI_UPDATE_TS);
            break;
        case 1: // success
            if( objectType.equals("CrystalEnterprise.Webi") )
                record.m_iconKey="webiinstsuccess.gif";
            else
                record.m_iconKey="fullclientinstsuccess.gif";
            record.m_statusKey = "history.status.success";
            record.m_updateTime = (Date)  GetPropertyValue(iObj.properties(),CePropertyID.SI_ENDTIME);
            record.m_isViewable = true;
            break;
        case 3: // failed
            if( objectType.equals("CrystalEnterprise.Webi") )
                record.m_iconKey="webiinstfailed.gif";
            else
                record.m_iconKey="fullclientinstfailed.gif";
            record.m_statusKey = "history.status.failed";
            record.m_updateTime = (Date)GetPropertyValue(iObj.properties(),CePropertyID.SI_ENDTIME);
            break;
        case 8: // paused
            if( objectType.equals("CrystalEnterprise.Webi") )
                record.m_iconKey="webiinstpaused.gif";
            else
                record.m_iconKey="fullclientinstpaused.gif";
            record.m_statusKey = "history.status.paused";
            record.m_isStatusViewable = false;
            record.m_updateTime = (Date)GetPropertyValue(iObj.properties(),CePropertyID.SI_UPDATE_TS);
            break;
        case 9: // pending
            if( isRecurring.booleanValue() ) {
                if( objectType.equals("CrystalEnterprise.Webi") )
                    record.m_iconKey="webiinstrecurring.gif";
                else
                    record.m_iconKey="fullclientinstrecurring.gif";
                record.m_statusKey = "history.status.recurring";
            }
            else {
                if( objectType.equals("CrystalEnterprise.Webi") )
                    record.m_iconKey="webiinstpending.gif";
                else
                    record.m_iconKey="fullclientinstpending.gif";
                record.m_statusKey = "history.status.pending";
            }
            record.m_updateTime = (Date)GetPropertyValue(iObj.properties(),CePropertyID.SI_UPDATE_TS);
            break;
        // Any code not listed above, for example 2, reuses the failed icon but gets the undefined
        // status key.
        default:
            if( objectType.equals("CrystalEnterprise.Webi") )
                record.m_iconKey="webiinstfailed.gif";
            else
                record.m_iconKey="fullclientinstfailed.gif";
            record.m_statusKey = "history.status.undefined";
            record.m_isStatusViewable = false;
            record.m_updateTime = (Date)GetPropertyValue(iObj.properties(),CePropertyID.SI_UPDATE_TS);
            break;

        }
    }


    /**
     * Returns the value of the property stored under key, or null when the bag has no such
     * property. The bag itself must not be null.
     */
    public static Object GetPropertyValue(IProperties properties, Object key)
    {
        Object result = null;

        IProperty prop = properties.getProperty(key);
        if( prop != null )
            result = prop.getValue();
        return result;
    }


    /**
     * Passes s through LogicUtils.QuoteObjectProp and wraps the result in single quotes, forming a
     * literal for query text. listUniverses uses it for the value that marks the paging boundary.
     */
    private static String quote(String s)
    {
        return "'" + LogicUtils.QuoteObjectProp(s) + "'";
    }


    /**
     * Copies the ID, title, owner and description of one universe into a new UniverseItem, along
     * with the domain supplied by the caller. The connection field gets the string from
     * buildUniverseIdString, so the object must be an IUniverse or the cast throws
     * ClassCastException.
     */
    private static com.torvevia.clientaction.shared.UniverseItem createUniverseItem(IInfoObject universe, String domainName) throws SDKException
    {

        com.torvevia.clientaction.shared.UniverseItem item = new com.torvevia.clientaction.shared.UniverseItem();
        item.setDomain( domainName );
        item.setId( universe.getID());
        item.setName(universe.getTitle());
        item.setOwner((String)(universe.properties().getProperty(CePropertyID.SI_OWNER)).getValue());
        item.setDescription(universe.getDescription());

        String strUnvConnectionString = ((IUniverse)universe).buildUniverseIdString();
        item.setConnection(strUnvConnectionString);
        return item;

    }


    /**
    * Function to retrieve universe (*.unv) list
    */
    public static void listUniverses( HttpServletRequest request, IInfoStore iStore, IEnterpriseSession entSession) throws SDKException
    {
        // A null or empty sortby parameter falls back to SI_NAME.
        String sortBy = request.getParameter("sortby");
            String sortProp = ((sortBy == null) || (sortBy.length() <= 0)) ? "SI_NAME" : sortBy;
        // the sort property goes into the query text, so only plain property names are accepted
        if( !sortProp.matches("[A-Za-z_][A-Za-z0-9_]*") )
            sortProp = "SI_NAME";
            // Only the exact text DESC survives. Anything else, including lower-case desc, becomes
            // an empty string, so the query uses its default ascending order.
            String sortOrder = request.getParameter("sortOrder");
        if( (sortOrder == null) || (sortOrder.equals("DESC")==false) )
                    sortOrder = "";

        // allUniverses and allFolders each collect one IInfoObjects per query page. parentIds
        // gathers the distinct parent folder IDs as strings.
        TraversalLogic traversal = TraversalLogic.getInstance();
        IInfoObjects results = null;
        HashSet parentIds = new HashSet();
        ArrayList allUniverses = new ArrayList();
        ArrayList allFolders = new ArrayList();
        String queryAnd = "";

        int principalId =  entSession.getUserInfo().getUserID();

        IPluginMgr pluginMgr = iStore.getPluginMgr();
        IPluginInfo pluginInfo = pluginMgr.getPluginInfo("Universe");

        // The universe plugin's type converts right 8 into the right ID that IsAllowed expects.
        // When the type is 0 or less, the plain value 8 is used.
        short universeType = pluginInfo.getType();
        int rightId = 8;
        int realRightID = rightId;
        if ((universeType > 0)) {
            realRightID = SecurityIDs.getAuthenticRightID(rightId,universeType);
        }
        // This rights clause is the first part of the condition on every universe page, so the
        // list only holds universes the current user is allowed to access.
        String allowed = "AND IsAllowed(" + principalId + "," + realRightID + ")";
        queryAnd = allowed;

        // Query the universes page by page.
        int universeCount = 0;

        // Each pass fetches one page, sorted by the chosen property and then by SI_ID in the same
        // direction. Paging continues while the page holds fewer rows than getResultSize reports.
        do {
            Query universeQuery = new Query(
                "SI_ID, SI_NAME, SI_CUID, SI_OWNER, SI_PARENTID, SI_PROGID, SI_SHORTNAME, SI_DESCRIPTION",
                "CI_APPOBJECTS",
                "SI_KIND=\'Universe\' " + queryAnd,
                sortProp + " " + sortOrder + ",SI_ID " + sortOrder);

            results = traversal.getInfoObjects( iStore, universeQuery);
            // An empty page stops paging before anything is added, so neither the page list nor
            // the count changes.
            if( results.size() == 0 )
                break;

            // Get unique parents' ids
            for( int i=0; i<results.size(); i++ )
            {
                IInfoObject universe = (IInfoObject)results.get(i);
                // Because the IDs go into a HashSet, many universes sharing one folder produce a
                // single entry in the later IN list.
                parentIds.add( String.valueOf(universe.getParentID()) );
            }

            allUniverses.add( results );
            IInfoObject lastUniverse = (IInfoObject)results.get( results.size()-1 );
            IProperties properties = lastUniverse.properties();
            // Reads the last row's sort value as a String. The sort property therefore has to be
            // one of the selected properties and must hold a string value.
            String sortPropValue = quote((String)properties.getProperty(sortProp).getValue());
            // Keyset paging: the next page starts after the last row of this one. It compares the
            // sort property first and SI_ID second, so rows that share a sort value are neither
            // repeated nor skipped between pages. Example: a last row with SI_ID 412, sorted by
            // SI_NAME, gives the rights condition followed by
            // "AND (SI_NAME>{v} OR (SI_NAME={v} AND SI_ID>412))", where {v} is the
            // quoted sort value.
            queryAnd = allowed + " " + MessageFormat.format("AND ({0}>{1} OR ({0}={1} AND SI_ID>{2}))",
                new String[]{sortProp, sortPropValue, String.valueOf(lastUniverse.getID())});
            // The sum of all page sizes fixes the length of the item array built below.
            universeCount += results.size();
        }
        while( results != null && results.size() < results.getResultSize() );

        // Query the parent folders of the universes page by page.
        if( parentIds.size() > 0 )
        {
            // Prepare list of parents' ids separated by comma.
            String parents = null;
            // Joins the IDs into a list such as 12,40,7. The iteration order of a HashSet is
            // unspecified, which does not matter inside IN.
            for( Iterator it = parentIds.iterator(); it.hasNext(); )
            {
                String id = (String) it.next();
                parents = (parents == null)? id: parents + "," + id;
            }

            // Cleared so that the first folder page has no lower bound and none of the universe
            // paging condition carries over into the folder query.
            queryAnd = "";
            do
            {
                // Folder pages are ordered by SI_ID alone and resume after the last ID seen, which
                // is enough because IDs are unique. This query carries no IsAllowed clause.
                Query folderPathQuery = new Query(
                    "SI_ID, SI_NAME, SI_PATH",
                    "CI_APPOBJECTS",
                    "SI_KIND=\'Folder\' AND SI_ID IN(" + parents + ") " + queryAnd,
                    "SI_ID");

                results = traversal.getInfoObjects( iStore, folderPathQuery );
                if( results.size() == 0 )
                    break;
                allFolders.add( results );

                IInfoObject lastFolder = (IInfoObject)results.get( results.size()-1 );
                queryAnd = "AND SI_ID > " + String.valueOf(lastFolder.getID());
            }
            while( results.size() < results.getResultSize() );
        }

        // Create client-side representation of the data.
        com.torvevia.clientaction.shared.UniverseItem[] universeItems = new com.torvevia.clientaction.shared.UniverseItem[universeCount];
        // universeIndex fills the array in page order, so items keep the order of the queries, and
        // the array ends up exactly full.
        int universeIndex = 0;

        for( int up=0; up<allUniverses.size(); up++ )
        {
            IInfoObjects universes = (IInfoObjects)allUniverses.get(up);
            for( int u=0; u<universes.size(); u++ )
            {
                IInfoObject universe = (IInfoObject)universes.get(u);

                // Attempt to obtain domain for this universe.
                IInfoObject folder = null;
                List[] path = null;
                boolean canBreak = false;
                // Searches every fetched folder for the universe's parent. On a match, canBreak
                // ends both loops and folder keeps the match. When no folder matches, path stays
                // null and the domain stays empty.
                for( int fp=0; fp<allFolders.size(); fp++ )
                {
                    IInfoObjects folders = (IInfoObjects)allFolders.get(fp);
                    for( int f=0; f<folders.size(); f++ )
                    {
                        folder = (IInfoObject)folders.get(f);
                        if( folder.getID() == universe.getParentID() )
                        {
                            // The code treats index 0 as folder names and index 1 as their IDs in
                            // the same order. It then appends the matched folder itself to both
                            // lists.
                            path = traversal.getFolderPath( iStore, folder );
                            canBreak = true;
                            break;
                        }
                    }
                    if( canBreak )
                        break;
                }

                // Prepare domain name from the path:
                // the folders starting two levels below the folder with ID 95.
                String domain = "";
                if( path != null )
                {
                    ArrayList pathFolders = (ArrayList) path[0];
                    ArrayList pathIDs = (ArrayList) path[1];
                    pathFolders.add( folder.getTitle());
                    pathIDs.add( new Integer(folder.getID()));

                    // Example: IDs [95, 200, 310, 412] with names [R, A, B, C] give index 0 and
                    // startIndex 2, so the domain is B/C. When 95 is absent, indexOf returns -1,
                    // startIndex becomes 1, and the domain starts from the second entry.
                    int index = pathIDs.indexOf( new Integer(95) );
                    int startIndex = index+2;
                    int endIndex = pathIDs.size();
                    // When the universe sits one level or less below that folder, startIndex is
                    // not below endIndex and the domain stays empty.
                    if( startIndex < endIndex)
                    {

                        List parents = pathFolders.subList( startIndex, endIndex );
                        for( int p=0; p<parents.size(); p++ )
                        {
                            if( domain.length() == 0 )
                                domain = parents.get(p).toString();
                            else
                                domain += "/" + parents.get(p).toString();
                        }
                    }
                }

                // Create list item.
                universeItems[universeIndex] = createUniverseItem(universe, domain);
                universeIndex++;
            }
        }

        // return the results to the caller.
        request.setAttribute("sortOrder", sortOrder);
        // The checked sort property and the normalized order go back to the page, so it shows the
        // sort that was actually queried, not the raw parameter.
        request.setAttribute("sortby", sortProp);
        request.setAttribute("unvlist", universeItems);
    }



    /**
    * split function to split a string into parts
    * similar to java.lang.String.split
    * Parameters:
    * indexString - string to split into parts
    * delim - delimiter at part-boundaries
    * returns: List containing all of the substrings split by the delimiter
    */
    public static List split(String indexstring, String delim)
    {
        // Unlike String.split, the delimiter is literal text and trailing empty parts are kept:
        // split("a,,b,", ",") gives [a, , b, ]. The delimiter must not be empty, because with
        // length 0 the index i never advances.
        List stringArr=new Vector();
        int i=0;
        int j;
        int lenDelim = delim.length();
        while((j=indexstring.indexOf(delim,i))!=-1){
            stringArr.add(indexstring.substring(i,j));
            i=j+lenDelim;
        }
        // The text after the last delimiter is always added. Input without the delimiter therefore
        // yields one element holding the whole string, and an empty string yields [""].
        stringArr.add(indexstring.substring(i));
        return stringArr;
    }

    /**
     * Given a string, returns a string with certain XML special characters
     * converted to their XML entity equivelents.
     */
    public static String XMLEntityEncode(String value)
    {
        if (value == null)
        {
            return null;
        }
        // The buffer is created only at the first special character, with room for the input plus
        // that one entity. Input without special characters never allocates one.
        StringBuffer buf = null;
        char[] chars = value.toCharArray();
        // pos marks the start of the pending run of ordinary characters and nbr counts its length.
        // Each entity first flushes that run, then skips past the special character.
        int i = 0, pos = 0, nbr = 0;
        for (i = 0; i < chars.length; i++)
        {
            switch (chars[i])
            {
                case '&':
                {
                    if (null == buf)
                        buf = new StringBuffer(value.length() + 4);
                    buf.append(chars, pos, nbr);
                    buf.append("&amp;");
                    pos = i+1;
                    nbr = 0;
                    break;
                }
                case '<':
                {
                    if (null == buf)
                        buf = new StringBuffer(value.length() + 3);
                    buf.append(chars, pos, nbr);
                    buf.append("&lt;");
                    pos = i+1;
                    nbr = 0;
                    break;
                }
                case '>':
                {
                    if (null == buf)
                        buf = new StringBuffer(value.length() + 3);
                    buf.append(chars, pos, nbr);
                    buf.append("&gt;");
                    pos = i+1;
                    nbr = 0;
                    break;
                }
                case '\'':
                {
                    if (null == buf)
                        buf = new StringBuffer(value.length() + 5);
                    buf.append(chars, pos, nbr);
                    buf.append("&apos;");
                    pos = i+1;
                    nbr = 0;
                    break;
                }
                case '"':
                {
                    if (null == buf)
                        buf = new StringBuffer(value.length() + 5);
                    buf.append(chars, pos, nbr);
                    buf.append("&quot;");
                    pos = i+1;
                    nbr = 0;
                    break;
                }
                default:
                    nbr++;
            }
        }
        // pos stays 0 only when no special character was found, so the original string is returned
        // without copying. Example: "a<b" becomes "a&lt;b", while "abc" comes back as the same
        // instance.
        if (pos == 0)
            return value;
        // Appends the ordinary characters after the last special one. At this point value.length()
        // - pos equals nbr.
        buf.append(chars, pos, value.length() - pos);
        return buf.toString();
    }


    /**
    * Get a webi processing info interface
    */
    public static IWebiProcessingInfo getWebiProcInfo(IInfoObject obj) throws SDKException
    {

        IWebiProcessingInfo webiProcInfo;
        // An object whose kind is exactly Webi is used as the processing info directly. Any other
        // kind must be an IContent, and its Webi plugin processing interface is returned, which
        // may be null.
        if(!"Webi".equals(obj.getKind())){
            IContent content = (IContent)obj;
            webiProcInfo = (IWebiProcessingInfo)content.getPluginProcessingInterface("Webi");
        }else{
            webiProcInfo = (IWebiProcessingInfo)obj;
        }
        return webiProcInfo;
    }

    /**
    * Get a FullClient processing info interface
    */
    public static IFullClientProcessingInfo getFullClientProcInfo(IInfoObject obj) throws SDKException
    {

        IFullClientProcessingInfo FullClientProcInfo;
        // Follows the same pattern as getWebiProcInfo, using the FullClient kind and plugin name.
        if(!"FullClient".equals(obj.getKind())){
            IContent content = (IContent)obj;
            FullClientProcInfo = (IFullClientProcessingInfo)content.getPluginProcessingInterface("FullClient");
        }else{
            FullClientProcInfo = (IFullClientProcessingInfo)obj;
        }
        return FullClientProcInfo;
    }

    /**
    * get a report format/module information from specific object information
    */
    public static String GetFormatOptionScheduling(IInfoObject iObj)
    {
        String format;

        IProperties info    = iObj.getProcessingInfo().properties();
        Property formatInfoProps = (Property)info.getProperty(PropertyIDs.SI_FORMAT_INFO);
        // Without SI_FORMAT_INFO the result is FullClient. Otherwise it is whatever SI_FORMAT
        // string the format bag holds.
        if(formatInfoProps != null){
            PropertyBag formatOptions = formatInfoProps.getPropertyBag();
            format = formatOptions.getString(PropertyIDs.SI_FORMAT);
        }
        else {
            format = "FullClient";
        }

        return format;

    }




    /**
    * get a formar str from specific object information
    */
    public static String GetFormatStr(IInfoObject iObj, Locale locale){

        // The HTML format returns at once, without a bundle lookup. Any other format is looked up
        // under the key history.format.<prog ID>, and a missing key makes getString throw
        // MissingResourceException.
        String formatOptionScheduling = GetFormatOptionScheduling(iObj);
        if( formatOptionScheduling != null && "HTML".equals(formatOptionScheduling) )
            return "HTML";

        ResourceBundle bundle = ResourceBundle.getBundle(RESOURCE_BUNDLE, locale);
        String progId = (String) Utility.getPropertyValue(iObj.properties(), CePropertyID.SI_PROGID);
        String formattop = bundle.getString("history.format." +  progId);

        return formattop;
    }



    /**
    * get a parameters str from specific object information
    */
    public static String GetWebiParametersStr(IInfoObject iObj, Locale locale) throws SDKException
    {

        IWebiProcessingInfo webiProc = getWebiProcInfo(iObj);
        String paramStr="";

        // Returns an empty string when there is no processing info, when it reports no prompts, or
        // when the object lacks the Webi prompts property.
        if( (null == webiProc) || (false == webiProc.hasPrompts()) || (false == has_SI_PROMPTS(iObj)) )
            return paramStr;

        // Prompts and the values inside a prompt are separated by the same ';'. Prompts A=[1,2]
        // and B=[3] give 1;2;3, and A=[] with B=[3] gives ;3.
        List prompts = webiProc.getPrompts();
        ListIterator i, j;
        i = prompts.listIterator();

        while ( i.hasNext()){
            if (i.hasPrevious())
                paramStr += ';';
            IWebiPrompt prompt = (IWebiPrompt)i.next();
            List values= prompt.getValues();

            j = values.listIterator();
            while(j.hasNext()) {
                if(j.hasPrevious())
                    paramStr += ';';
                paramStr += j.next().toString();
            }
        }

        return paramStr;

    }

    /**
     * get a parameters str from specific object information
     */
     public static String GetFullClientParametersStr(IInfoObject iObj, Locale locale) throws SDKException
     {

         // The FullClient processing info is fetched before the prompts check, so that call also
         // runs for objects that end up returning an empty string.
         String paramStr="";
         IFullClientProcessingInfo FullClientProc = getFullClientProcInfo(iObj);

         if( (false == has_SI_PROMPTS(iObj)))
             return paramStr;

         // Any kind other than exactly FullClient reads its values from the prompts property bag
         // through getPrompts. A FullClient object uses the processing info's prompt list with the
         // same ';' joining.
         if(!"FullClient".equals(iObj.getKind())) {
             paramStr = getPrompts(iObj);
         } else {
             List prompts = FullClientProc.getPrompts();
             ListIterator i, j;

             i = prompts.listIterator();

             while ( i.hasNext()){
                 if (i.hasPrevious())
                     paramStr += ';';
                 IFullClientPrompt prompt = (IFullClientPrompt)i.next();
                 List values= prompt.getValues();

                 j = values.listIterator();
                 while(j.hasNext()) {
                     if(j.hasPrevious())
                         paramStr += ';';
                     paramStr += j.next().toString();
                 }
             }
         }

         return paramStr;

     }


    /**
     * Looks for SI_WEBI_PROMPTS on every kind except FullClient, which uses SI_FULLCLIENT_PROMPTS.
     * Any exception raised while reading counts as no prompts.
     */
    private static boolean has_SI_PROMPTS(IInfoObject iObj)
    {
        try{
            String kind = (!"FullClient".equals(iObj.getKind())) ? "SI_WEBI_PROMPTS" : "SI_FULLCLIENT_PROMPTS";
            IProperty prop = (IProperty)iObj.getProcessingInfo().properties().get(kind);
            return prop != null;
        }catch(Exception e){
            return false;
        }
    }


    /**
    * Get an object property value. Return null instead of Exception to avoid NullPointer.
    */
    public static Object getPropertyValue(IProperties properties, Object key)
    {
        // Same lookup as GetPropertyValue above. A missing key yields null, but a null bag still
        // throws.
        Object result = null;
        IProperty prop = properties.getProperty(key);
        if( prop != null )
            result = prop.getValue();

        return result;
    }


    /**
    * Get ReportEngines interface from the session
    */
    public static ReportEngines getReportEngines(HttpServletRequest request, IEnterpriseSession entSession) throws SDKException
    {
        ReportEngines reportEngines = null;

        // getSession() creates an HTTP session if the request has none, so the cache always has
        // somewhere to live.
        HttpSession session = request.getSession();

        // A null enterprise session returns null without touching the cache.
        if( entSession != null )
        {
            reportEngines = (ReportEngines)session.getAttribute(REPORT_ENGINES);
            if( reportEngines == null )
            {
                // The first, unlocked read covers the common cached case. The second read inside
                // synchronized(session) stops two concurrent requests from both fetching and
                // storing the service.
                synchronized( session )
                {
                    reportEngines = (ReportEngines)session.getAttribute(REPORT_ENGINES);
                    if( reportEngines == null )
                    {
                        reportEngines = (ReportEngines) entSession.getService(REPORT_ENGINES);
                        session.setAttribute(REPORT_ENGINES, reportEngines);
                    }
                }
            }
        }
        return reportEngines;
    }


    /**
    * Get ReportEngine interface as a Webi or FullClient engine
    */
    public static ReportEngine getReportEngine(HttpServletRequest request, ReportEngines reportEngines, String progId) throws SDKException
    {
        ReportEngine engine = null;
        // Only the exact Webi prog ID selects the WI engine. Every other value gets the FC engine.
        if (progId.equals("CrystalEnterprise.Webi")){
            engine = (ReportEngine)reportEngines.getService(ReportEngines.ReportEngineType.WI_REPORT_ENGINE);
        } else {
            engine = (ReportEngine)reportEngines.getService(ReportEngines.ReportEngineType.FC_REPORT_ENGINE);
        }

        // make sure use correct engine's locale
       Locale loc = ActionHelper.getLocale(
                                            request,
                                            ActionHelper.getEnterpriseSession(request));
        // Locale.toString yields forms such as en_US or fr. The engine's locale is set again on
        // every call, from the request's locale.
        String locString = loc.toString();
        engine.setLocale(locString);

        return engine;
    }


    /**
     * HTML-escapes text for display: spaces become &nbsp; so the browser does not collapse runs of
     * them, and single quotes pass through. Null returns null; "a b<c" becomes "a&nbsp;b&lt;c".
     */
    public static String convStr(String strValue)
    {
        if (null == strValue) return strValue;
        int iLength = strValue.length();
        // Each character is either copied or replaced, one at a time. Apart from the space, this
        // is the same set of entities as XMLEntityEncode minus the apostrophe.
        StringBuffer res = new StringBuffer("");
        for (int i = 0; i < iLength; i++)
        {
            char c = strValue.charAt(i);
            switch (c)
            {
            // Every space is replaced on its own, so two spaces become two &nbsp; entities.
            case ' ':
                res.append("&nbsp;");
                break;
            case '&':
                res.append("&amp;");
                break;
            case '\"':
                res.append("&quot;");
                break;
            case '>':
                res.append("&gt;");
                break;
            case '<':
                res.append("&lt;");
                break;
            default:
                res.append(c);
            }
        }

        return res.toString();
    }

    /**
    * Get a prompts from specific object
    */
    public static String getPrompts(IInfoObject iObj)
        throws SDKException
    {
      // Reads the FullClient prompts property bag directly rather than through a prompt interface,
      // so that property must exist. GetFullClientParametersStr checks it through has_SI_PROMPTS
      // before calling this method.
      String paramStr = "";
      List _values = null;

      IProperties info = iObj.getProcessingInfo().properties();
      Property promptsProperties = (Property)info.getProperty(PropertyIDs.SI_FULLCLIENT_PROMPTS);
      // PropertyArrayHelper is built over a bag together with SI_TOTAL and is then used as an
      // indexed list. This happens once for the prompts and once for each prompt's values.
      PropertyArrayHelper _bag = new PropertyArrayHelper(promptsProperties.getPropertyBag() , PropertyIDs.SI_TOTAL);
      //now bag holds many objects
      for(int i = 0; i < _bag.size(); i++)
       {
           // Uses the same ';' joining as the other parameter builders, both between prompts and
           // between values.
           if(i > 0)
               paramStr += ';';

           //now promptsBag holds single prompt (structure) along with its value (list)
           IProperties promptsBag = (IProperties)_bag.get(i);
           Property propvalues = (Property)promptsBag.getProperty(PropertyIDs.SI_VALUES);
           _values = new PropertyArrayHelper(propvalues.getPropertyBag() , PropertyIDs.SI_TOTAL);
           ListIterator j = _values.listIterator();
           while(j.hasNext()) {
                if(j.hasPrevious())
                  paramStr += ';';
               paramStr += j.next().toString();
          }
       }
       return paramStr;

    } /* getPrompts */


    public static void callParentSubmitNext(HttpServletResponse response) throws IOException{
        // resetBuffer drops any buffered body but keeps headers and status, so the page holds only
        // this script. If the body is already committed, the servlet API throws
        // IllegalStateException instead.
        response.resetBuffer();
        PrintWriter out = response.getWriter();
        out.print("<html><head>");
        out.print("<script type='text/javascript'>");
        // Calls submitNext on the parent frame only when that function exists, so the page is
        // harmless outside such a frame.
        out.print("if (parent.submitNext) { parent.submitNext(); }");
        out.print("</script></head>");
        out.print("<body></body>");
        out.print("</html>");
        response.flushBuffer();
    }

    /**
     * this utility function redirects a user to a specific url through JavaScript.
     *
     * @param response
     * @param url
     * @throws IOException
     */
    public static void redirectToUrl(HttpServletResponse response, String url) throws IOException{

        // Nothing is reset first, so any content already written comes before this page.
        PrintWriter writer = response.getWriter();

        writer.write("<html>\n");
        writer.write("<head>\n");
        writer.write("<script type=\"text/javascript\">\n");
        writer.write("window.location = \"");
        // The URL is passed through Encoder.encodeJS before it goes inside a double-quoted
        // JavaScript string.
        writer.write(com.torvevia.webutil.Encoder.encodeJS(url));
        writer.write("\";\n");
        writer.write("</script>\n");
        writer.write("</head>\n");
        writer.write("</html>\n");

        response.flushBuffer();
    }

    /**
     * Writes the content of the object to the response.
     *
     * @param request
     * @param response
     * @param obj
     * @throws IOException
     * @throws ServletException
     * @throws SDKException
     */
    public static void displayContent(HttpServletRequest request, HttpServletResponse response, IInfoObject obj) throws IOException, ServletException, SDKException{
        /**
         * reset the response so that we are sure it is empty.
         */
        response.reset();

        // obj must implement IContent, or the cast throws ClassCastException.
        IContent content = (IContent) obj;

        String mimeType = content.getMimeType();
        // The suggested name is always view plus an extension. Kinds outside the list below get no
        // extension, so kind Webi yields just view.
        String title = "view";
        String extension = "";
        String kind = obj.getKind();

        /*
         * Pick the file name extension from the kind,
         * e.g. /view.pdf or /view.doc
         */
        if( ("Pdf".equals(kind))){
            extension = ".pdf";
        }else if( ("Word".equals(kind)) ){
            extension = ".doc";
        }
        else if( ("Rtf".equals(kind)) ){
            extension = ".rtf";
        }
        else if( ("Excel".equals(kind)) ){
            extension = ".xls";
        }
        else if( ("Txt".equals(kind)) ){
            extension = ".txt";
        }
        else if( ("Powerpoint".equals(kind)) ){
            extension = ".ppt";
        }

        // Only an exact text/plain MIME type gets a charset: shift_jis when the user's locale
        // language is Japanese, iso-8859-1 otherwise. A type that already carries parameters does
        // not match and is sent unchanged.
        if( mimeType.equals("text/plain") ){
            java.util.Locale loc = ActionHelper.getLocale(
                request,
                ActionHelper.getEnterpriseSession(request));
            if(loc.getLanguage().equals(java.util.Locale.JAPAN.getLanguage())) {
                mimeType += "; charset=shift_jis";
            } else {
                mimeType += "; charset=iso-8859-1";
            }
        }

        // inline asks the browser to display the content rather than save it, and the quoted
        // filename is the name it suggests.
        response.setHeader("content-disposition", "inline; filename=\"" + title + extension + "\"");

        /*
        * set the caching header
        */
        response.setHeader("Pragma", "public");
        // max-age=0 makes caches treat the response as stale at once.
        response.setHeader("Cache-Control", "max-age=0");

        /* first send the header with the mimetype */
        response.setContentType(mimeType);

        /*
         * write the content to the response output stream
         */
        content.writeContent(response.getOutputStream());
        // Flushing commits the headers and sends whatever content is still buffered.
        response.flushBuffer();
    }

    /**
     * getSupportedLanguage matches these case-insensitively. The Chinese entries include a country
     * so they can match values such as zh_TW.
     */
    protected static final String[] SUPPORTED_LANGUAGES =  {"en", "de", "es", "fr", "it", "ja", "ko", "nl", "zh", "zh_CN", "zh_HK", "zh_MO", "zh_MY", "zh_TW", "sv", "pt", "is", "ru", "pl", "th", "nb", "no", "nn", "da"};

    /**
     * These are the values for the languageFormat argument of getSupportedLanguage. Any other
     * value behaves like the default format.
     */
    public static final int LANGUAGES_DEFAULT_FORMAT = 0;
    public static final int LANGUAGES_DHTMLLIB_FORMAT = 1;  // "zh_CN" / "zh_TW"
    public static final int LANGUAGES_HELP_FORMAT = 2;      // "zh-chs" / "zh-cht"
    public static final String LICENSING_INTERACTIVE_REPORT = "SI_ENABLE_INTERACTIVE_REPORTING";

    /**
     * Unlike split, each character of delim is its own separator and empty tokens are skipped:
     * split_StringUtils("a,,b;c", ",;") gives [a, b, c]. A null source throws NullPointerException
     * from StringTokenizer.
     */
    public static String[] split_StringUtils(String source, String delim){
        StringTokenizer tokenizer = new StringTokenizer(source, delim);
        // countTokens sizes the array exactly before any token is consumed.
        String[] dt = new String[tokenizer.countTokens()];

        int index = 0;
        while(tokenizer.hasMoreTokens()){
            dt[index] = tokenizer.nextToken();
            index++;
        }

        return dt;
    }

    public static String getSupportedLanguage(Locale locale, int languageFormat){
        // Examples: de_DE gives de, and an unlisted language gives en. zh_TW gives zh_TW in the
        // default and DHTML formats and zh-cht in the help format. zh_SG is not listed, so it
        // stays zh and maps to zh_CN or zh-chs.
        String currentLanguage = locale.getLanguage();
        String supportedLanguage = EN;


        // Chinese needs the country to tell the scripts apart. A locale with no country produces
        // zh_, which matches no entry and leaves plain zh.
        if(ZH.equals(currentLanguage)){
            currentLanguage += "_" + locale.getCountry();
            supportedLanguage = ZH;
        }

        // A match keeps the caller's own spelling of currentLanguage, not the list entry. The
        // entries are distinct, so at most one can match.
        for(int i=0; i < SUPPORTED_LANGUAGES.length; i++) {
            if(SUPPORTED_LANGUAGES[i].equalsIgnoreCase(currentLanguage)){
                supportedLanguage = currentLanguage;

            }
        }

        // Both formats send zh_TW, zh_HK and zh_MO to the traditional form and every other zh
        // value to the simplified form. Non-Chinese codes pass through unchanged.
        switch(languageFormat){
            case LANGUAGES_DHTMLLIB_FORMAT: // use ZH_CN instead of ZH-CN
                if(supportedLanguage.startsWith(ZH)){
                    if(ZH_TW.equalsIgnoreCase(supportedLanguage)
                         || ZH_HK.equalsIgnoreCase(supportedLanguage)
                         || ZH_MO.equalsIgnoreCase(supportedLanguage)) {
                        supportedLanguage = ZH_TW;
                    }else{
                        supportedLanguage = ZH_CN;
                    }
                }
                break;
            case LANGUAGES_HELP_FORMAT: // use zh-chs / zh-cht
                if(supportedLanguage.startsWith(ZH)){
                    if(ZH_TW.equalsIgnoreCase(supportedLanguage)
                         || ZH_HK.equalsIgnoreCase(supportedLanguage)
                         || ZH_MO.equalsIgnoreCase(supportedLanguage)){
                        supportedLanguage = CHT;
                    }else{
                        supportedLanguage = CHS;
                    }
                }
                break;
            default:
                break;
        }

        return supportedLanguage;
    }

    /**
     * Replaces everything up to and including the first occurrence of realContext with context.
     * Example: realContext /app, link pre/app/x and context /new give /new/x. Null or empty links,
     * and links without realContext, come back unchanged.
     */
    public static String replaceContext(String realContext, String link, String context){
        if(null != link && !"".equals(link) ){
            int index = link.indexOf(realContext);
            if(-1 != index){
                return context + link.substring(index + realContext.length());
            }
        }
        return link;
    }

    /**
     * Replaces every non-overlapping occurrence, scanning left to right. replace("aXbX", "X",
     * "YY") gives aYYbYY. A null source returns null, and pattern must not be empty or the scan
     * never passes the end.
     */
    public static String replace(String source, String pattern, String arg)
    {
        if (source == null) { return null; }

        String result = source;

        int startIndex = source.indexOf(pattern);

        while (startIndex != -1) {
            result =
                result.substring(0, startIndex)
                    + arg
                    + result.substring(Math.min(startIndex + pattern.length(), result.length()));

            // The scan resumes after the inserted arg, so an arg that contains pattern is not
            // replaced again. The check simply ends the loop once offset runs past the end.
            int offset = startIndex + arg.length();

            if (offset > result.length()) {
                break;
            }

            startIndex = result.indexOf(pattern, offset);
        }

        return result;
    } //replace


     /**
     * get a parameters str from specific object information
     */
    public static String GetParametersStr(IInfoObject iObj, Locale locale) throws SDKException{

        // Picks the Webi or FullClient processing info depending on whether the kind is exactly
        // FullClient, then joins prompt values with ';' as the other builders do.
        String paramStr="";
         if(!"FullClient".equals(iObj.getKind())) {

             IWebiProcessingInfo webiProc = getWebiProcInfo(iObj);
             // The early return needs both has_SI_PROMPTS and hasPrompts to be false. If either is
             // true, the prompt list is read.
             if( (false == has_SI_PROMPTS(iObj)) && (false == webiProc.hasPrompts()) )
                 return paramStr;

             List prompts = webiProc.getPrompts();
             ListIterator i, j;
             i = prompts.listIterator();

             while ( i.hasNext())
             {
                 if (i.hasPrevious())
                     paramStr += ';';
                 IWebiPrompt prompt = (IWebiPrompt)i.next();
                 List values= prompt.getValues();

                 j = values.listIterator();
                 while(j.hasNext())
                 {
                     if(j.hasPrevious())
                         paramStr += ';';
                     paramStr += j.next().toString();
                 }
             }
         }
         else {

             IFullClientProcessingInfo deskiProc = getFullClientProcInfo(iObj);
             if( (false == has_SI_PROMPTS(iObj)) && (false == deskiProc.hasPrompts()) )
                 return paramStr;

             List prompts = deskiProc.getPrompts();
             ListIterator i, j;
             i = prompts.listIterator();
             while ( i.hasNext())
             {
                 if (i.hasPrevious())
                     paramStr += ';';
                 IFullClientPrompt prompt = (IFullClientPrompt)i.next();
                 List values= prompt.getValues();

                 j = values.listIterator();
                 while(j.hasNext())
                 {
                     if(j.hasPrevious())
                         paramStr += ';';
                     paramStr += j.next().toString();
                 }
             }
         }

         return paramStr;


    }

    // returns null for the default universe, otherwise the given connection name
    public static String getConn(String connName)
    {
        // The comparison is exact and case-sensitive, and a null connName throws
        // NullPointerException.
        if(connName.equals("defaultuniv")) {
            return null;
        }else{
            return connName;
       }
    }

    /**
     * Parses &-separated name=value pairs without URL decoding. A null input gives an empty map.
     */
    public static Map parsePreferencesString(String prefs)
    {
        Map prefsMap = new HashMap();

        if (prefs != null)
        {
            StringTokenizer st = new StringTokenizer(prefs, "&");
            while (st.hasMoreTokens())
            {
                String s2 = st.nextToken();
                StringTokenizer st2 = new StringTokenizer(s2, "=");
                // Only pairs that split into exactly two non-empty parts are kept: a=1&b&c=2=3&d=
                // gives {a=1}. A repeated name keeps its last value.
                if(st2.countTokens() == 2)
                {
                    String name = st2.nextToken();
                    String value = st2.nextToken();

                    prefsMap.put(name, value);
                }
            }
        }

        return prefsMap;
    }


    /**
    * Seeds the  preferences for the document with the default values
    * Currently the default values for drilling enhancements need to be seeded.
    * Add more as and when necessary
    * @param user User Object
    * @param infoStore
    * @throws SDKException
    */
   public static void createClientPropertyBag(IUser user, IInfoStore infoStore) throws SDKException{

       // Seeds default preferences into the user's SI_DATA collection. user must also be an
       // IInfoObject, and the method changes only the in-memory properties, leaving their
       // persistence to the caller.
       IInfoObject infoObject = (IInfoObject)user;
       IProperties props =null;

       // See if Saved Props exist
       IProperty prop = infoObject.properties().getProperty("SI_DATA");
       // When SI_DATA is missing, it is created around a new empty collection, and prop then
       // refers to it, so the read below finds that empty collection.
       if( null == prop) {
           props = infoStore.newPropertyCollection();
           prop = (IProperty)(infoObject.properties().add("SI_DATA", props, 134217728));
       }

       // The rest assumes SI_DATA holds an IProperties collection. Each default below is added
       // only when its key is absent, so existing user values are never overwritten.
       IProperties prefProps = (IProperties)prop.getValue();

       //Drill Enhancements
       if( null == prefProps.getProperty("DOCUMENT_DIViewTechno") )
           prefProps.add ("DOCUMENT_DIViewTechno","H",0);

       if( null == prefProps.getProperty("DOCUMENT_WIViewTechno") )
           prefProps.add ("DOCUMENT_WIViewTechno","H",0);

       if( null == prefProps.getProperty("DOCUMENT_WICreateTechno") )
           prefProps.add ("DOCUMENT_WICreateTechno","J",0);


       if( null == prefProps.getProperty("DOCUMENT_WIStartNewDrill") )
           prefProps.add ("DOCUMENT_WIStartNewDrill","existing",0 );

       if( null == prefProps.getProperty("DOCUMENT_WIPromptDrillOutScope") )
           prefProps.add ("DOCUMENT_WIPromptDrillOutScope","N",0 );

       if( null == prefProps.getProperty("DOCUMENT_WISyncDrillBlocks") )
           prefProps.add ("DOCUMENT_WISyncDrillBlocks","N",0 );

       if( null == prefProps.getProperty("DOCUMENT_WIDrillBar") )
           prefProps.add ("DOCUMENT_WIDrillBar","Y",0 );

       // This default is added with a null value, so the key exists but names no locale.
       if( null == prefProps.getProperty("DOCUMENT_WIUserContentLocale")  )
           prefProps.add ("DOCUMENT_WIUserContentLocale",null, 0 );

       if( null == prefProps.getProperty("DOCUMENT_WIUCLUsage") )
           prefProps.add ("DOCUMENT_WIUCLUsage","true", 0 );

       if( null == prefProps.getProperty("DOCUMENT_WISaveAsXLSOptimized") )
           prefProps.add ("DOCUMENT_WISaveAsXLSOptimized","Y",0 );

       // parsePreferencesString would turn this default into the single entry defaultuniv mapped
       // to none.
       if( null == prefProps.getProperty("desktopsettings") )
             prefProps.add ("desktopsettings","defaultuniv=none",0 );

    }

}
