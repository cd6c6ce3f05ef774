/*
 * Builds the model for a publication's personalisation form and writes the user's choices back
 * into the publication object. On a first, non-submit request, initBean loads every Profile system
 * object into an ID-to-name map, queries the publication's documents of kind 'Webi', and opens
 * each one through a report engine. Each document's non-measure dictionary expressions become
 * ReportFields, which carry the choice lists plus the enterprise profile and dynamic provider
 * column already mapped to them. On a submit, setObjectProperties calls updateInfoObject, which
 * applies the posted combo values and add/change actions to that model and then rebuilds each
 * document's profile targets and dynamic recipient variable mappings. The fields globalProfiles,
 * publicationReports, publicationReportMap, filterState and hasNoAccessRights are shared by all
 * these steps, so initBean must have filled them before a submit is handled.
 */
package com.torvevia.clientaction.shared.publication;

import com.torvevia.clientaction.shared.Utility;
import com.torvevia.rebean.wi.DPExpression;
import com.torvevia.rebean.wi.DocumentInstance;
import com.torvevia.rebean.wi.OpenDocumentParameters;
import com.torvevia.rebean.wi.ReportDictionary;
import com.torvevia.rebean.wi.ReportEngine;
import com.torvevia.rebean.wi.ReportEngines;
import com.torvevia.rebean.wi.ReportExpression;
import com.torvevia.sdk.plugin.desktop.publication.IDynamicRecipientPerDocProfileMapping;
import com.torvevia.sdk.plugin.desktop.publication.IDynamicRecipientPerDocProfileMappings;
import com.torvevia.sdk.plugin.desktop.publication.IDynamicRecipientProviderColumns;
import com.torvevia.sdk.plugin.desktop.publication.IPublication;
import com.torvevia.sdk.plugin.desktop.publication.IPublicationDocumentProfileTarget;
import com.torvevia.sdk.plugin.desktop.publication.IPublicationDocumentProfileTargets;
import com.torvevia.sdk.plugin.desktop.publication.IPublicationDynaRecipientProfileValueMappings;
import com.torvevia.sdk.plugin.desktop.publication.internal.DynamicRecipientProviderColumn;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.ValidParameter;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ClientActionException;
import com.torvevia.webutil.jsf.clientaction.ClientActionPageBean;
import com.torvevia.webutil.jsf.clientaction.ICreateActionBean;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.plugin.desktop.common.IDynamicRecipientVariableMapping;
import com.crystaldecisions.sdk.plugin.desktop.common.IDynamicRecipientVariableMappings;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationDocumentVariableMapping;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationDocumentVariableMappings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.context.FacesContext;
import javax.faces.event.ActionListener;
import javax.servlet.http.HttpServletRequest;

/**
 * This class holds publication personalisation information.
 */

public class PersonalizationSharedBean extends ClientActionPageBean  implements ICreateActionBean, Serializable
{
    /**
     * Bundle name handed to the base page bean through getResourceBundleName; resource strings
     * such as personalization.not.specified and personalization.remove are looked up through it.
     */
    final static String RESOURCE_BUNDLE = "com.torvevia.clientaction.shared.ARResources";

    /**
     * Table kind passed to updateMappingsFromRequest and on to the column getComboId builders, so
     * the filter table's combo parameter names carry this prefix.
     */
    final static String FILTER_TABLE_KIND = "f";

    /**
     * Constructor
     */
    public PersonalizationSharedBean()
    {
    }

    /**
     * Maps Integer document ID to the same PublicationReport objects held in publicationReports.
     * The request handlers use it to turn a posted docId into its report, and the URE objects
     * receive it and its key set.
     */
    private Map publicationReportMap;

    /**
     * PublicationReports in the order the infostore query returned their documents.
     * createFilterState, updateMappingsFromRequest, populateSavedRecipientMappings and
     * updateInfoObject all walk this list.
     */
    private List publicationReports;

    /**
     * Profile ID (Integer) to profile title, rebuilt by getProfilesFromInfostore. GetProfileID and
     * GetProfileName search it in both directions, and an ID missing from it is read as a profile
     * the session cannot see.
     */
    private Map globalProfiles;

    /**
     * Compared case-insensitively with the request parameter, so "TRUE" or "True" also mark a form
     * post.
     */
    public static final String TRUE_STRING = "true";

    /**
     * Name of the request parameter that tells a form post apart from a first page load.
     */
    public static final String IS_FORM_SUBMIT_STRING = "isFormSubmit";

    /**
     * Records which report fields each document shows in the filter table. createFilterState seeds
     * it, and handleAddField and handleChangeField change it.
     */
    private FilterViewState filterState;


    /**
     * Returns standard properties for publication objects.
     *
     * @return
     */
    protected String getProperties()
    {
        // Comma-separated property names given to the base page bean. They include the document,
        // principal, profile target and dynamic-recipient mapping properties that this bean later
        // reads and rewrites on the publication object.
        return "SI_PUBLICATION_DOCUMENTS, SI_PRINCIPALS, SI_EXCLUDED_PRINCIPALS,"
                + " SI_PUBLICATION_PROFILES, SI_PROFILE_TARGETS, SI_NAME, SI_CUID, SI_TYPE, SI_UPDATE_TS,"
                + " SI_PUBLICATION_DOCUMENTPROFILE_TARGETS, SI_DYNAMIC_RECIPIENTS,"
                + " SI_DYNAMIC_RECIPIENTS_PROFILE_VALUE_MAPPINGS, SI_DYNAMIC_RECIPIENTS_RERUN,"
                + " SI_EXCLUDED_DYNAMIC_RECIPIENTS, SI_PUBLICATION_EVENT_HANDLERS";
    }

    /**
     * This ClientAction bean is not for bulk actions, allows to select single
     * object to bind
     */
    protected boolean isBulkAction()
    {
        // False makes the base bean bind to a single publication, which getInfoObject then returns
        // throughout this class.
        return false;
    }

    /**
     * Returns resource bundle name.
     */
    protected String getResourceBundleName()
    {
        return RESOURCE_BUNDLE;
    }

    /**
     * Returns the document title of the infostore object
     *
     * @return
     */
    public String getTitle()
    {
        // Reads the title straight from the bound info object each time it is called.
        return getInfoObject().getTitle();
    }

    /**
     * Returns the title label of the infostore object
     *
     * @return title of the infostore object
     */
    public String getTitleLabel()
    {
        // Returns the same value as getTitle.
        return getInfoObject().getTitle();
    }

    /**
     * Stays null until a non-submit initBean finishes building the reports; it is then created
     * from the same report map as the filter mapping URE.
     */
    private GlobalTargetURE globalTargetURE = null;

    /**
     * Built with filterState as well as the report map, so it shares the visibility state that the
     * field handlers change.
     */
    private FilterRecipientMappingURE filterRecipientMappingURE =  null;

    /**
     * A single array instance created with the bean; getActionListeners hands out this same array.
     */
    private ActionListener []    m_actionListeners ={new RefreshActionListener()};


    /**
     * Set by createDocumentGlobalTargets when a document's profile target names a profile that is
     * in the publication's profile list but missing from globalProfiles. Once it is true,
     * createPublicationReport returns null for that document and for every later one. It is reset
     * to false at the start of each non-submit initBean.
     */
    private boolean hasNoAccessRights;
    /**
     * Getter name is kept as spelled; it exposes the flag to the page.
     */
    public boolean getHasNoAccesRights(){
        return hasNoAccessRights;
    }

   /**
    * Initialisation function.
    * @param request
    * @throws Exception
    */
    public void initBean( HttpServletRequest request ) throws Exception
    {
        // A form post skips initialisation entirely and leaves all fields as they are, so the
        // submit path depends on an earlier non-submit call having filled them.
        if (!isFormSubmit(request))
        {
            super.initBean(request);
            hasNoAccessRights = false;
            // The session lookup acts as a gate. If it throws, an error message is recorded and
            // initialisation stops before any report state is built, which leaves
            // publicationReports null.
            IEnterpriseSession enterpriseSession;
            try
            {
                 enterpriseSession = ActionHelper.getEnterpriseSession(request);
            }
            catch (SDKException e)
            {
                createErrorMessage(e.getMessage());
                return;
            }
            // Profiles must be loaded first: createDocumentGlobalTargets and both choice-list
            // builders inside createPublicationReport read globalProfiles.
            getProfilesFromInfostore(request);
            IPublication pubObj = (IPublication) getInfoObject();
            Collection docs = pubObj.getDocuments();
            // Returns null when the publication has no documents. The null check below then leaves
            // the report list empty instead of failing.
            IInfoObjects infoObjects = populateRptsFromInfostore(docs, request);
            publicationReportMap = new HashMap();
            // The engine obtained here opens every document in the loop below so that its
            // dictionary can be read.
            ReportEngines reportEngines = Utility.getReportEngines(request, getEnterpriseSession());
            ReportEngine engine = Utility.getReportEngine(request, reportEngines, "CrystalEnterprise.Webi");
            publicationReports = new ArrayList();
            Iterator it = null;
            if (null != infoObjects)
            {
                it = infoObjects.iterator();
            }
            while (null!=it && it.hasNext())
            {
                IInfoObject infoObject = (IInfoObject) it.next();
                // A null result means missing access rights or a caught SDK or client-action
                // error. Such a document is left out of both the list and the map.
                PublicationReport publicationReport = createPublicationReport(engine,
                        infoObject.getID(), pubObj);
                if (null != publicationReport)
                {
                    publicationReports.add(publicationReport);
                    // The key is boxed to Integer so that posted docIds parsed with
                    // Integer.valueOf find the same entry.
                    publicationReportMap.put(new Integer(publicationReport.getId()), publicationReport);
                }
            }

            // Saved mappings overwrite the fields' current values after all reports exist. It runs
            // before createFilterState so that fields with saved mappings start out visible.
            populateSavedRecipientMappings();
            // Visibility is derived from the fields' current mappings, so this must follow
            // populateSavedRecipientMappings.
            createFilterState();

            // Both URE objects receive the same key set and map, so they see the same
            // PublicationReport instances that the handlers change.
            globalTargetURE = new GlobalTargetURE(request, publicationReportMap.keySet(),
                                    publicationReportMap);
            filterRecipientMappingURE = new FilterRecipientMappingURE(request,
                                    publicationReportMap.keySet(), publicationReportMap,
                                    filterState);
        }
    }

    /**
     * A field is made visible unless both its dynamic and enterprise mappings equal the
     * not-specified string. For example, dynamic "Not Specified" with enterprise "Sales" makes the
     * field visible, while both "Not Specified" leaves it hidden.
     */
    private void createFilterState()
    {
        filterState = new FilterViewState();
        for (Iterator publicationIterator = publicationReports.iterator(); publicationIterator.hasNext();)
        {
            PublicationReport publicationReport = (PublicationReport)publicationIterator.next();
            for (Iterator reportFieldIterator = publicationReport.getReportFields().iterator(); reportFieldIterator.hasNext();)
            {
                ReportField reportField = (ReportField) reportFieldIterator.next();
                if (!(reportField.getCurrentDynamicRecipientMapping().equals(getResourceString("personalization.not.specified"))
                      && reportField.getCurrentEnterpriseRecipientMapping().equals(getResourceString("personalization.not.specified"))))
                {
                    filterState.makeFieldVisible(new Integer(publicationReport.getId()), reportField.getName());
                }
            }
        }
    }

    /**
     * Returns false when the parameter is absent, because equalsIgnoreCase(null) is false.
     */
    private boolean isFormSubmit(HttpServletRequest request)
    {
        return TRUE_STRING.equalsIgnoreCase(request.getParameter(IS_FORM_SUBMIT_STRING));
    }

    /**
     * Joins the IDs with commas: for docIds [101, 205] the clause becomes SI_ID IN (101,205). An
     * empty collection returns null without querying, and only objects of kind 'Webi' come back,
     * so documents of other kinds get no report.
     */
    protected IInfoObjects populateRptsFromInfostore(Collection docIds, HttpServletRequest request)
            throws SDKException
    {
        IInfoObjects objs = null;
        // Guards against an empty IN () clause; callers must handle the null.
        if (docIds.isEmpty()) return objs;
        String ids = "";
        for (Iterator itr = docIds.iterator(); itr.hasNext();)
        {
            ids = ids + itr.next().toString();
            if (itr.hasNext())
                ids += ",";
        }
        objs = ClientUtils.getInfoStore(getEnterpriseSession()).query(
                "SELECT SI_ID, SI_NAME, SI_KIND, SI_PROCESSINFO FROM CI_INFOOBJECTS"
                        + " WHERE SI_KIND = 'Webi' AND SI_ID IN (" + ids + ")");
        return objs;
    }

    /**
     * Replaces the map on each call, so profiles that no longer exist do not linger from an
     * earlier load.
     */
    protected void getProfilesFromInfostore(HttpServletRequest request)
            throws SDKException
    {
        this.globalProfiles = new HashMap();
        IInfoObjects profiles = ClientUtils.getInfoStore(getEnterpriseSession()).query(
                "SELECT SI_ID, SI_NAME, SI_KIND FROM CI_SYSTEMOBJECTS WHERE SI_KIND = 'Profile'");
        IInfoObject profile;
        // Each entry is keyed by the boxed profile ID; a repeated ID would keep the later title.
        for (int profileN = 0; profileN < profiles.size(); profileN++)
        {
            profile = (IInfoObject) profiles.get(profileN);
            Integer profileID = new Integer(profile.getID());
            String profileName = profile.getTitle();
            this.globalProfiles.put(profileID, profileName);
        }
    }


    /**
     * @return
     */
    public List getPublicationReports()
    {
        return publicationReports;
    }

    /**
     * @param list
     */
    public void setPublicationReports(List list)
    {
        publicationReports = list;
    }

    /**
     * Creates a PublicationReport for a document of a particular IPublication object.
     * @param pubObj
     */
    private PublicationReport createPublicationReport(ReportEngine engine, int infoObjectId,
                                                      IPublication pubObj)
    {
        // Declared outside the try block so the finally clause can close the document on both the
        // success and the error paths.
        DocumentInstance document = null;
        try
        {
            // Global targets are computed before the document is opened. If that step sets
            // hasNoAccessRights, the method returns null without opening anything.
            DocumentGlobalTargets globalTargets = createDocumentGlobalTargets(pubObj, infoObjectId);
            if (hasNoAccessRights)
            {
                return null;
            }
            // Opens the document through the engine only to read its report dictionary; it is
            // closed again in finally.
            document = engine.openDocument(infoObjectId, new OpenDocumentParameters(0, true, false));
            List reportFields = new ArrayList();
            // The not-specified string becomes the first choice in both lists and is the value
            // that createFilterState treats as "no mapping".
            final String notSpecifiedString = getResourceString("personalization.not.specified");
            List entMappingChoicesForFilter = createEnterpriseRecipientMapping(pubObj,
                    notSpecifiedString);
            List dynMappingChoices = createDynamicRecipientMapping(pubObj, notSpecifiedString);

            // Deduplicates by display name: HashSet.add returns false for a repeat, so only the
            // first expression with a given name becomes a field.
            Set fieldNames = new HashSet();

            ReportDictionary dict = document.getDictionary();
            for (int i = 0, count = dict.getChildCount(); i < count; i++)
            {
                ReportExpression expr = dict.getChildAt(i);
                // Expressions whose qualification prints as MEASURE are skipped, so measures never
                // become personalisation fields.
                if (expr != null && !expr.getQualification().toString().equals("MEASURE")) {
                    String dpoID = expr.getID();
                    String displayName = expr.getName();
                    String dsID = "";
                    if (expr instanceof DPExpression) {
                        // A data-provider expression gets " - " and its provider name appended, so
                        // "Country" from a provider named "Query 1" becomes "Country - Query 1".
                        // Its data source ID is kept as well.
                        displayName = displayName + " - " + ((DPExpression)expr).getDP().getName();
                        dsID = expr.getDataSource().getID();
                    }

                    if (fieldNames.add(displayName)) {
                        // dsID is passed in the unvCuid position and dsObjectID is null. The
                        // enterprise mapping is matched by displayName and the dynamic mapping by
                        // dpoID.
                        ReportField reportField = createReportField(pubObj, infoObjectId,
                                displayName, dsID, null, dpoID, entMappingChoicesForFilter, dynMappingChoices);
                        // A null field results from an error caught in createReportField; that
                        // expression is skipped and the rest of the dictionary is still read.
                        if (reportField != null)
                        {
                            reportFields.add(reportField);
                        }
                    }
                }
            }
            // The report keeps the document ID, the profiles selected for it, and the fields in
            // dictionary order.
            return new PublicationReport(infoObjectId, globalTargets, reportFields);
        }
        catch (ClientActionException e)
        {
            // When the exception has no message, the generic update-error text is followed by the
            // exception's toString so that the message is not empty.
            if (e.getMessage() == null)
                createErrorMessage(getResourceString("general.error.update") + e.toString());
            else
                createErrorMessage(e.getMessage());
        }
        catch (SDKException e)
        {
              createErrorMessage(e.getMessage());
        }
        finally
        {
            // Runs on every path, including the early access-rights return, where document is
            // still null and nothing is closed.
            if (document != null)
                document.closeDocument();
        }
        // Reached only after a caught exception; initBean then skips this document.
        return null;
    }

    /**
     * Creates a particular ReportField
     *
     * @param pubObj
     * @param reportID
     * @param displayName
     * @param unvCuid
     * @return
     */
    private ReportField createReportField(IPublication pubObj, int reportID, String displayName,
                                          String unvCuid, String dsObjectID, String dpObjectID, List entMappingChoices,
                                          List dynMappingChoices)
    {
        // Looks up the enterprise mapping by display name and the dynamic mapping by data-provider
        // object ID. The shared choice lists are passed through unchanged, and any caught error
        // yields null.
        try
        {
            String currentEntMapping = GetCurrentEnterpriseRecipientMapping(reportID, displayName);
            String currentDynMapping = GetCurrentDynamicRecipientMapping(reportID, dpObjectID);
            return  new ReportField(displayName, unvCuid, dsObjectID, dpObjectID, entMappingChoices,
                    currentEntMapping, dynMappingChoices, currentDynMapping);
        }
        catch (ClientActionException e)
        {
            if (e.getMessage() == null)
                createErrorMessage(getResourceString("general.error.update") + e.toString());
            else
                createErrorMessage(e.getMessage());
        }
        catch (SDKException e)
        {
            createErrorMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Creates a particular DocumentGlobalTargets
     *
     * @param pubObj - an IPublication
     * @param documentID
     * @return
     */
    private DocumentGlobalTargets createDocumentGlobalTargets(IPublication pubObj, int documentID)
    {
    		// The result is backed by the full profile map and starts with nothing selected; only
    		// profiles named by document-level targets below get selected.
    		DocumentGlobalTargets result = new DocumentGlobalTargets(this.globalProfiles);
        try
        {
            IPublicationDocumentProfileTargets docPFTargets = pubObj
                    .getPublicationDocumentProfileTargets();
            IPublicationDocumentProfileTarget docT1 = docPFTargets.getDocumentProfileTarget(documentID);
            // A document with no profile target keeps an empty selection.
            if (docT1 == null)
                return result;
            IPublicationDocumentVariableMappings mappings = docT1.getVariableMappings();

            //Get the full list of profiles available for this publication.
            Collection pubProfiles = pubObj.getProfiles();
            Iterator iter = mappings.iterator();
            while (iter.hasNext())
            {
                IPublicationDocumentVariableMapping varMapping = (IPublicationDocumentVariableMapping)iter.next();
                // Entries with a variable name are field mappings written by updateInfoObject;
                // only entries without a name are document-level profile targets.
                if (null == varMapping.getVariableName()) //only store profiles
                {
                    int profileID = varMapping.getProfileID();
                    //check if we have access rights for a particular profile
                    String profileName = GetProfileName(pubObj, profileID);
                    // A null name means the profile ID is not in globalProfiles, which is how
                    // inaccessible profiles show up.
                    if (profileName == null)
                    {
                        //is this profile in the publication's profile list?
                        if (pubProfiles.contains(new Integer(profileID)))
                        {
                            //No access rights, set the flag and stop iteration
                            hasNoAccessRights = true;
                            return result;
                        }
                        // A profile not in the publication's list is skipped and the remaining
                        // mappings of this document are still examined.
                        continue;
                    }
                    // Selects by title, since DocumentGlobalTargets works with profile names.
                    result.select(profileName);
                }
            }
        }
        catch (SDKException e)
        {
            // On an SDK error, the targets gathered so far are still returned.
            createErrorMessage(e.getMessage());
        }
        return result;
    }

    /**
     * Builds a list of Enterprise recipient mapping choices
     *
     * @param pubObj - an IPublication
     * @param defaultString - default string to use to signify 'Not Specified'
     * @return
     */
    protected List createEnterpriseRecipientMapping(IPublication pubObj, String defaultString)
    throws SDKException, ClientActionException
    {
        // The list holds the not-specified entry followed by every profile title, in HashMap
        // iteration order. It is the same for every document.
        List enterpriseRecipientMappingChoices = new ArrayList();

        try
        {
            //add a 'none specified' option
            enterpriseRecipientMappingChoices.add(defaultString);
            Iterator iterGlobal = this.globalProfiles.values().iterator();

            for (; iterGlobal.hasNext(); )
            {
                String profileName = (String)iterGlobal.next();
                enterpriseRecipientMappingChoices.add(profileName);
            }

        } catch (Exception e) {
            if (e.getMessage() == null)
                createErrorMessage(getResourceString("general.error.update") + e.toString());
            else
                createErrorMessage(e.getMessage());
        }
        return enterpriseRecipientMappingChoices;
    }

    /**
     * Builds a list of Dynamic recipient mapping choices
     *
     * @param pubObj - an IPublication
     * @param defaultString - default string to use to signify 'Not Specified'
     * @return
     */
    protected List createDynamicRecipientMapping(IPublication pubObj, String defaultString)
    throws SDKException, ClientActionException
    {
    	// The list holds the not-specified entry followed by each provider column name; columns
    	// with a null name are left out.
    	List dynamicRecipientMappingChoices = new ArrayList();
        try
        {
            //add a 'none specified' option
            dynamicRecipientMappingChoices.add(defaultString);

            //get the list of dynamic recipients values
            IPublicationDynaRecipientProfileValueMappings mappings =
                pubObj.getDynamicRecipientsProfileValueMappings();
            IDynamicRecipientProviderColumns drpc = mappings.getProviderColumns();
            Iterator iter = drpc.iterator();
            while (iter.hasNext())
            {
                DynamicRecipientProviderColumn column = (DynamicRecipientProviderColumn)iter.next();
                String columnName = column.getProviderColumnName();
                if (columnName != null)
                {
                    dynamicRecipientMappingChoices.add(columnName);
                }
            }
        }
        catch ( SDKException e)
        {
            if (e.getMessage() == null)
                createErrorMessage(getResourceString("general.error.update") + e.toString());
            else
                createErrorMessage(e.getMessage());
        }

        return dynamicRecipientMappingChoices;
    }

    /**
     * Given a profile name, return the matching ID
     *
     * @param pubObj - an IPublication
     * @param profileName - a String
     * @return
     */
    protected int GetProfileID(IPublication pubObj, String profileName)
    {
        // Finds the ID by a case-insensitive title match and stops at the first hit. It returns 0
        // when nothing matches, including a null or not-specified name, and callers read 0 as "no
        // mapping or no access".
        int id = 0;
        try
        {
            for (Iterator iterGlobal = this.globalProfiles.keySet().iterator();
            iterGlobal.hasNext(); )
            {
                Integer theKey =(Integer)iterGlobal.next();
                String theName = (String)this.globalProfiles.get(theKey);
                if (null != theName && theName.equalsIgnoreCase(profileName))
                {
                    id = theKey.intValue();
                    break;
                }
            }
        }
        catch (Exception e)
        {
            if (e.getMessage() == null)
                createErrorMessage(getResourceString("general.error.update") + e.toString());
            else
                createErrorMessage(e.getMessage());
        }

        return id;
    }

    /**
     * Given a profile ID, return the matching name
     *
     * @param pubObj - an IPublication
     * @param profileID - an int
     * @return
     */
    protected String GetProfileName(IPublication pubObj, int profileID)
    {
        // Returns null when the ID is absent from globalProfiles; createDocumentGlobalTargets and
        // populateSavedMapping rely on that null.
        String name = null;
        try
        {
            name = (String)this.globalProfiles.get(new Integer(profileID));
        }
        catch (Exception e)
        {
            if (e.getMessage() == null)
                createErrorMessage(getResourceString("general.error.update") + e.toString());
            else
                createErrorMessage(e.getMessage());
        }

        return name;
    }


    /**
     * Given a dynamic recipient column name, return the matching index
     *
     * @param pubObj - an IPublication
     * @param columnName - a String
     * @return
     */
    protected int GetDynamicRecipientProviderColumnIndex(IPublication pubObj, String columnName)
    {
        // Finds a provider column by case-insensitive name match and returns its index, or -1 when
        // none matches; updateInfoObject uses -1 to mean no dynamic mapping.
        int index = -1;
        try
        {
            IPublicationDynaRecipientProfileValueMappings mappings =
                pubObj.getDynamicRecipientsProfileValueMappings();
            IDynamicRecipientProviderColumns drpc = mappings.getProviderColumns();
            Iterator iter = drpc.iterator();
            while (iter.hasNext())
            {
                DynamicRecipientProviderColumn column =
                    (DynamicRecipientProviderColumn)iter.next();
                if (columnName.equalsIgnoreCase(column.getProviderColumnName()))
                {
                    index = column.getIndex();
                    break;
                }
            }
        }
        catch ( SDKException e)
        {
            if (e.getMessage() == null)
                createErrorMessage(getResourceString("general.error.update") + e.toString());
            else
                createErrorMessage(e.getMessage());
        }

        return index;
    }

    /**
     * Given a column index, return the matching name
     *
     * @param pubObj - an IPublication
     * @param columnIndex - an int
     * @return
     */
    protected String GetDynamicRecipientProviderColumnName(IPublication pubObj, int columnIndex)
    {
        // Reverse of the index lookup: returns the first column with the given index, or null when
        // none has it.
        String name = null;
        try
        {
            IPublicationDynaRecipientProfileValueMappings mappings =
                pubObj.getDynamicRecipientsProfileValueMappings();
            IDynamicRecipientProviderColumns drpc = mappings.getProviderColumns();
            Iterator iter = drpc.iterator();
            while (iter.hasNext())
            {
                DynamicRecipientProviderColumn column =
                    (DynamicRecipientProviderColumn)iter.next();
                if (column.getIndex() == columnIndex)
                {
                    name = column.getProviderColumnName();
                    break;
                }
            }
        }
        catch ( SDKException e)
        {
            if (e.getMessage() == null)
                createErrorMessage(getResourceString("general.error.update") + e.toString());
            else
                createErrorMessage(e.getMessage());
        }

        return name;
    }


    /**
     *
     * Overridden to build the all the personalisation form's information.
     *
     * @throws SDKException
     * @throws ClientActionException
     */
    protected void setObjectProperties() throws SDKException,
            ClientActionException
    {
        // Every exception from the update, including runtime ones, is turned into an error message
        // and not rethrown.
        try
        {
            HttpServletRequest request = getRequest();
            updateInfoObject(request);
        }
        catch (Exception e)
        {
            if (e.getMessage() == null)
                createErrorMessage(getResourceString("general.error.update") + e.toString());
            else
                createErrorMessage(e.getMessage());
        }
    }

    /**
     * Missing parameters mean no add-field action was posted, so nothing changes. A non-numeric
     * docId makes Integer.valueOf throw, and setObjectProperties reports that.
     */
    private void handleAddField(HttpServletRequest request) {
        String docId = request.getParameter("addFilterFieldDocId");
        String newFieldName = request.getParameter("addFilterFieldNewFieldName");
        if (docId == null || newFieldName == null) {
            return;
        }
        filterState.makeFieldVisible(Integer.valueOf(docId), newFieldName);
    }

    /**
     * Selects an extra profile by name for one document's global targets; an unknown document ID
     * is ignored.
     */
    private void handleAddGlobalProfile(HttpServletRequest request) {
        String docId = request.getParameter("addGlobalTargetDocId");
        String newName = request.getParameter("addGlobalTargetNewName");
        if (docId == null || newName == null) {
            return;
        }
        PublicationReport publicationReport = (PublicationReport)publicationReportMap.get(Integer.valueOf(docId));
        if (publicationReport == null) {
            return;
        }
        publicationReport.getDocGlobalTargets().select(newName);
    }

    /**
     * All three parameters must be present. Posting the personalization.remove string as the new
     * name unselects the old profile; any other name replaces it via reselect.
     */
    private void handleChangeGlobalProfile(HttpServletRequest request) {
        String docId = request.getParameter("changeGlobalTargetDocId");
        String oldName = request.getParameter("changeGlobalTargetOldName");
        String newName = request.getParameter("changeGlobalTargetNewName");
        if (docId == null || newName == null || oldName == null) {
            return;
        }
        PublicationReport publicationReport = (PublicationReport)publicationReportMap.get(Integer.valueOf(docId));
        if (publicationReport == null) {
            return;
        }
        DocumentGlobalTargets gts = publicationReport.getDocGlobalTargets();
        if (newName.equals(getResourceString("personalization.remove"))) {
            gts.unselect(oldName);
        } else {
            gts.reselect(oldName, newName);
        }
    }

    /**
     * Posting the personalization.remove string as the new name clears the old field's mappings
     * and hides it; any other name moves its mappings onto the new field.
     */
    private void handleChangeField(HttpServletRequest request) {
        String docId = request.getParameter("changeFilterFieldDocId");
        String oldFieldName = request.getParameter("changeFilterFieldOldFieldName");
        String newFieldName = request.getParameter("changeFilterFieldNewFieldName");
        if (docId == null || newFieldName == null || oldFieldName == null) {
            return;
        }
        if (newFieldName.equals(getResourceString("personalization.remove"))) {
            PublicationReport publicationReport = (PublicationReport)publicationReportMap.get(Integer.valueOf(docId));
            if (publicationReport == null) {
                return;
            }
            ReportField oldField = (ReportField)publicationReport.getReportFieldsMap().get(oldFieldName);
            if (oldField == null) {
                return;
            }
            // Clearing both mappings keeps a hidden field from being written back as mapped by
            // updateInfoObject.
            oldField.setCurrentEnterpriseRecipientMapping(null);
            oldField.setCurrentDynamicRecipientMapping(null);
            filterState.makeFieldHidden(Integer.valueOf(docId), oldFieldName);

        } else {
            PublicationReport publicationReport = (PublicationReport)publicationReportMap.get(Integer.valueOf(docId));
            if (publicationReport == null) {
                return;
            }
            // Both fields are looked up by display name and must exist in the report, or the
            // change is ignored.
            ReportField newField = (ReportField)publicationReport.getReportFieldsMap().get(newFieldName);
            ReportField oldField = (ReportField)publicationReport.getReportFieldsMap().get(oldFieldName);
            if (newField == null || oldField == null) {
                return;
            }
            // preserve the field's selections
            newField.setCurrentEnterpriseRecipientMapping(oldField.getCurrentEnterpriseRecipientMapping());
            newField.setCurrentDynamicRecipientMapping(oldField.getCurrentDynamicRecipientMapping());

            // The old field is cleared after its values are copied, so the mapping moves instead
            // of existing on both fields.
            oldField.setCurrentEnterpriseRecipientMapping(null);
            oldField.setCurrentDynamicRecipientMapping(null);
            // Updates visibility in the same step, so the filter table shows the new field where
            // the old one was.
            filterState.replaceField(Integer.valueOf(docId), oldFieldName, newFieldName);
        }
    }

    /**
     * A field's position in the visible list is the fieldOrder used to build its combo IDs, so the
     * order getVisibleFields returns decides which posted value lands on which field.
     */
    private void updateMappingsFromRequest(HttpServletRequest request,
            FieldRetriever fieldRetriever, String tableKind) {
        for (Iterator publicationReportIterator = publicationReports.iterator(); publicationReportIterator.hasNext();) {
            PublicationReport publicationReport = (PublicationReport)publicationReportIterator.next();
            List reportFields = fieldRetriever.getVisibleFields(publicationReport);
            for (int i = 0; i < reportFields.size(); i++) {
                updateMappingsFromRequest(request, publicationReport.getId(), i,
                        (ReportField)reportFields.get(i), tableKind);
            }
        }
    }

    /**
     * Combo values are applied before the add/change handlers. A value chosen for a field in the
     * same post that renames it is therefore already on the old field and gets copied to the new
     * one.
     */
    void updateInternalModel(HttpServletRequest request)
    {
        updateMappingsFromRequest(request, new ReportFieldRetriever(filterState), FILTER_TABLE_KIND);

        handleAddGlobalProfile(request);
        handleChangeGlobalProfile(request);
        handleAddField(request);
        handleChangeField(request);
    }

    /**
     * @param request http servlet request
      */
     private void updateMappingsFromRequest(HttpServletRequest request,
                                           int reportId, int fieldOrder, ReportField field, String tableKind) {
         // Both IDs are built from the same table kind, report ID and position, so one row's two
         // combos stay paired.
         String entComboId = EnterpriseRecipientMappingColumn.getComboId(tableKind, reportId, fieldOrder);
         String dynComboId = DynamicRecipientMappingColumn.getComboId(tableKind, reportId, fieldOrder);

         // An absent parameter leaves the field's current mapping unchanged; only posted combos
         // overwrite it.
         String dynComboValue= request.getParameter(dynComboId);
         if (dynComboValue!=null)
         {
             field.setCurrentDynamicRecipientMapping(dynComboValue);
         }

         String entComboValue= request.getParameter(entComboId);
         if (entComboValue!=null)
         {
            //save the newly selected value
            field.setCurrentEnterpriseRecipientMapping(entComboValue);
         }
     }

     /**
     * Populate saved mapping on fields.
      *
      * @param pubObj
      * @param mappings
      * @param varMappings
      * @param fields
      */
     private void populateSavedMapping(IPublication pubObj, IPublicationDocumentVariableMappings mappings,
                                       IDynamicRecipientVariableMappings varMappings, List fields)
     {
            // A null field list adds nothing. A saved value replaces a field's current mapping
            // only when its profile or column lookup succeeds.
            if (fields == null)
                return;
         	for (Iterator it = fields.iterator(); it.hasNext();)
           	{
         		Object obj = it.next();
	            // Entries that are not ReportField are skipped.
	            if (! (obj instanceof ReportField))
	            {
	            	continue;
	            }
	            ReportField field = (ReportField)obj;
	            String currentFieldName = field.getName();
	            String savedFieldEntMap = null;
	            String savedFieldDynMap = null;
        	    // Matches the field's display name case-insensitively against saved variable
        	    // names; document-level entries without a name never match.
        	    IPublicationDocumentVariableMapping docVarMapping =
        	    	GetAvailableDocumentVariableMapping(mappings, currentFieldName);
        	    if (null != docVarMapping)
        	    {
        	    	savedFieldEntMap = GetProfileName(pubObj, docVarMapping.getProfileID());
                    if (savedFieldEntMap != null)
                    {
                        field.setCurrentEnterpriseRecipientMapping(savedFieldEntMap);
                    }
        	    }

                IDynamicRecipientVariableMapping varMapping =
                    GetNextAvailableDynamicRecipientProfileMapping(varMappings, currentFieldName);
                if (null != varMapping)
                {
                    // The saved entry stores a column index, which is turned back into the column
                    // name that the choice list contains.
                    savedFieldDynMap = GetDynamicRecipientProviderColumnName(pubObj,
                                            varMapping.getProviderColumnIndex());
                    if (savedFieldDynMap != null)
                    {
                        field.setCurrentDynamicRecipientMapping(savedFieldDynMap);
                    }
                }
            }
     }


     /**
      * Populate the recipient mappings that had been saved previously if any.
      */
    private void populateSavedRecipientMappings() throws SDKException, ClientActionException
    {
        // Both helper lookups create a per-document entry when none exists, so simply loading the
        // form adds empty targets and dynamic mappings to the in-memory publication for each
        // report.
        IPublication pubObj = (IPublication)getInfoObject();
        IPublicationDynaRecipientProfileValueMappings fieldsMapping =
            pubObj.getDynamicRecipientsProfileValueMappings();
        IDynamicRecipientPerDocProfileMappings dynamicMappings =
            fieldsMapping.getPerDocProfileValueMappings();
        IPublicationDocumentProfileTargets docPFTargets =
            pubObj.getPublicationDocumentProfileTargets();

        Iterator iter = publicationReports.iterator();
        while (iter.hasNext()) {
            PublicationReport report = (PublicationReport)iter.next();
        	int id = report.getId();
    	    IDynamicRecipientPerDocProfileMapping dynamicMapping =
    	    	GetDynamicRecipientPerDocProfileMapping(dynamicMappings, id);
    	    IDynamicRecipientVariableMappings varMappings =
    	    	dynamicMapping.getDynamicRecipientVariableMappings();
        	IPublicationDocumentProfileTarget docT1 =
                GetEnterpriseRecipientProfileTarget(docPFTargets, id);
        	// The target is never null here, because GetEnterpriseRecipientProfileTarget creates
        	// one when it is missing.
        	IPublicationDocumentVariableMappings mappings = docT1.getVariableMappings();
    	    populateSavedMapping(pubObj, mappings, varMappings, report.getReportFields());
	    }
    }

    /**
     * Updates the publication object to reflect the profile and enterprise mappings that
     * have been set within the ui.
     *
     * @param request
     * @throws SDKException
     * @throws ClientActionException
     */
    private void updateInfoObject(HttpServletRequest request)
            throws SDKException, ClientActionException
    {
        // The request is applied to the in-memory model first; the loop below then rebuilds the
        // publication's mappings from that model alone.
        updateInternalModel(request);


        IPublication pubObj = (IPublication)getInfoObject();

        IPublicationDynaRecipientProfileValueMappings fieldsMapping =
            pubObj.getDynamicRecipientsProfileValueMappings();
        IDynamicRecipientPerDocProfileMappings dynamicMappings =
            fieldsMapping.getPerDocProfileValueMappings();
        IPublicationDocumentProfileTargets docPFTargets =
            pubObj.getPublicationDocumentProfileTargets();

        Iterator iter = publicationReports.iterator();
        for (; iter.hasNext(); )
        {
            PublicationReport report = (PublicationReport)iter.next();
            int id = report.getId();

        	IDynamicRecipientPerDocProfileMapping dynamicMapping =
        	    GetDynamicRecipientPerDocProfileMapping(dynamicMappings, id);

        	IDynamicRecipientVariableMappings varMappings =
                dynamicMapping.getDynamicRecipientVariableMappings();
            // Cleared so the rebuild reflects only the current model. After this,
            // GetNextAvailableMapIndex finds no earlier entry and numbers mapped fields by count:
            // with fields A mapped, B unmapped and C mapped, A gets 1 and C gets 2.
            varMappings.clear();

            IPublicationDocumentProfileTarget docT1 =
                GetEnterpriseRecipientProfileTarget(docPFTargets, id);
            IPublicationDocumentVariableMappings mappings = docT1.getVariableMappings();
            // Clearing removes the document-level profile entries too; they are re-added from the
            // selected global targets just below.
            mappings.clear();

            Iterator gti = report.getDocGlobalTargets().getSelected().iterator();
            while (gti.hasNext()) {
                String profileName = (String)gti.next();
                // Profiles are stored by ID, so each selected title is turned back into an ID
                // through globalProfiles.
                int profileID = GetProfileID(pubObj, profileName);
                if (profileID != 0) { // otherwise we don't have access rights to the profile
                    IPublicationDocumentVariableMapping mapping
                            = mappings.add();
                    mapping.setProfileID(profileID);
                }
            }

            for (Iterator reportFieldIterator = report.getReportFields().iterator(); reportFieldIterator.hasNext();)
            {
                ReportField field = (ReportField)reportFieldIterator.next();
                String currentFieldName = field.getName();
                String currentFieldDPid = field.getDpObjectID();
                String currentFieldEntMap = field.getCurrentEnterpriseRecipientMapping();
                String currentFieldDynMap = field.getCurrentDynamicRecipientMapping();

                // Must be computed before addVariableMapping, since it uses the current size when
                // the name has no entry yet.
                int mapDynIndex = GetNextAvailableMapIndex(varMappings, currentFieldName);
                int colunmIndex = GetDynamicRecipientProviderColumnIndex(pubObj, currentFieldDynMap);
                if (colunmIndex > -1)
                {
                    varMappings.addVariableMapping(mapDynIndex, currentFieldName, colunmIndex);
                    // Looks the mapping up again by name to attach the field's data-provider
                    // object ID to it.
                    IDynamicRecipientVariableMapping varMapping =
                        GetNextAvailableDynamicRecipientProfileMapping(varMappings, currentFieldName);
                    varMapping.setMultilingualVariableID(currentFieldDPid);
                }
                else
                {
                     varMappings.remove(GetNextAvailableDynamicRecipientProfileMapping(varMappings, currentFieldDPid));
                }

                // Yields 0 for the not-specified string or an unknown title, which sends the field
                // down the removal branch.
                int profileID = GetProfileID(pubObj, currentFieldEntMap);

                // Because the collection was cleared above, this finds only an entry already added
                // for the same name during this pass.
                IPublicationDocumentVariableMapping docVarMapping =
                    GetAvailableDocumentVariableMapping(mappings, currentFieldName);
                if (profileID > 0)
                {
                    if (null==docVarMapping)
                    {
                        docVarMapping = mappings.add();
                    }
                    docVarMapping.setProfileID(profileID);
                    docVarMapping.setVariableName(currentFieldName);
                    docVarMapping.setMultilingualVariableID(field.getDpObjectID());
                }
                else
                {
                    mappings.remove(docVarMapping);
                }
            }

            // A document that ends up with no dynamic variable mappings has its per-document entry
            // dropped instead of kept empty.
            if (varMappings.size() == 0)
            {
                dynamicMappings.remove(dynamicMapping);
            }
        }
    }

    /**
     * Returns the name of the profile mapping associated with a particular personalised
     * report and field. (Used to populate the select box on UI)
     *
     * @param reportID
     * @param fieldName
     * @return The String value of the current enterprise profile mapping.
     * @throws SDKException
     * @throws ClientActionException
     */
    private String GetCurrentEnterpriseRecipientMapping(int reportID, String fieldName)
            throws SDKException, ClientActionException
    {
        // Reads the target directly without creating one and returns null when the document has
        // none. Only a positive profile ID from the first case-insensitive name match is turned
        // into a title.
        String profileName = null;
        int profileID = 0;
        IPublication pubObj = (IPublication)getInfoObject();

        IPublicationDocumentProfileTargets docPFTargets =
            pubObj.getPublicationDocumentProfileTargets();
        IPublicationDocumentProfileTarget docT1 =
            docPFTargets.getDocumentProfileTarget(reportID);
        if (docT1 == null)
            return null;
        IPublicationDocumentVariableMappings mappings = docT1.getVariableMappings();
        Iterator iter = mappings.iterator();
        while (iter.hasNext())
        {
            IPublicationDocumentVariableMapping varMapping =
                (IPublicationDocumentVariableMapping)iter.next();
            String varName = varMapping.getVariableName();
            if (varName != null &&
                    varName.equalsIgnoreCase(fieldName))
            {
                profileID = varMapping.getProfileID();
                break;
            }
        }

        if (profileID > 0)
        {
            profileName = GetProfileName(pubObj, profileID);
        }
        return profileName;
    }

    /**
     * Returns the name of the Dynamic recipient mapping associated with a particular personalised
     * report and field. (Used to populate the select box on UI)
     *
     * @param reportID
     * @param fieldName
     * @return The String value of the current dynamic recipient mapping.
     * @throws SDKException
     * @throws ClientActionException
     */
    private String GetCurrentDynamicRecipientMapping(int reportID, String fieldName)
            throws SDKException, ClientActionException
    {
        // Starts at 0, so only a positive column index found for a matching variable name is
        // turned into a column name; otherwise the result is null.
        String columnName = null;
        int columnIndex = 0;
        IPublication pubObj = (IPublication)getInfoObject();
        IPublicationDynaRecipientProfileValueMappings fieldsMapping =
            pubObj.getDynamicRecipientsProfileValueMappings();
        IDynamicRecipientPerDocProfileMappings dynamicMappings =
            fieldsMapping.getPerDocProfileValueMappings();
        IDynamicRecipientPerDocProfileMapping dynamicMapping =
            dynamicMappings.find(reportID);
        // find returns null for a document without dynamic mappings, and the method then returns
        // null.
        if (null != dynamicMapping)
        {
            IDynamicRecipientVariableMappings varMappings =
                dynamicMapping.getDynamicRecipientVariableMappings();
            Iterator iter = varMappings.iterator();
            while (iter.hasNext())
            {
                IDynamicRecipientVariableMapping mapping =
                    (IDynamicRecipientVariableMapping)iter.next();
                if (mapping.getVariableName().equalsIgnoreCase(fieldName))
                {
                    columnIndex = mapping.getProviderColumnIndex();
                    break;
                }
            }
        }

        if (columnIndex > 0)
        {
            columnName = GetDynamicRecipientProviderColumnName(pubObj, columnIndex);
        }
        return columnName;
    }

    /**
     * Returns the IPublicationDocumentProfileTarget for a personalised report.
     * If none exists then creates it first.
     *
     * @param targets - all IPublicationDocumentProfileTarget objects
     * @param reportID This is the ID of a personalised report
     * @return The IPublicationDocumentProfileTarget for that report
     * @throws SDKException
     * @throws ClientActionException
     */
    private IPublicationDocumentProfileTarget GetEnterpriseRecipientProfileTarget(
                                              IPublicationDocumentProfileTargets targets,
                                              int reportID) throws SDKException, ClientActionException {
        // Creates the target when missing and sets its source document to the same ID, so later
        // find-by-document calls return it.
        IPublicationDocumentProfileTarget target = targets.getDocumentProfileTarget(reportID);
        if (target == null) {
            target = targets.add(reportID);
            target.setSourceDocumentID(reportID);
        }
        return target;
    }

    /**
     * Returns the IDynamicRecipientPerDocProfileMapping for a personalised report.
     * If none exists then creates it first.
     *
     * @param dynamicMappings - set of all IDynamicRecipientPerDocProfileMapping objects
     * @param reportID This is the ID of a personalised report
     * @return The IDynamicRecipientPerDocProfileMapping for that report
     * @throws SDKException
     * @throws ClientActionException
     */
    private IDynamicRecipientPerDocProfileMapping GetDynamicRecipientPerDocProfileMapping(
            IDynamicRecipientPerDocProfileMappings dynamicMappings, int reportID)
                                                  throws SDKException, ClientActionException {
        // Same create-if-missing pattern for the dynamic per-document mapping, keyed by its source
        // document ID.
        IDynamicRecipientPerDocProfileMapping dynamicMapping =
            dynamicMappings.find(reportID);
        if (dynamicMapping == null) {
            dynamicMapping = dynamicMappings.add();
            dynamicMapping.setSourceDocumentID(reportID);
        }
        return dynamicMapping;
    }

    private int GetNextAvailableMapIndex(IDynamicRecipientVariableMappings varMappings,
                                         String variableName)
    {
        // Returns an existing entry's index when the name matches and that index is positive;
        // otherwise it returns size + 1. With three entries and no match, the result is 4.
        int index = 0;
        Iterator iter = varMappings.iterator();
        while (iter.hasNext())
        {
            IDynamicRecipientVariableMapping mapping =
                (IDynamicRecipientVariableMapping)iter.next();
            if (mapping.getVariableName().equalsIgnoreCase(variableName))
            {
                index = mapping.getIndex();
                break;
            }
        }

        if (index > 0)
          return index;
        else {
            int size = varMappings.size();
            return ++size;
        }
    }

    /**
     * Returns the IDynamicRecipientVariableMapping with the given variable name,
     * or null if there is none.
     *
     * @param varMappings
     * @param variableName
     * @return The matching IDynamicRecipientVariableMapping
     */
    private IDynamicRecipientVariableMapping GetNextAvailableDynamicRecipientProfileMapping(
            IDynamicRecipientVariableMappings varMappings, String variableName) {
        // Returns the first entry whose variable name equals the given name ignoring case, or null
        // when there is none.
        IDynamicRecipientVariableMapping dynVarMapping = null;
        Iterator iter = varMappings.iterator();
        while (iter.hasNext())
        {
            IDynamicRecipientVariableMapping mapping =
                (IDynamicRecipientVariableMapping)iter.next();
            if (mapping.getVariableName().equalsIgnoreCase(variableName))
            {
                dynVarMapping = mapping;
                break;
            }
        }
        return dynVarMapping;
    }

    private IPublicationDocumentVariableMapping GetAvailableDocumentVariableMapping(
            IPublicationDocumentVariableMappings varMappings, String variableName) {
        // Entries with a null variable name are skipped, so document-level profile targets are
        // never returned as field mappings.
        IPublicationDocumentVariableMapping docVarMapping = null;
        for (Iterator iter = varMappings.iterator(); iter.hasNext();) {
        	IPublicationDocumentVariableMapping mapping =
                (IPublicationDocumentVariableMapping)iter.next();
        	String name2 = mapping.getVariableName();
            if (name2!=null && name2.equalsIgnoreCase(variableName))
            {
                docVarMapping = mapping;
                break;
            }
        }
        return docVarMapping;
    }

    /**
     * Returns the kind of the object, "Publication" unless a new object kind was requested.
     *
     * @return
     */
    public String getObjectKind()
    {
        // Defaults to "Publication"; a validated "newObjKind" request value replaces it.
        String kind = "Publication";
        if (validatedRequestData.containsKey("newObjKind"))
        {
            kind = ((ValidParameter) validatedRequestData.get("newObjKind"))
                    .getStringValue();
        }
        return kind;
    }

    public GlobalTargetURE getGlobalTargetURE()
    {
        return globalTargetURE;
    }

    public FilterRecipientMappingURE getFilterRecipientMappingURE()
    {
        return filterRecipientMappingURE;
    }

    /**
     * Returns the action listener array for the page.
     */
     public ActionListener []  getActionListeners()
     {
         // Returns the shared array built at construction, which holds a single
         // RefreshActionListener.
         return m_actionListeners;
     }

    /**
     * Static lookup for code that has no bean reference. It must run inside a JSF request, and it
     * returns the resource ID unchanged when the request is not an HttpServletRequest or the
     * session attribute "personCRBean" is not this bean type.
     */
    static String getString(String resourceId) {
        final FacesContext ctx = FacesContext.getCurrentInstance();
        final Object o = ctx.getExternalContext().getRequest();
        if (!(o instanceof HttpServletRequest)) return resourceId;
        final HttpServletRequest rq = (HttpServletRequest)o;
        final Object o2 = rq.getSession().getAttribute("personCRBean");
        if (!(o2 instanceof PersonalizationSharedBean)) return resourceId;
        return ((PersonalizationSharedBean)o2).getResourceString(resourceId);
    }
}
