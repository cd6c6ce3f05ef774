/*
 * Struts action that finds the object to view, either from request parameters or from a
 * delta-store object named by deltaId, and builds the action sequence for it. It may swap in the
 * latest instance, then routes full-client documents to viewFullClient and redirects every other
 * kind to the shared content page through viewFormatInstance. viewFullClient caches rights
 * preferences in the session, picks a view mode from the request or those preferences, and either
 * forwards to a native-format page or builds a viewer URL with the modify-action details.
 * autoWrapPerform is the entry point; the other methods are called from it or are helpers for
 * subclasses.
 */
package com.torvevia.clientaction.deski.view;

import com.torvevia.clientaction.shared.RightsPrefs;
import com.torvevia.clientaction.shared.TraversalLogic;
import com.torvevia.clientaction.shared.Utility;
import com.torvevia.rebean.wi.DocumentInstance;
import com.torvevia.rebean.wi.ReportEngines;
import com.torvevia.sdk.plugin.desktop.clientaction.IClientAction;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ActionSequence;
import com.torvevia.webutil.struts.CheckSessionAction;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FullClientViewAction extends CheckSessionAction 
{
	/**
	 * CUID of the app object queried in viewFullClient to supply the modify URL, id and type.
	 */
	private static final String FULL_CLIENT_MODIFY_CUID = "AXHj0T770fhGoaEsMWsnVWk";
    /**
     * Content page path appended to the fixed context in viewFormatInstance.
     */
    public static final String VIEW_CONTENT = "/jsp/shared/viewContent.jsp";
    /**
     * Request parameter that, when non-empty, overrides the view mode from rights preferences.
     */
    private static final String OPENDOC_OUTPUT_FORMAT = "sOutputFormat";
    private static final String SRC_PARAM = "src";
	private static final String SRC_OPENDOC = "opendoc";
    /**
     * Properties fetched for the latest instance when it replaces the requested object.
     */
    protected static final String PROPS = "SI_PROGID, " +
                                    "SI_FILES, " +  
                                    "SI_LAST_SUCCESSFUL_INSTANCE_ID, " +
                                    "SI_PARENTID, " +
                                    "SI_MARKED_AS_READ, " +
                                    "SI_NAME, " +
                                    "SI_ID, " +
                                    "SI_LOC_NAMES, " +
                                    "SI_LOC_ORIGINAL_LOCALE";
                                     
    protected ActionForward autoWrapPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException, SDKException {
    	TraversalLogic traversal = TraversalLogic.getInstance();
    	IInfoObjects tempColl = null;
    	IInfoStore infoStore = getInfoStore(request);
    	// A non-empty deltaId must be numeric; parseInt throws NumberFormatException otherwise.
    	if ((request.getParameter("deltaId")!=null) && (!"".equals(request.getParameter("deltaId")))){
    		tempColl = traversal.getInfoObjects(infoStore, new int[]{Integer.parseInt(request.getParameter("deltaId"))}," SI_NAME, SI_CUID, SI_ID, SI_ACTION_SEQUENCE_PARAMETERS, " +
            "SI_CUID2DELTA_MAP, SI_WEB_REQUEST_PARAMETERS, SI_DELTA_METAINFO ");
    	 }
    	IInfoObject temp = null;
		IDeltaStore dstor = null;
		// Only the first result is used; if none comes back, temp and dstor stay null and all
		// parameters come from the request alone.
		if ((tempColl!=null) && (tempColl.size()>0)) {
			temp = (IInfoObject)tempColl.get(0);	
			dstor = (IDeltaStore)temp;
		   }
    	// objIds is read from the request or the delta store; parseInt here needs a single numeric
    	// id, unlike parseObjIds below.
    	int id = Integer.parseInt(ActionHelper.getParameter(request,dstor,"objIds"));
        IInfoObjects objs = traversal.getInfoObjects(infoStore, new int[]{id}, "SI_ID, SI_CUID, SI_NAME, SI_SCHEDULEINFO, SI_PROCESSINFO, SI_COMPONENT, SI_PARENTID, SI_INSTANCE, SI_LAST_SUCCESSFUL_INSTANCE_ID, SI_SCHEDULE_STATUS, SI_OWNERID, SI_PROGID, SI_KIND, SI_UPDATE_TS, SI_FILES, SI_LOC_NAMES, SI_LOC_ORIGINAL_LOCALE");
        // An id that matches no object ends the request with InvalidObjectID.
        if (objs.size() == 0)
            throw new SDKException.InvalidObjectID(id);
        
        IInfoObject obj = (IInfoObject)objs.get(0);
        request.getParameter("cmd");        
        ActionSequence actionSeq = null;
        
		// With a delta store, the stored delta for this object's CUID is applied before viewing,
		// and the sequence is rebuilt from the store instead of the request.
		if (null != temp){
			dstor = (IDeltaStore)temp;
            String delta = dstor.getStoredDelta(obj.getCUID());           
            if (delta != null)
                obj.applyDelta(delta);
           actionSeq = new ActionSequence(dstor, Integer.parseInt(ActionHelper.getParameter(request,temp,"actId")),
                    ActionHelper.getParameter(request,temp,"ctx"));		
        }
		else
        {        
            actionSeq = new ActionSequence(Integer.parseInt(ActionHelper.getParameter(request,temp,"actId")),
                    ActionHelper.getParameter(request,temp,"ctx"), infoStore, ActionHelper.parseObjIds(ActionHelper.getParameter(request,temp,"objIds")), getProductLocale(request));
            //if this not a single action, then need to persist it in a delta store object
            //some components can take action sequences 
            if (! actionSeq.isASingleAction())
            {
                // tempColl is reused when the deltaId query returned an empty collection;
                // otherwise a new collection is made. The title is "temp" plus the new object's
                // id, and the sequence is stored into the object before save.
                IPluginInfo plugin = infoStore.getPluginMgr().getPluginInfo("CrystalEnterprise.DeltaStore");
                tempColl = tempColl == null? infoStore.newInfoObjectCollection() : tempColl;
                temp = tempColl.add(plugin);
				dstor = (IDeltaStore)temp;
                dstor.setParentID(infoStore.getSessionFolderID());
                dstor.setTitle("temp"+dstor.getID());
                actionSeq.store(dstor, infoStore);
                dstor.save();
            }
        }
        
        // convert from /WebutilSamples/update.do for TOMCAT or /webcontent/AnalyticalReporting/update.do
        // for Websphere into WebutilSamples or AnalyticalReporting
        String contextPath = actionSeq.currentAction().getContextPath();
        // The context path is resolved against the request so the JSP gets a path usable on this
        // server.
        String rpContextPath = ActionHelper.getContextPath(request,contextPath);
        rpContextPath.substring(0, rpContextPath.indexOf(contextPath));
        request.setAttribute("contextPath", rpContextPath);
        request.setAttribute("ctx", actionSeq.getContext());
        request.setAttribute("helpURL", actionSeq.currentAction().getHelpUrl());
        request.setAttribute("objectTitle", obj.getTitle());
        request.setAttribute("actionName", actionSeq.currentAction().getDisplayName());
        
        // objIdStr starts as the raw request value and is replaced by the instance id if the
        // latest instance is used.
        String objIdStr = request.getParameter("objIds");
        String sEntry = request.getParameter("sEntry");
        
        // If no last instance exists, obj stays the requested object and objIdStr is unchanged.
        if (viewLastInstance(request, obj))
        {
        	IInfoObject instance =
                    TraversalLogic.getLastInstance(obj, PROPS, infoStore );
            
            if( null != instance )
            {
                obj = instance;    

                objIdStr = String.valueOf(obj.getID());
            }
        }
		obj.getTitle();
        // Check if it is CR7 and fullclient
       	if ("CrystalEnterprise.FullClient".equals(
                      obj.properties().getProperty(CePropertyID.SI_PROGID).getValue())) {
            // Only objects whose SI_PROGID equals the full-client prog id take this branch; every
            // other kind falls through to the redirect.
            return viewFullClient(mapping, request, response, objIdStr, sEntry,
            (String) obj.properties().getProperty(CePropertyID.SI_NAME).getValue(),
            (Integer) obj.properties().getProperty(CePropertyID.SI_ID).getValue(), actionSeq);
        }
        
        // null tells Struts no forward is needed because viewFormatInstance has already sent a
        // redirect.
        viewFormatInstance(request, response, obj, actionSeq);
		return null;
	}

			
	 protected ActionForward viewFullClient(ActionMapping mapping, 
			HttpServletRequest request, 
			HttpServletResponse response,
            String objIdStr, String sEntry, String sDocName, Integer sDocId, ActionSequence actionSeq) throws SDKException.InvalidArg, SDKException, IOException, javax.servlet.ServletException
    {
    	// The preferences are cached per appKind: the session key is appKind followed by
    	// RightsPrefs.sessionAttributeName, so a missing appKind gives the text "null" as prefix.
    	String sessionKey = request.getParameter("appKind");
		RightsPrefs arrp = (RightsPrefs) request.getSession().getAttribute(sessionKey+RightsPrefs.sessionAttributeName);
		IEnterpriseSession entSession = getEnterpriseSession(request);
		IInfoStore infoStore=getInfoStore(request);
	    
		// RightsPrefs is built once per key and session, then reused on later views.
		if (arrp == null){
			arrp = new RightsPrefs(entSession, infoStore);
		    request.getSession().setAttribute(sessionKey+RightsPrefs.sessionAttributeName, arrp);
		}
		String viewMode="";
		//check opendoc view preference first
		viewMode = request.getParameter(OPENDOC_OUTPUT_FORMAT);
		//if opendoc view preference is not set, check the deski rights
		if (null == viewMode || "".equals(viewMode))
		{
			viewMode = arrp.getPrefDeskiViewMode();
		}
        
        // Mode "B" takes two passes: without urlBase the request forwards to getUrlBase with the
        // current action's URL as postBackUrl; when the post-back arrives with urlBase, the
        // document details go to viewDeskiFormat.
        if (viewMode.equals("B")) {
        	if (request.getParameter("urlBase") == null) {
        		//post back to the current action's url to obtain the url base
        		request.setAttribute("postBackUrl", actionSeq.currentAction().getUrl());
        		request.setAttribute("ctx", "singlepage");
        		return mapping.findForward("getUrlBase");
        	}
        	 
        	//the url base is known at this point
        	String sDocExt = "rep";
        	// The name is URL-encoded as UTF-8, so "Sales Q1" becomes "Sales+Q1".
        	String docName = URLEncoder.encode(sDocName,"UTF-8");
        	         
             request.setAttribute("nDocId", sDocId);
             request.setAttribute("sDocName", docName);
             request.setAttribute("sDocExt", sDocExt);
            request.setAttribute("sUrlBase", request.getParameter("urlBase"));
			return mapping.findForward("viewDeskiFormat");
		}
		else
		{
			// All other modes build a viewer URL under the current action's context path, and the
			// mode is passed as ViewType.
			String url =  ActionHelper.getContextPath(request,actionSeq.currentAction().getContextPath())+"/viewers/cdz_adv/viewDocument.jsp?";
			Locale loc = getProductLocale(request);
			String lang = Utility.getSupportedLanguage(loc, 1);
			
			// Chinese needs its country to pick a variant, so a zh locale with country TW gives
			// "zh_TW"; other languages stay two-letter.
			if(lang.equals("zh"))
				lang = lang+"_"+loc.getCountry();

			// The object id wins over the storage token; sEntry is used only when objIds was
			// absent.
			if(objIdStr!=null) 
				url += "id="+ objIdStr;
			else
				url += "sEntry="+sEntry;
			// The original query string is added after these fixed parameters, so the viewer
			// receives every parameter the caller sent as well.
			url += "&kind=FullClient&iventrystore=widtoken&ViewType=" + viewMode + "&entSession=CE_ENTERPRISESESSION&lang="+lang;

			// append all the request params
			url += "&"+ request.getQueryString();
			// Stored under the same name that the entSession parameter in the URL names.
			request.getSession().setAttribute("CE_ENTERPRISESESSION",entSession);
			//Set the modify url to be used for right click context menus in DeskI viewer.
            String selStr = "select SI_APPLIED_PROPERTIES ".concat(
            " from CI_APPOBJECTS where SI_CUID='").concat(FULL_CLIENT_MODIFY_CUID).concat("'");
            // Looks up the modify action by CUID and takes the first result, which supplies the
            // viewer's right-click modify URL, id and type.
            IClientAction deskiModify = (IClientAction) infoStore.query(selStr).get(0);
            request.setAttribute("modifyUrl", deskiModify.getContextPath()+deskiModify.getUrl());
            request.setAttribute("modifyId", String.valueOf(deskiModify.getID()));
            request.setAttribute("modifyType", deskiModify.getType());
			request.setAttribute("viewUrl", url);
			return mapping.findForward("viewOtherFormat");
				
		}
	}
			
     /**
      * Opens the document by its storage token, reads its docrepoid property, closes the document,
      * then looks up that repository id to return the object's title; a non-numeric docrepoid
      * makes parseInt throw.
      */
     protected String getTitleFromDocInstId(
     	String sEntry,
     	HttpServletRequest request)
     	throws SDKException
     {
	        ReportEngines reportEngines =
	            Utility.getReportEngines(request, getEnterpriseSession(request));
	
	        DocumentInstance docInst =
	            reportEngines.getDocumentFromStorageToken(sEntry);
            
		    String objID = docInst.getProperties().getProperty("docrepoid");
            docInst.closeDocument();
            TraversalLogic traverse = TraversalLogic.getInstance();
            IInfoObject iObj = traverse.getInfoObject(getInfoStore(request),Integer.parseInt(objID),"SI_ID");
	    	return iObj.getTitle();         
	}
	
	
    protected void viewFormatInstance(HttpServletRequest request, HttpServletResponse response, IInfoObject obj, ActionSequence sequence)
            throws SDKException, ServletException, IOException
    {
        // The id goes in the URL first, then createActionUrl attaches the current action's id
        // before the client is redirected.
        String viewerUrl = ActionHelper.getContextPath(request,"/AnalyticalReporting")+VIEW_CONTENT+"?id="+obj.getID();
        viewerUrl = ActionHelper.createActionUrl(request, viewerUrl, sequence.currentAction().getId()+"", null);
       	Utility.redirectToUrl(response, viewerUrl);
    }
    
    /**
     * Returns true unless bypassLatestInstance is "true" in any letter case, so viewing the latest
     * instance is the default.
     */
    protected boolean viewLastInstance(HttpServletRequest request, IInfoObject object)
    {        
        return ("true".equalsIgnoreCase(request.getParameter("bypassLatestInstance")) ? false : true);
    }
}
