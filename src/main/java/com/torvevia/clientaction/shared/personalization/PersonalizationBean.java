/*
 * Edits the personalization of a publication: which enterprise profiles and which
 * dynamic-recipient provider columns filter each of its documents, and which profiles apply to a
 * whole document. initBean is skipped on a form submit; otherwise it loads all profiles into
 * globalProfiles, opens each FullClient document of the publication through a report engine to
 * build PublicationReport objects, and fills their ReportFields from the mappings already saved on
 * the publication. It then builds the filter view state and the two URE helpers from that model.
 * On save, setObjectProperties runs updateInfoObject, which applies request parameters to the
 * in-memory model through updateInternalModel and then clears and rebuilds each document's mapping
 * collections from it. globalProfiles must be loaded before any report or field is built, because
 * the choice lists, the global targets and every profile id/name lookup read it.
 */
package com.torvevia.clientaction.shared.personalization;

import com.torvevia.clientaction.shared.Utility;
import com.torvevia.rebean.wi.DocumentInstance;
import com.torvevia.rebean.wi.ReportEngine;
import com.torvevia.rebean.wi.ReportEngines;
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

import javax.faces.context.FacesContext;
import javax.faces.event.ActionListener;
import javax.servlet.http.HttpServletRequest;

/**
 * Session-held page bean (getString fetches it from the session attribute personBean), so its
 * state survives between requests; this is why initBean returns early on a form submit and the
 * model built at first load is then edited in place.
 */
public class PersonalizationBean extends ClientActionPageBean implements ICreateActionBean,Serializable
{
    /**
     * Bundle name handed to the base bean through getResourceBundleName.
     */
    static final String RESOURCE_BUNDLE = "com.torvevia.clientaction.shared.ARResources";
    /**
     * Table kind passed to the combo id builders, so the request parameter names of the filter
     * table's enterprise and dynamic combos include it along with the report id and row.
     */
    static final String FILTER_TABLE_KIND = "f";

    /**
     * Selects the SI_KIND that populateRptsFromInfostore queries: the value FullClient picks
     * FullClient documents, anything else picks Webi documents. initBean sets it right before the
     * query.
     */
    private String m_currentObjKind = "";
    /**
     * Per-document set of field names shown in the filter table; created in createFilterState and
     * changed by the add, change and remove field handlers. Only visible fields read combo values
     * from a request.
     */
    private FilterViewState filterState;

    /**
     * Same PublicationReport objects as publicationReports, keyed by Integer document id so the
     * request handlers can find a report from a docId parameter.
     */
    private Map publicationReportMap;
    /**
     * Reports in the order the infostore query returned their documents; updateInfoObject and the
     * combo update both walk this list.
     */
    private List publicationReports;
    /**
     * Profile id (Integer) to profile title, reloaded by getProfilesFromInfostore; source of the
     * enterprise choices, the global target names and both profile id/name lookups.
     */
    private Map globalProfiles;
        
    public static final String TRUE_STRING = "true";
    /**
     * Request parameter whose value true, in any case, marks a postback of this page.
     */
    public static final String IS_FORM_SUBMIT_STRING = "isFormSubmit";

    /**
     * Infostore property names handed to the base bean as one comma-separated string; it includes
     * the document list, the document profile targets and the dynamic recipient mappings that this
     * bean reads from the publication.
     */
    protected String getProperties()
    {
        return "SI_PUBLICATION_DOCUMENTS, SI_PRINCIPALS, SI_EXCLUDED_PRINCIPALS, SI_PUBLICATION_PROFILES, SI_PROFILE_TARGETS, SI_NAME, SI_CUID, SI_TYPE, SI_UPDATE_TS, SI_PUBLICATION_DOCUMENTPROFILE_TARGETS, SI_DYNAMIC_RECIPIENTS, SI_DYNAMIC_RECIPIENTS_PROFILE_VALUE_MAPPINGS, SI_DYNAMIC_RECIPIENTS_RERUN, SI_EXCLUDED_DYNAMIC_RECIPIENTS, SI_PUBLICATION_EVENT_HANDLERS";
    }
    
    /**
     * Built at the end of initBean from the document ids and the report map; stays null if
     * initialization stopped early.
     */
    private GlobalTargetURE globalTargetURE = null;
    private FilterRecipientMappingURE filterRecipientMappingURE = null;

    /**
     * Fixed single listener returned by getActionListeners.
     */
    private ActionListener [] m_actionListeners = {
        new RefreshActionListener()
    };

    /**
     * Choice lists shared by every ReportField, each starting with the not-specified text. They
     * are reassigned for each document in createPublicationReport, so after init they hold the
     * lists built for the last document, and fields added later use those.
     */
    private List entMappingChoicesForFilter, dynMappingChoices;

    /**
     * One publication at a time, never a bulk selection.
     */
    protected boolean isBulkAction()
    {
        return false;
    }

    protected String getResourceBundleName()
    {
        return RESOURCE_BUNDLE;
    }

    /**
     * Title of the publication info object; getTitleLabel returns the same value.
     */
    public String getTitle()
    {
        return getInfoObject().getTitle();
    }

    public String getTitleLabel()
    {
        return getInfoObject().getTitle();
    }
    
    /**
     * Builds the whole model once per page visit. Postbacks return at once and keep the
     * session-held reports and filter state, so the handlers can edit them.
     */
    public void initBean(HttpServletRequest request) throws Exception
    {
        //this bean had previous content
        //do not need to initialize more than once
        if(isFormSubmit(request))
            return;
        
        //at this point all the basic request data is set up
        //important piece, set the info object
        super.initBean(request);
        
        IEnterpriseSession entSession = null;
        // On an SDKException from the session lookup, the message becomes a page error and init
        // stops, leaving the reports, filter state and UREs unset.
        try{
            entSession = ActionHelper.getEnterpriseSession(request);
        } catch (SDKException e){
            createErrorMessage(e.getMessage());
            return;
        }

        // Must run before createPublicationReport, because the choice lists and global targets
        // built there read globalProfiles.
        getProfilesFromInfostore(request);

        //get the Publication object
        IPublication pubObj = (IPublication) getInfoObject();
        Collection docs = pubObj.getDocuments(); //get the document IDs

        //grab the FullClient objects from the infoStore
        m_currentObjKind = "FullClient";
        // Returns null when the publication has no documents.
        IInfoObjects infoObjects = populateRptsFromInfostore(docs, request);
        
        publicationReportMap = new HashMap();                

        //get a new report engine
        ReportEngines reportEngines = Utility.getReportEngines(request, getEnterpriseSession());
        // One FullClient engine opens every document in the loop below.
        ReportEngine engine = Utility.getReportEngine(request, reportEngines, "CrystalEnterprise.FullClient");

        PublicationReport publicationReport;
        publicationReports = new ArrayList();
        Iterator it = null;
        // With no documents the iterator stays null, the loop is skipped, and the report list and
        // map stay empty.
        if(null != infoObjects)
           it = infoObjects.iterator();

        // populate available reports from the cached objects.
        while(null != it && it.hasNext())
        {
            IInfoObject infoObject = (IInfoObject)it.next();
            
            // Null when opening the document or reading the publication failed; the error is
            // already recorded and the document is left out of both the list and the map.
            publicationReport = createPublicationReport(engine, infoObject.getID(), pubObj);
            if (publicationReport == null)
                continue;
            publicationReports.add(publicationReport);
            // Keyed by Integer so handlers can look reports up with Integer.valueOf of a docId
            // parameter.
            publicationReportMap.put(new Integer(publicationReport.getId()), publicationReport);

        }

        // Needs the reports and the shared choice lists in place; adds a ReportField for every
        // variable saved in the publication's mappings.
        populateSavedRecipientMappings();

        // Visibility is derived from the saved mappings, so this must follow
        // populateSavedRecipientMappings.
        createFilterState();
        
        // Both helpers receive the same key set and map, so they see the reports under the same
        // document ids.
        globalTargetURE = new GlobalTargetURE( request, publicationReportMap.keySet(), publicationReportMap );
        filterRecipientMappingURE = new FilterRecipientMappingURE( request, publicationReportMap.keySet(), publicationReportMap, filterState );
    }

    /**
     * Marks a field visible when at least one of its two current mappings differs from the
     * not-specified text; fields mapped to nothing in both stay hidden. Example: a field with
     * enterprise mapping Sales and dynamic mapping not-specified is shown.
     */
    private void createFilterState() {
        filterState = new FilterViewState();
        
        Iterator publicationIterator = publicationReports.iterator();
        while(publicationIterator.hasNext())
        {
            PublicationReport publicationReport = (PublicationReport)publicationIterator.next();
            Iterator reportFieldIterator = publicationReport.getReportFields().iterator();
            while( reportFieldIterator.hasNext() ) {
                ReportField reportField = (ReportField)reportFieldIterator.next();
                if( reportField.getCurrentDynamicRecipientMapping().equals(getResourceString("personalization.not.specified")) &&
                    reportField.getCurrentEnterpriseRecipientMapping().equals(getResourceString("personalization.not.specified")) )
                {
                    continue;
                }
                filterState.makeFieldVisible( new Integer(publicationReport.getId()), reportField.getName() );
            }
        }
    }
    
    /**
     * A missing parameter gives false, so a first request always initializes.
     */
    private boolean isFormSubmit(HttpServletRequest request){
        return TRUE_STRING.equalsIgnoreCase(request.getParameter(IS_FORM_SUBMIT_STRING));
    }

    /**
     * Returns null for an empty id collection instead of querying; otherwise loads id, name, kind
     * and process info for the given ids.
     */
    protected IInfoObjects populateRptsFromInfostore(Collection docIds, HttpServletRequest request) throws SDKException
    {
        IInfoObjects objs = null;

        if (docIds.isEmpty())
        {
            return objs;
        }

        // Joins the ids with commas and no trailing comma: ids 12, 34 and 56 give 12,34,56 for the
        // IN clause.
        String ids = "";
        Iterator itr = docIds.iterator();
        while (itr.hasNext())
        {
            ids = ids + itr.next().toString();

            if (itr.hasNext())
            {
                ids += ",";
            }
        }

        // m_currentObjKind picks the SI_KIND filter; both branches select the same columns.
        if (m_currentObjKind == "FullClient")
        {
            objs = ClientUtils.getInfoStore(getEnterpriseSession()).query("SELECT SI_ID, SI_NAME, SI_KIND, SI_PROCESSINFO FROM CI_INFOOBJECTS WHERE SI_KIND = 'FullClient' AND SI_ID IN (" + ids + ")");
        }
        else 
        {
            objs = ClientUtils.getInfoStore(getEnterpriseSession()).query( "SELECT SI_ID, SI_NAME, SI_KIND, SI_PROCESSINFO FROM CI_INFOOBJECTS WHERE SI_KIND = 'Webi' AND SI_ID IN (" + ids + ")");                      
        }

        return objs;
    }

    /**
     * Replaces globalProfiles with a fresh map of every Profile system object, id to title.
     */
    protected void getProfilesFromInfostore(HttpServletRequest request) throws SDKException
    {
        globalProfiles = new HashMap();                
        IInfoObjects profiles = ClientUtils.getInfoStore(getEnterpriseSession()).query("SELECT SI_ID, SI_NAME, SI_KIND FROM CI_SYSTEMOBJECTS WHERE SI_KIND = 'Profile'");

        for (int profileN = 0; profileN < profiles.size(); profileN++) {
            IInfoObject profile = (IInfoObject)profiles.get(profileN);
            Integer profileID = new Integer(profile.getID());
            String profileName = profile.getTitle();
            
            globalProfiles.put(profileID, profileName);
        }
    }

    //getters and setters called by the JSF EL
    /**
     * Return an object that contains the data we want to display on the page
     */
    public List getPublicationReports() {
        return publicationReports;
    }

    public void setPublicationReports(List publicationReports) {
        this.publicationReports = publicationReports;
    }

    /**
     * Opens the document through the engine and closes it in finally on every path, including
     * failures. The returned report starts with an empty field list, which
     * populateSavedRecipientMappings and the add/change field handlers fill. Returns null after
     * recording a page error when opening or reading the publication throws.
     */
    private PublicationReport createPublicationReport(ReportEngine engine, int infoObjectId, IPublication pubObj) {
        getProductLocale();
        
        DocumentInstance document = null;
        try
        {
            document = engine.openDocument(infoObjectId);
            
            List reportFields = new ArrayList();
            
            // This text is the first entry of both choice lists and counts as no mapping elsewhere
            // in the bean.
            String notSpecifiedString = getResourceString("personalization.not.specified");
            // Overwrites the shared choice lists on every call.
            entMappingChoicesForFilter = this.createEnterpriseRecipientMapping(pubObj, notSpecifiedString); 
            dynMappingChoices = this.createDynamicRecipientMapping(pubObj, notSpecifiedString);
            // Profiles applied to the whole document, read from the mappings that carry no
            // variable name.
            DocumentGlobalTargets globalTargets = createDocumentGlobalTargets(pubObj, infoObjectId);
            
            new HashSet();

            return new PublicationReport(infoObjectId, globalTargets, reportFields);
        }
        catch (ClientActionException e)
        {
            // Exceptions without a message get the generic update error plus the exception text,
            // so the page never shows an empty error; the other catch blocks follow the same rule.
            if( e.getMessage() == null ) {
                createErrorMessage(getResourceString("general.error.update") + e.toString());
            } else {
                createErrorMessage(e.getMessage());            
            }
        }
        catch (SDKException e){
            createErrorMessage(e.getMessage());
        }
        finally
        {
            if (document != null)
                document.closeDocument();
        }
        
        // we should never get here if everything went ok
        return null;
    }

    /**
     * Builds a field carrying the mappings already saved for that document and name; either
     * mapping may be null when none exists. Returns null after a page error if reading the
     * publication fails.
     */
    private ReportField createReportField(IPublication pubObj, int reportID, String displayName, String unvCuid, String dsObjectID, String dpObjectID, List entMappingChoices, List dynMappingChoices){
    	try{
			String currentEntMapping = GetCurrentEnterpriseRecipientMapping(reportID, displayName);
			String currentDynMapping = GetCurrentDynamicRecipientMapping(reportID, displayName);
			
			return new ReportField(displayName, unvCuid, dsObjectID, dpObjectID, entMappingChoices, currentEntMapping, dynMappingChoices, currentDynMapping);
        }catch (ClientActionException e){
            if( e.getMessage() == null ) {
            	createErrorMessage(getResourceString("general.error.update") + e.toString());
            } else {
            	createErrorMessage(e.getMessage());            
            }
        }catch (SDKException e){
     		createErrorMessage(e.getMessage());
        }

        return null;
    }

    /**
     * Selects, on a targets object built from globalProfiles, each profile whose mapping has a
     * null variable name, since those apply to the whole document rather than to a field. Profile
     * ids missing from globalProfiles are skipped. A document with no profile target returns the
     * object with nothing selected; an SDKException keeps whatever was selected so far.
     */
    private DocumentGlobalTargets createDocumentGlobalTargets(IPublication pubObj, int documentID){
    	DocumentGlobalTargets result = new DocumentGlobalTargets(globalProfiles);
    	try{
			IPublicationDocumentProfileTargets docPFTargets = pubObj.getPublicationDocumentProfileTargets();
			IPublicationDocumentProfileTarget docT1 = docPFTargets.getDocumentProfileTarget(documentID);
			if (docT1 == null)
				return result;
			IPublicationDocumentVariableMappings mappings = docT1.getVariableMappings();
			
			Iterator iter = mappings.iterator();
			
			while (iter.hasNext()){
				//get the variable
				IPublicationDocumentVariableMapping varMapping = (IPublicationDocumentVariableMapping) iter.next();
				String varName = varMapping.getVariableName();
				if (varName == null) {
					int profileID = varMapping.getProfileID();
					String profileName = GetProfileName(pubObj, profileID);
					if (profileName != null){
						result.select(profileName);							
					}
				}
			}
    	}catch (SDKException e){
     		createErrorMessage(e.getMessage());
        }

		return result;
    }
    
    /**
     * Result is the default text followed by every profile title in HashMap order. Example:
     * profiles {5: Sales, 7: HR} give [default, Sales, HR] or [default, HR, Sales]; the titles are
     * not sorted.
     */
    protected List createEnterpriseRecipientMapping(IPublication pubObj, String defaultString)
            throws SDKException, ClientActionException
    {
        List enterpriseRecipientMappingChoices = new ArrayList();
        //get the list of global profiles
        try
        {
        		//add the not specified choice on top
        	    enterpriseRecipientMappingChoices.add(defaultString);
            //iterate through the global profile
            for (Iterator iterGlobal = globalProfiles.values().iterator(); iterGlobal.hasNext();)
            {
                String profileName = (String)iterGlobal.next();
                enterpriseRecipientMappingChoices.add(profileName);
            }
        }
        catch (Exception e)
        {
            if( e.getMessage() == null ) {
                createErrorMessage(getResourceString("general.error.update") + e.toString());
            } else {
                createErrorMessage(e.getMessage());            
            }
        }
        
        return enterpriseRecipientMappingChoices;
    }
    
    /**
     * Result is the default text followed by the provider column names of the publication's
     * dynamic recipient source; columns with a null name are skipped. On SDKException the list
     * built so far is returned along with a page error.
     */
    protected List createDynamicRecipientMapping(IPublication pubObj, String defaultString)
            throws SDKException, ClientActionException
    {
        List dynamicRecipientMappingChoices = new ArrayList();
        //get the mappings
        try
        {        		
        		//add the not specified choice on top
        		dynamicRecipientMappingChoices.add(defaultString);
            IPublicationDynaRecipientProfileValueMappings mappings = pubObj.getDynamicRecipientsProfileValueMappings();
            IDynamicRecipientProviderColumns drpc = mappings.getProviderColumns();
            Iterator iter = drpc.iterator();
            while (iter.hasNext())
            {
                //get the column
                DynamicRecipientProviderColumn column = (DynamicRecipientProviderColumn)iter.next();
                String columnName = column.getProviderColumnName();
                if (columnName != null)
                {
                    dynamicRecipientMappingChoices.add(columnName);
                }
            }
        }
        catch (SDKException e)
        {
            if( e.getMessage() == null ) {
                createErrorMessage(getResourceString("general.error.update") + e.toString());
            } else {
                createErrorMessage(e.getMessage());            
            }
        }
        return dynamicRecipientMappingChoices;
    }

    /**
     * Case-insensitive search of globalProfiles by title. Returns 0 when no title matches,
     * including for null and for the not-specified text unless a profile carries that title;
     * callers treat 0 as no profile. With duplicate titles, the first one in map order wins.
     */
    protected int GetProfileID(IPublication pubObj, String profileName)
    {
        int id = 0;
        try
        {
        	for (Iterator iterGlobal = globalProfiles.keySet().iterator(); iterGlobal.hasNext(); )
        	{
        	    Integer theKey = (Integer) iterGlobal.next();
                String theName = (String) globalProfiles.get(theKey);
                if (null != theName && theName.equalsIgnoreCase(profileName)){
                	id = theKey.intValue();
                	break;
                }
            }
        }
        catch (Exception e)
        {
            if( e.getMessage() == null ) {
                createErrorMessage(getResourceString("general.error.update") + e.toString());
            } else {
                createErrorMessage(e.getMessage());            
            }
        }
        return id;
    }

    /**
     * Plain map lookup; null for ids that are not in globalProfiles.
     */
    protected String GetProfileName(IPublication pubObj, int profileID)
    {
    	String name = null;
        
        try
        {
        	name = (String) globalProfiles.get(new Integer(profileID));
        }
        catch (Exception e)
        {
            if( e.getMessage() == null ) {
                createErrorMessage(getResourceString("general.error.update") + e.toString());
            } else {
                createErrorMessage(e.getMessage());            
            }
        }
        return name;

    }

    /**
     * Finds the provider column whose name matches case-insensitively and returns its index, or -1
     * when none matches; updateInfoObject reads -1 as no dynamic mapping.
     */
    protected int GetDynamicRecipientProviderColumnIndex(IPublication pubObj, String columnName)
    {
        int index = -1;
        try
        {
            IPublicationDynaRecipientProfileValueMappings mappings = pubObj.getDynamicRecipientsProfileValueMappings();
            IDynamicRecipientProviderColumns drpc = mappings.getProviderColumns();
            Iterator iter = drpc.iterator();
            while (iter.hasNext())
            {
                DynamicRecipientProviderColumn column = (DynamicRecipientProviderColumn)iter.next();
                if (columnName.equalsIgnoreCase(column.getProviderColumnName()))
                {
                    index = column.getIndex();
                    break;
                }
            }
        }
        catch (SDKException e)
        {
            if( e.getMessage() == null ) {
                createErrorMessage(getResourceString("general.error.update") + e.toString());
            } else {
                createErrorMessage(e.getMessage());            
            }
        }
        return index;
    }

    /**
     * Reverse of the index lookup: the name of the column with exactly this index, or null.
     */
    protected String GetDynamicRecipientProviderColumnName(IPublication pubObj, int columnIndex)
    {
        String name = null;
        
        try
        {
            IPublicationDynaRecipientProfileValueMappings mappings = pubObj.getDynamicRecipientsProfileValueMappings();
            IDynamicRecipientProviderColumns drpc = mappings.getProviderColumns();
            Iterator iter = drpc.iterator();
            while (iter.hasNext())
            {
                DynamicRecipientProviderColumn column = (DynamicRecipientProviderColumn)iter.next();
                if (column.getIndex() == columnIndex)
                {
                    name = column.getProviderColumnName();
                    break;
                }
            }
        }
        catch (SDKException e)
        {
            if( e.getMessage() == null ) {
                createErrorMessage(getResourceString("general.error.update") + e.toString());
            } else {
                createErrorMessage(e.getMessage());            
            }
        }
        return name;
    }


    //updates the InfoObject
    protected void setObjectProperties() throws SDKException, ClientActionException
    {
        try{
            HttpServletRequest request = getRequest();
            updateInfoObject(request);           
        }catch(Exception e){
            if( e.getMessage() == null ) {
                createErrorMessage(getResourceString("general.error.update") + e.toString());
            } else {
                createErrorMessage(e.getMessage());            
            }            
        }        
    }

    /**
     * Adds a filter row for a document when both addFilterField parameters are present. The
     * requested name is replaced by an empty string, so the new row always has an empty name. It
     * is created with the shared choice lists, appended to the report and made visible.
     */
    private void handleAddField(HttpServletRequest request){
    	String docId = request.getParameter("addFilterFieldDocId");
    	String newFieldName = request.getParameter("addFilterFieldNewFieldName");
    	if( docId == null || newFieldName == null )
    		return;
    	
    	newFieldName = "";
    	
        IPublication pubObj = (IPublication) getInfoObject();
        String notSpecifiedString = getResourceString( "personalization.not.specified" );
                    
        // docId must parse as an int; an id with no loaded report is ignored.
        PublicationReport publicationReport = (PublicationReport)publicationReportMap.get(Integer.valueOf(docId));
        if( publicationReport == null )
            return;
        ReportField reportField = createReportField(pubObj, Integer.parseInt(docId), newFieldName, null, null, null, entMappingChoicesForFilter, dynMappingChoices);
        if( reportField == null )
            return;
        publicationReport.getReportFields().add(reportField);
        
        filterState.makeFieldVisible( Integer.valueOf(docId), newFieldName );
    }    
    
    /**
     * Selects a profile name as a whole-document target. The name is not checked here; at save
     * time GetProfileID returns 0 for an unknown name and no mapping is written for it.
     */
    private void handleAddGlobalProfile(HttpServletRequest request){
        String docId = request.getParameter( "addGlobalTargetDocId" );
        String newName = request.getParameter( "addGlobalTargetNewName" );
        
        if( docId == null || newName == null )
            return;
        
        PublicationReport publicationReport = (PublicationReport)publicationReportMap.get(Integer.valueOf(docId));
        if( publicationReport == null )
            return;
        
        publicationReport.getDocGlobalTargets().select(newName);
    }

    /**
     * The remove label as the new name unselects the old profile; any other value swaps the old
     * name for the new one in the selection.
     */
    private void handleChangeGlobalProfile(HttpServletRequest request){
    	String docId = request.getParameter( "changeGlobalTargetDocId" );
    	String oldName = request.getParameter( "changeGlobalTargetOldName" );
    	String newName = request.getParameter( "changeGlobalTargetNewName" );
    	
    	if( docId == null || newName == null || oldName == null )
    		return;
    	
        PublicationReport publicationReport = (PublicationReport)publicationReportMap.get(Integer.valueOf(docId));
        if( publicationReport == null )
            return;
        DocumentGlobalTargets gts = publicationReport.getDocGlobalTargets();
        
        if( newName.equals(getResourceString("personalization.remove")) )
            gts.unselect(oldName);
        else
            gts.reselect(oldName, newName);

    }
    
    /**
     * Renames or removes a filter row. Removing clears both mappings and hides the row but leaves
     * the field in the report. Renaming moves both mappings from the old field to the new one,
     * creating the new field when the report has none by that name.
     */
    private void handleChangeField(HttpServletRequest request){
    	String docId = request.getParameter( "changeFilterFieldDocId" );
    	String oldFieldName = request.getParameter( "changeFilterFieldOldFieldName" );
    	String newFieldName = request.getParameter( "changeFilterFieldNewFieldName" );
    	
    	if( docId == null || newFieldName == null || oldFieldName == null )
    		return;
    	
    	if( newFieldName.equals(getResourceString("personalization.remove")) ){
    		PublicationReport publicationReport = (PublicationReport)publicationReportMap.get(Integer.valueOf(docId));
    		if( publicationReport == null )
    			return;
    		
    		ReportField oldField = (ReportField)publicationReport.getReportFieldsMap().get(oldFieldName);
    		if( oldField == null )
    			return;

    		oldField.setCurrentEnterpriseRecipientMapping(null);
    		oldField.setCurrentDynamicRecipientMapping(null);
    		
    		filterState.makeFieldHidden( Integer.valueOf(docId), oldFieldName );
    	}else{
    		PublicationReport publicationReport = (PublicationReport)publicationReportMap.get(Integer.valueOf(docId));
    		if( publicationReport == null )
    			return;

    		ReportField newField = (ReportField)publicationReport.getReportFieldsMap().get(newFieldName);
    		ReportField oldField = (ReportField)publicationReport.getReportFieldsMap().get(oldFieldName);
    		
    		if( oldField == null )
                return;

    		// A newly created field first reads any saved mappings for its name; both are then
    		// overwritten with the old field's values. Example: Region mapped to Sales and renamed
    		// to Country leaves Country with Sales and Region with no mappings.
    		if( newField == null ){ // is there a corresponding mapping?
    	        IPublication pubObj = (IPublication) getInfoObject();
    	        
    			newField = createReportField(pubObj, Integer.parseInt(docId), newFieldName, null, null, null, entMappingChoicesForFilter, dynMappingChoices);
    			if( newField == null )
    				return;
    			publicationReport.getReportFields().add(newField);
    		}
    		
    		// move both enterprise and dynamic mappings to the new field
    		newField.setCurrentEnterpriseRecipientMapping(oldField.getCurrentEnterpriseRecipientMapping());
    		newField.setCurrentDynamicRecipientMapping(oldField.getCurrentDynamicRecipientMapping());
    		oldField.setCurrentEnterpriseRecipientMapping(null);
    		oldField.setCurrentDynamicRecipientMapping(null);

    		// The filter state swaps the old name for the new one for this document.
    		filterState.replaceField( Integer.valueOf(docId), oldFieldName, newFieldName );
    	}    	
    }
    
    /**
     * For each report, row i of its visible fields reads the combos numbered i, so the visible
     * order must match the order in which the page rendered the rows.
     */
    private void updateMappingsFromRequest(HttpServletRequest request, FieldRetriever fieldRetriever, String tableKind){
    	Iterator publicationReportIterator = publicationReports.iterator();
    	while(publicationReportIterator.hasNext()){
    		PublicationReport publicationReport = (PublicationReport)publicationReportIterator.next();
    		List reportFields = fieldRetriever.getVisibleFields(publicationReport);
    		for( int i = 0; i < reportFields.size(); i++ ){
    			updateMappingsFromRequest(request, publicationReport.getId(), i, (ReportField)reportFields.get(i), tableKind);
    		}
    	}
    	
    }

    /**
     * Combo values are applied first, while the visible rows still match the rendered page; the
     * add and change handlers run afterwards because they alter which rows are visible and would
     * shift the row numbers.
     */
    void updateInternalModel(HttpServletRequest request){
        updateMappingsFromRequest(request, new ReportFieldRetriever(filterState), FILTER_TABLE_KIND );

        handleAddGlobalProfile(request);
        handleChangeGlobalProfile(request);

    	handleAddField(request);
    	handleChangeField(request);

    }

    /**
     * Combo ids combine the table kind, report id and row. A missing parameter leaves that mapping
     * unchanged.
     */
    private void updateMappingsFromRequest(HttpServletRequest request, int reportId, int fieldOrder, ReportField field, String tableKind){
        String entComboId = EnterpriseRecipientMappingColumn.getComboId(tableKind, reportId, fieldOrder);
        String dynComboId = DynamicRecipientMappingColumn.getComboId(tableKind, reportId, fieldOrder);
        
        String dynComboValue = request.getParameter(dynComboId);
        if (dynComboValue != null) {
        	field.setCurrentDynamicRecipientMapping(dynComboValue);
        }
        
        String entComboValue = request.getParameter(entComboId);
        if (entComboValue != null) {
        	field.setCurrentEnterpriseRecipientMapping(entComboValue);
        }
    }
    
    /**
     * Rebuilds fields from saved data in two passes. First, each document mapping with a non-empty
     * variable name becomes a field whose enterprise mapping is the profile's title (null if the
     * profile is unknown); createReportField also loads that field's saved dynamic mapping. Two
     * document mappings with the same variable name give two fields. Second, each dynamic mapping
     * whose variable name is not yet a field (exact match) becomes a new field, so a name found in
     * both sources yields one field holding both values.
     */
    private void populateSavedMapping(IPublication pubObj, int reportID, IPublicationDocumentVariableMappings mappings, IDynamicRecipientVariableMappings varMappings, List fields) throws SDKException, ClientActionException 
    {
    	//loop through the mappings
    	Iterator it = mappings.iterator();
    	while (it.hasNext()){
    		IPublicationDocumentVariableMapping variableMapping = (IPublicationDocumentVariableMapping) it.next();
    		int profileID = variableMapping.getProfileID();
    		String fieldName = variableMapping.getVariableName();
    		if (fieldName != null && !fieldName.equals("")){
    			String profileName = GetProfileName(pubObj, profileID);
    			ReportField reportField = createReportField(pubObj, reportID, fieldName, null, null, null, entMappingChoicesForFilter, dynMappingChoices);
    			if( reportField == null )
    				continue;
    			reportField.setCurrentEnterpriseRecipientMapping(profileName);
    	        fields.add(reportField);
    		}    		
    	}
    	
    	//loop through the dynamic mapping	
        Iterator it2 = varMappings.iterator();
        while (it2.hasNext())
        {
            IDynamicRecipientVariableMapping mapping = (IDynamicRecipientVariableMapping)it2.next();
            String dynamicFieldName = mapping.getVariableName();
            boolean fieldExists = false;
            Iterator reportFieldIterator = fields.iterator();
            while( reportFieldIterator.hasNext() ){
            	ReportField field = (ReportField)reportFieldIterator.next();
            	// The scan does not stop at a match; only whether a match exists matters.
            	if( field.getName().equals(dynamicFieldName) )
            		fieldExists = true;
            }
            
            if( !fieldExists && dynamicFieldName != null && !dynamicFieldName.equals("" )){
            	String currentDynamicRecipientMapping = GetCurrentDynamicRecipientMapping(reportID, dynamicFieldName);
            	// Built directly rather than through createReportField, so the enterprise mapping
            	// starts as an empty string instead of the saved lookup.
            	ReportField reportField = new ReportField(dynamicFieldName, null, null, null, entMappingChoicesForFilter, "", dynMappingChoices, currentDynamicRecipientMapping); // entMapping for report report field is default (not spec)
    	        fields.add(reportField);
            }
            else
            {
                continue;
            }
        }

    }

    /**
     * For each report, fetches or creates the document's dynamic recipient mapping and profile
     * target, so after init every document has both entries on the publication object even if none
     * were saved.
     */
    private void populateSavedRecipientMappings() throws SDKException, ClientActionException
    {
        // get the pub object;
        IPublication pubObj = (IPublication) getInfoObject();
        // Person- variable mappings
        IPublicationDynaRecipientProfileValueMappings fieldsMapping = pubObj
                .getDynamicRecipientsProfileValueMappings();
        IDynamicRecipientPerDocProfileMappings dynamicMappings = fieldsMapping
                .getPerDocProfileValueMappings();
        // enterprise recipient mappings
        IPublicationDocumentProfileTargets docPFTargets = pubObj
                .getPublicationDocumentProfileTargets();
        
        Iterator iter = publicationReports.iterator();
        while (iter.hasNext())
        {
            PublicationReport report = (PublicationReport)iter.next();
            int id = report.getId();
            // Person-variable mappings
            IDynamicRecipientPerDocProfileMapping dynamicMapping = GetDynamicRecipientPerDocProfileMapping(
                    dynamicMappings, id);
            IDynamicRecipientVariableMappings varMappings = dynamicMapping.getDynamicRecipientVariableMappings();            

            // enterprise recipient mappings
            IPublicationDocumentProfileTarget docT1 = GetEnterpriseRecipientProfileTarget(docPFTargets, id);
            IPublicationDocumentVariableMappings mappings = docT1.getVariableMappings();
            
            populateSavedMapping( pubObj, id, mappings, varMappings, report.getReportFields() );
        }
        
    }
    
    /**
     * Writes the model back. After updateInternalModel, each document's dynamic variable mappings
     * and document variable mappings are cleared and rebuilt: first one profile-only mapping per
     * selected global target, then, per field, a dynamic mapping when its column is known and a
     * document mapping when its profile is known.
     */
    private void updateInfoObject(HttpServletRequest request) throws SDKException, ClientActionException
    {
        updateInternalModel(request);
        // get the pub object;
        IPublication pubObj = (IPublication) getInfoObject();
        // Person- variable mappings
        IPublicationDynaRecipientProfileValueMappings fieldsMapping = pubObj
                .getDynamicRecipientsProfileValueMappings();
        IDynamicRecipientPerDocProfileMappings dynamicMappings = fieldsMapping
                .getPerDocProfileValueMappings();
        // enterprise recipient mappings
        IPublicationDocumentProfileTargets docPFTargets = pubObj
                .getPublicationDocumentProfileTargets();

        Iterator iter = publicationReports.iterator();
        while (iter.hasNext())
        {
            PublicationReport report = (PublicationReport)iter.next();
            int id = report.getId();
            // Person-variable mappings
                IDynamicRecipientPerDocProfileMapping dynamicMapping = GetDynamicRecipientPerDocProfileMapping(
                        dynamicMappings, id);
            IDynamicRecipientVariableMappings varMappings = dynamicMapping
                    .getDynamicRecipientVariableMappings();
            // reset it first
            varMappings.clear();

            // enterprise recipient mappings
            IPublicationDocumentProfileTarget docT1 = GetEnterpriseRecipientProfileTarget(docPFTargets, id);
            IPublicationDocumentVariableMappings mappings = docT1.getVariableMappings();
            // reset it first
            mappings.clear();
            
            //get values from global profiles
        	for (Iterator gti = report.getDocGlobalTargets().getSelected().iterator(); gti.hasNext(); )
            {                
                String profileName = (String)gti.next();
                int profileID = GetProfileID(pubObj, profileName);
                if (profileID != 0){
	                IPublicationDocumentVariableMapping mapping = mappings.add();
	                mapping.setProfileID(profileID);
                }
            }           
            
            
            Iterator reportFieldIterator = report.getReportFields().iterator();
            while( reportFieldIterator.hasNext() )
            {
                ReportField field = (ReportField)reportFieldIterator.next();
                String currentFieldName = field.getName();
                String currentFieldDPid = field.getDpObjectID();
                String currentFieldEntMap = field.getCurrentEnterpriseRecipientMapping();
                String currentFieldDynMap = field.getCurrentDynamicRecipientMapping();
                    
                // add the varName and index to dynamic mappings
                int mapDynIndex = GetNextAvailableMapIndex(varMappings, currentFieldDPid);
                int colunmIndex = GetDynamicRecipientProviderColumnIndex(pubObj,
                        currentFieldDynMap);
                // A column index of -1, from the not-specified text or an unknown column, means no
                // dynamic mapping is written for this field.
                if (colunmIndex > -1)
                {
                    varMappings.addVariableMapping(mapDynIndex, currentFieldName, colunmIndex);
                }
                else
                {
                    //try to remove accordingly
                    varMappings.remove(GetNextAvailableDynamicRecipientProfileMapping(
                            varMappings, currentFieldName));
                }
                
                // 0 for the not-specified text, an unknown title or null.
                int profileID = GetProfileID(pubObj, currentFieldEntMap);
                
                // in case it already exists...
        		IPublicationDocumentVariableMapping docVarMapping = GetAvailableDocumentVariableMapping(mappings, currentFieldName);

                // Creates or updates the mapping and copies the field's universe CUID and data
                // source object id onto it.
                if( profileID > 0 ){
                	if( docVarMapping == null )
                		docVarMapping = mappings.add();
                	docVarMapping.setProfileID(profileID);
                	docVarMapping.setVariableName(currentFieldName);
                	docVarMapping.setMultilingualUniverseCUID(field.getUnvCuid());
                	docVarMapping.setMultilingualVariableID(field.getDsObjectID());
                }
                else
                {
                    // No profile: drops the mapping found above, if there is one.
                    mappings.remove(docVarMapping);            	
                }                
            }
            
            // Removes empty per-document entries, including those that
            // populateSavedRecipientMappings created for documents without mappings.
            if( varMappings.size() == 0 )
            	dynamicMappings.remove(dynamicMapping);
        }
    }

    /**
     * Title of the profile saved for this field name (first case-insensitive match), or null when
     * no mapping exists or its profile id is 0 or unknown. Expects the document profile target to
     * exist; populateSavedRecipientMappings creates one for each report before the saved fields
     * are built.
     */
    private String GetCurrentEnterpriseRecipientMapping(int reportID, String fieldName) throws SDKException, ClientActionException{
    	// get the pub object;
    	String profileName = null;
    	int profileID = 0;
    	IPublication pubObj = (IPublication) getInfoObject();
    	IPublicationDocumentProfileTargets docPFTargets = pubObj.getPublicationDocumentProfileTargets();
    	IPublicationDocumentProfileTarget docT1 = docPFTargets.getDocumentProfileTarget(reportID);
    	IPublicationDocumentVariableMappings mappings = docT1.getVariableMappings();
        Iterator iter = mappings.iterator();
        while (iter.hasNext())
        {
        	IPublicationDocumentVariableMapping varMapping = (IPublicationDocumentVariableMapping)iter.next();
            String varName = varMapping.getVariableName();
            if (varName != null && varName.equalsIgnoreCase(fieldName)){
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
     * Name of the provider column saved for this field (first case-insensitive match), or null; it
     * is also null when the document has no per-document dynamic entry. A saved column index of 0
     * is treated like no mapping, so it never yields a name.
     */
    private String GetCurrentDynamicRecipientMapping(int reportID, String fieldName) throws SDKException, ClientActionException{
    	// get the pub object;
    	String columnName = null;
    	int columnIndex = 0;
    	IPublication pubObj = (IPublication) getInfoObject();
    	IPublicationDynaRecipientProfileValueMappings fieldsMapping = pubObj.getDynamicRecipientsProfileValueMappings();
    	IDynamicRecipientPerDocProfileMappings dynamicMappings = fieldsMapping.getPerDocProfileValueMappings();
        IDynamicRecipientPerDocProfileMapping dynamicMapping = dynamicMappings.find(reportID);

        if ( dynamicMapping != null )
        {
	        IDynamicRecipientVariableMappings varMappings = dynamicMapping.getDynamicRecipientVariableMappings();
	        Iterator iter = varMappings.iterator();
	        while (iter.hasNext())
	        {
	            IDynamicRecipientVariableMapping mapping = (IDynamicRecipientVariableMapping)iter.next();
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
     * Returns the document's profile target, adding one bound to the document id only when none
     * exists.
     */
    private IPublicationDocumentProfileTarget GetEnterpriseRecipientProfileTarget(IPublicationDocumentProfileTargets targets, int reportID) throws SDKException, ClientActionException
    {
        IPublicationDocumentProfileTarget target = targets.getDocumentProfileTarget(reportID);

        if (target == null)
        {
            IPublicationDocumentProfileTarget docT1 = targets.add(reportID);
            docT1.setSourceDocumentID(reportID);
            target = docT1;
        }
        return target;
    }

    /**
     * Same find-or-add rule for the per-document dynamic recipient mapping.
     */
    private IDynamicRecipientPerDocProfileMapping GetDynamicRecipientPerDocProfileMapping(
            IDynamicRecipientPerDocProfileMappings dynamicMappings, int reportID)
            throws SDKException, ClientActionException
    {
        IDynamicRecipientPerDocProfileMapping dynamicMapping = dynamicMappings.find(reportID);
        if (dynamicMapping == null)
        {
            dynamicMapping = dynamicMappings.add();
            dynamicMapping.setSourceDocumentID(reportID);
        }
        return dynamicMapping;
    }

    /**
     * Index of the first mapping whose variable name matches ignoring case; if none matches or the
     * match has index 0, returns size+1. Example: three mappings and no match give 4.
     */
    private int GetNextAvailableMapIndex(IDynamicRecipientVariableMappings varMappings,String variableName)
    {
        int index = 0;
        Iterator iter = varMappings.iterator();
        while (iter.hasNext())
        {
            IDynamicRecipientVariableMapping mapping = (IDynamicRecipientVariableMapping)iter.next();
            if (mapping.getVariableName().equalsIgnoreCase(variableName))
            {
                index = mapping.getIndex();
                break;
            }
        }
        if (index > 0)
            return index;
        else
        {
            int size = varMappings.size();
            return size + 1;
        }
    }

    /**
     * First mapping with a case-insensitive name match, or null.
     */
    private IDynamicRecipientVariableMapping GetNextAvailableDynamicRecipientProfileMapping(
            IDynamicRecipientVariableMappings varMappings, String variableName)
    {
        IDynamicRecipientVariableMapping dynVarMapping = null;
        Iterator iter = varMappings.iterator();
        while (iter.hasNext())
        {
            IDynamicRecipientVariableMapping mapping = (IDynamicRecipientVariableMapping)iter
                    .next();
            if (mapping.getVariableName().equalsIgnoreCase(variableName))
            {
                //it is found ...
                dynVarMapping = mapping;
                break;
            }
        }
        return dynVarMapping;
    }

    /**
     * Skips mappings with a null variable name, which are whole-document profile targets, so only
     * field mappings are returned.
     */
    private IPublicationDocumentVariableMapping GetAvailableDocumentVariableMapping(IPublicationDocumentVariableMappings varMappings, String variableName){
        IPublicationDocumentVariableMapping docVarMapping = null;
        Iterator iter = varMappings.iterator();
        while(iter.hasNext()){
            IPublicationDocumentVariableMapping mapping = (IPublicationDocumentVariableMapping)iter
                    .next();
            String name2 = mapping.getVariableName();
            if (name2!=null && name2.equalsIgnoreCase(variableName))
            {
                //it is found ...
            	docVarMapping = mapping;
            	break;
            }    	
        }
    	return docVarMapping;
    }

    
    /**
     * Publication unless the validated request data holds newObjKind, whose string value then
     * wins.
     */
    public String getObjectKind(){
        String kind = "Publication";
        
        //override if a param sets newObjKind
        if(validatedRequestData.containsKey("newObjKind"))
        {
            ValidParameter vp = (ValidParameter)validatedRequestData.get("newObjKind");
            kind = vp.getStringValue();
        }
        
        return kind;
    }
	public GlobalTargetURE getGlobalTargetURE() {
		return globalTargetURE;
	}

	public FilterRecipientMappingURE getFilterRecipientMappingURE() {
		return filterRecipientMappingURE;
	}

	public ActionListener[] getActionListeners() {
		return m_actionListeners;
	}
	
    /**
     * Resource lookup for code that holds no bean reference: finds the bean in the session under
     * personBean and asks it for the string. Falls back to the resource id itself when the request
     * is not an HTTP request or no such bean is stored.
     */
    static String getString(String resourceId){
        FacesContext context = FacesContext.getCurrentInstance();
        Object requestObj = context.getExternalContext().getRequest();
        if( !(requestObj instanceof HttpServletRequest) )
            return resourceId;
        Object beanObj = ((HttpServletRequest)requestObj).getSession().getAttribute("personBean");
        if( !(beanObj instanceof PersonalizationBean) )
            return resourceId;
        return ((PersonalizationBean)beanObj).getResourceString(resourceId);
    }
}
