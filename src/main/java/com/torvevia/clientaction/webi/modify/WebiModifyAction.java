/*
 * Opens a Webi document for editing and sends the user to the report panel their rights allow. The
 * request must carry either objIds or strEntry. The user's RightsPrefs are cached in the HTTP
 * session per appKind. The action then sets the document title and the modify client action's
 * attributes, and builds or restores an ActionSequence; sequences of more than one action are
 * persisted in a temporary delta store. The chosen panel letter decides the outcome: forward to
 * the offline application launch, include the applet page after gotoApplet fills the applet
 * parameters, or forward to webiview.jsp with a viewer URL.
 */
package com.torvevia.clientaction.webi.modify;

import com.torvevia.clientaction.shared.AppletItem;
import com.torvevia.clientaction.shared.Query;
import com.torvevia.clientaction.shared.RightsPrefs;
import com.torvevia.clientaction.shared.TraversalLogic;
import com.torvevia.clientaction.shared.Utility;
import com.torvevia.rebean.wi.DocumentInstance;
import com.torvevia.rebean.wi.ReportEngine;
import com.torvevia.rebean.wi.ReportEngines;
import com.torvevia.sdk.plugin.desktop.clientaction.IClientAction;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.sdk.plugin.desktop.universe.IUniverse;
import com.torvevia.sdk.plugin.desktop.webi.IWebi;
import com.torvevia.webutil.Encoder;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ActionSequence;
import com.torvevia.webutil.struts.CheckSessionAction;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action run through CheckSessionAction, which supplies the enterprise session, info store,
 * locale and servlet used below.
 */
public class WebiModifyAction extends CheckSessionAction
{
	/**
	 * CUID of the client action whose URL, ID and type become the modifyUrl, modifyId and
	 * modifyType request attributes.
	 */
	private static final String WEBI_MODIFY_CUID = "AcQjD9S0usdBsBMqaVu68pI";
    /**
     * Suffixes appended to the current action's help URL: HTML_HELPURL for panel H, JAVA_HELPURL
     * for panels J and R, QUERYHTML_HELPURL for any other panel value.
     */
    private static final String QUERYHTML_HELPURL = "html_report/html/default.htm";
    private static final String HTML_HELPURL = "accessible/html/default.htm";
    private static final String JAVA_HELPURL = "java/html/default.htm";

	/**
	 * Returns a forward only for panel R. Other paths dispatch the response themselves (include or
	 * forward) and return null, as does the no-rights error path.
	 */
	protected ActionForward autoWrapPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException, SDKException
	{
        String strEntry = request.getParameter("strEntry");
        String objIdStr = request.getParameter("objIds");
        // An empty string in either parameter passes this check; only both being absent is
        // rejected.
        if (
            (null == objIdStr)
            &&
            (null == strEntry)
        )
        {
            throw new SDKException.InvalidArg();
        }
        
        String sessionKey = request.getParameter("appKind");

        // The attribute key is appKind plus the shared name, so each app kind caches its own
        // RightsPrefs, built once on the first request of the session.
        RightsPrefs arrp = (RightsPrefs)request.getSession().getAttribute(sessionKey + RightsPrefs.sessionAttributeName);
        IEnterpriseSession entSession = getEnterpriseSession(request);
        IInfoStore        infoStore = getInfoStore(request);
        
        if (arrp == null)
        {            
        	arrp = new RightsPrefs(entSession, infoStore);
        	request.getSession().setAttribute(sessionKey + RightsPrefs.sessionAttributeName, arrp);
        }
        
		Locale loc = getProductLocale(request);
		ResourceBundle bundle = ResourceBundle.getBundle("com.torvevia.clientaction.shared.ARResources", loc);

        // With none of the four panels allowed, the error is rendered through ActionHelper and
        // null is returned so Struts forwards nowhere.
        if (arrp.isWebiHtmlReportPanelAllowed() == false &&  arrp.isWebiQueryHTMLPanelAllowed() == false && arrp.isWebiJavaReportPanelAllowed() == false && arrp.isWebiOfflineApplicationAllowed() == false)
		{
			String errMsg = bundle.getString("error.noaccess.rightsForReportPanel");
			ActionHelper.handleException(new Exception(errMsg),request, response, request.getParameter("service") + "?service=" + "error");
			return null;
		}
				
        TraversalLogic traversal = TraversalLogic.getInstance();
		String query;
    	// Get the report instance object from the delta store    	
        IInfoObjects tempColl = null;
		// A non-numeric deltaId makes Integer.parseInt throw NumberFormatException.
		if ( request.getParameter("deltaId")!=null && !"".equals(request.getParameter("deltaId")) )
		{ 		
    		tempColl = traversal.getInfoObjects( infoStore, new int [] { Integer.parseInt(request.getParameter("deltaId")) },
    				" SI_NAME, SI_CUID, SI_ID, SI_ACTION_SEQUENCE_PARAMETERS, SI_CUID2DELTA_MAP, SI_WEB_REQUEST_PARAMETERS, SI_DELTA_METAINFO " ); 		
		}
		
		IInfoObject temp = null; 
		IDeltaStore dstor = null;		
		
		// temp and dstor stay null when there is no deltaId or the query finds nothing; that null
		// later selects building a fresh ActionSequence.
		if ( tempColl != null && tempColl.size() > 0 )
		{
			temp = (IInfoObject) tempColl.get(0);
			dstor = (IDeltaStore) temp;
		}
		
		String docName = "";
		// The literal text "null" is treated like a missing objIds, so the title becomes the
		// bundle's new-document label.
		if (null != objIdStr && !"null".equals(objIdStr))
		{
	        // check to see if the object exists

			int id = Integer.parseInt(ActionHelper.getParameter(request, dstor, "objIds"));
			
	        // The id is read through ActionHelper.getParameter with the delta store, which is null
	        // when none was loaded.
	        IInfoObjects objs = traversal.getInfoObjects(infoStore, new int [] {id}, "SI_ID, SI_CUID, SI_NAME, SI_AUTOSAVE_ORIGINAL_DOCID, SI_SCHEDULEINFO, SI_PROCESSINFO, SI_COMPONENT, SI_PARENTID, SI_INSTANCE, SI_LAST_SUCCESSFUL_INSTANCE_ID, SI_SCHEDULE_STATUS, SI_OWNERID, SI_PROGID, SI_KIND, SI_UPDATE_TS, SI_DELTA_METAINFO, SI_LOC_NAMES, SI_LOC_ORIGINAL_LOCALE");

            // An unknown id is tolerated only when a storage token is present; docName then stays
            // empty.
            if (objs.size() > 0)
            {
                IInfoObject obj = (IInfoObject) objs.get(0);
    			docName = obj.getTitle();
            }
            else if 
            (
                (null == strEntry) || "".equals(strEntry)
            )
            {
                throw new SDKException.InvalidObjectID(id);
            }
        }
        else
        {
			docName = bundle.getString("config.description.webi.new");
        }
		request.setAttribute("headerTitle", docName);
               
		query = "SELECT SI_APPLIED_PROPERTIES FROM CI_APPOBJECTS WHERE SI_CUID='" +  WEBI_MODIFY_CUID + "'";
		
		IInfoObjects webiModifyObjs = traversal.getInfoObjects(infoStore, new Query(query));
				
		// When the modify client action is not found, none of the modify attributes are set.
		if (webiModifyObjs != null && webiModifyObjs.size() > 0 )
		{
			IClientAction webiModify = (IClientAction)webiModifyObjs.get(0);
			request.setAttribute("modifyUrl", webiModify.getContextPath() + webiModify.getUrl());
			request.setAttribute("modifyId", String.valueOf(webiModify.getID()));
			request.setAttribute("modifyType", webiModify.getType());
			request.setAttribute("modifyActionSet", null );		
		}
		
		// do the work on delta store
		ActionSequence		actionSeq = null;
        // Without a delta store, actId, ctx and objIds come through getParameter with a null
        // object; a missing actId makes parseInt throw.
        if (null == temp)
        {
		    actionSeq = new ActionSequence (Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")), 
					ActionHelper.getParameter(request, temp, "ctx"), request.getParameter("appKind"),
					infoStore, ActionHelper.parseObjIds(ActionHelper.getParameter(request, temp, "objIds")), loc);
    						
			// A multi-action sequence is saved as a new DeltaStore in the session folder. The
			// empty collection from a deltaId lookup that matched nothing is reused; otherwise a
			// new collection is created.
			if (!actionSeq.isASingleAction()) // more than one action
			{
				// Create a temporary delta store to persist the action sequence
				IPluginInfo plugin = infoStore.getPluginMgr().getPluginInfo("CrystalEnterprise.DeltaStore");
		
				tempColl = (tempColl == null) ? infoStore.newInfoObjectCollection() : tempColl;
				
				temp = tempColl.add(plugin);
				dstor = (IDeltaStore) temp;
				dstor.setParentID(infoStore.getSessionFolderID());
                // The title is built from the ID the new object received when it was added to the
                // collection.
                dstor.setTitle("temp" + dstor.getID());				
				actionSeq.store(dstor, infoStore);
				dstor.save();
			}    
        } // (null == temp)
        else
            actionSeq = new ActionSequence(dstor, Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")),
                    ActionHelper.getParameter(request, temp, "ctx"));
		// The current action's context path feeds both the contextPath attribute and, through the
		// same helper, the viewer URL built later.
		String contextPath = actionSeq.currentAction().getContextPath();
		String rpContextPath = ActionHelper.getContextPath(request, contextPath);
		request.setAttribute("contextPath", rpContextPath);	
		request.setAttribute("ctx", actionSeq.getContext());
		request.setAttribute("objectName", docName);
		request.setAttribute("actionName", actionSeq.currentAction().getDisplayName());
		String help = actionSeq.currentAction().getHelpUrl();

		StringBuffer helpURL = new StringBuffer(help);

		String support_lang = Utility.getSupportedLanguage(loc, 2);
		
		// Replace the %...% placeholder in the help URL with the supported language
		int begin_index = helpURL.indexOf("%");

		// The text from the first % through the next % is replaced, both signs included. For
		// example, "help/%x%/" with support_lang "fr" becomes "help/fr/". Without a % at index 2
		// or later, the URL stays unchanged.
		if (begin_index > 1)
		{
			int end_index = helpURL.indexOf("%",begin_index+1);
			if (end_index > 2) helpURL.replace(begin_index, end_index+1, support_lang);
		}
	
		// The lang value is used in the viewer URLs. Locale zh_TW yields "zh_TW", while de_DE
		// yields just "de".
		String lang = loc.getLanguage();

		// Chinese keeps the country to tell the variants apart
		 if (lang.equals("zh"))
			 lang = lang + "_" + loc.getCountry();
        // The preference is invalid only when it names a panel that is not allowed. The fallback
        // order is I, J, H, R, and the check above guarantees one of them is allowed. A letter
        // outside these four is kept and ends up on the viewDocument path.
        String reportPanel = arrp.getPrefWebiReportPanel();
        boolean invalidPreferenceValue = 
        
        ( 
            (
                (arrp.isWebiHtmlReportPanelAllowed() == false)
                && (reportPanel.equals("H") == true)
            )
            ||
            (
                (arrp.isWebiJavaReportPanelAllowed() == false)
                && (reportPanel.equals("J") == true)
            )
            ||
            (
                (arrp.isWebiQueryHTMLPanelAllowed() == false)
                && (reportPanel.equals("I") == true)
            )
            ||
            (
                (arrp.isWebiOfflineApplicationAllowed() == false)
                && (reportPanel.equals("R") == true)
            )
        );

        if (invalidPreferenceValue == true)
        {
            if (arrp.isWebiQueryHTMLPanelAllowed() == true)
            {
                reportPanel = "I";
            }
            else if (arrp.isWebiJavaReportPanelAllowed() == true)
            {
                reportPanel = "J";
            }
            else if (arrp.isWebiHtmlReportPanelAllowed() == true)
            {
                reportPanel = "H";
            }
            else if (arrp.isWebiOfflineApplicationAllowed() == true)
            {
                reportPanel = "R";
            }
        }

        String sSearchQuery = request.getParameter("bSearchQuery");
        boolean bSearchQuery = false;
        // Only the exact value "true" turns on search-query mode; any other value, including
        // "TRUE", leaves it off.
        if ((sSearchQuery != null) && "true".equals(sSearchQuery))
        {
            bSearchQuery = true;
        }
        
        if ("R".equals(reportPanel))
        {
            helpURL = helpURL.append(JAVA_HELPURL);  
            request.setAttribute("helpURL",helpURL.toString());

            String sUrlBase = request.getParameter("urlBase");
            
            // The offline launch needs urlBase. Without it, the getUrlBase page receives the
            // action URL as postBackUrl and nothing is launched on this request.
            if (sUrlBase == null)
            {
                request.setAttribute("postBackUrl", actionSeq.currentAction().getUrl());
                
                return mapping.findForward("getUrlBase");
            }

            String sDocExt = "wid";

            // nDocId is the raw objIds parameter, not the id that may have been read from the
            // delta store.
            request.setAttribute("nDocId", objIdStr);
            request.setAttribute("sDocExt", sDocExt);
            request.setAttribute("urlBase", sUrlBase);

            return mapping.findForward("launchWebIOfflineApplication");
        }        
        else if ("J".equals(reportPanel))
        {
            helpURL = helpURL.append(JAVA_HELPURL);  
            request.setAttribute("helpURL",helpURL.toString());

    		// gotoApplet must run before the include, because the popapplet page reads the
    		// attributes it sets.
    		gotoApplet(request, strEntry, objIdStr, bSearchQuery);
    		
    		request.setAttribute("lang",loc.toString());
    		
    		request.getRequestDispatcher(mapping.findForward("popapplet").getPath()).include(request, response);
    	}
        else
        {
            // Shared base for both viewer URLs; each branch appends its own page, parameters and
            // help suffix.
            String url = ActionHelper.getContextPath(request, actionSeq.currentAction().getContextPath());
            if ("H".equals(reportPanel))
            {
    			String viewMode = arrp.getPrefWebiViewMode();
    			
    			// A stored interactive view-mode preference drops to "H" when interactive viewing
    			// is not allowed.
    			if (arrp.isWebiInteractiveViewingAllowed() == false && viewMode.equals("I"))
    			{
    				// Fall back to HTML view mode without interactive viewing rights
    				viewMode = "H";
    			}				
    			
                url += "/querywizard/index.jsp?";
    
                if (strEntry != null && !strEntry.equals(""))
                {
                    // Example result:
                    // ".../querywizard/index.jsp?doctoken=T&docid=42&mode=E&lang=de&viewType=H".
                    url = url + "doctoken=" + Encoder.encodeURL(strEntry);
                }
                url = url + "&docid=" + Encoder.encodeURL(String.valueOf(objIdStr));            
                url = url + "&mode=E" + "&lang=" + lang + "&viewType=" + viewMode;
                helpURL = helpURL.append(HTML_HELPURL); 	
    	    }
    	    else
            {    	    	
                String viewMode = "I"; //Default to interactive viewing    	    	

    			if (arrp.isWebiInteractiveViewingAllowed() == false)
    			{
    				// Fall back to HTML view mode without interactive viewing rights
    				viewMode = "H";
    			}
    			
    			url += "/viewers/cdz_adv/viewDocument.jsp?";

    			// A storage token takes precedence over the document id, so only one of sEntry and
    			// id is sent.
    			if ((strEntry != null) && (!strEntry.equals("")))
    			{
    				url = url + "sEntry=" + Encoder.encodeURL(strEntry);
    			}
    			else
    			{
    				url = url + "id=" + Encoder.encodeURL(String.valueOf(objIdStr));
    			}

    			// entSession carries the name of the session attribute set below, under which the
    			// enterprise session is stored.
    			url = url + "&kind=Webi&ViewType=" + viewMode + "&entSession=" + "CE_ENTERPRISESESSION" + "&lang=" + lang;

                helpURL = helpURL.append(QUERYHTML_HELPURL); 	
        	}
    	    
            request.setAttribute("helpURL",helpURL.toString());
    	    if(bSearchQuery)
    	    {
    	        // Appended after either branch's parameters, so both viewers receive the
    	        // search-query flags.
    	        url += "&bLaunchQP=true&isNew=true";
    	    }
			request.getSession().setAttribute("CE_ENTERPRISESESSION", entSession);
			request.setAttribute("viewUrl", url);

            // Forward rather than include: the rest of the response is produced by webiview.jsp,
            // and the method then returns null.
            request.getRequestDispatcher("/jsp/common/webiview.jsp").forward(request, response);
    	}
        
		return null;
	}
	
	/**
	 * Fills an AppletItem with two session ids, the document id, the new-document flag and an
	 * optional universe connection, then adds servlet init parameters as request attributes.
	 */
	protected void gotoApplet(HttpServletRequest request, String strEntry, String objID, boolean bSearchQuery) throws SDKException
	{
		ReportEngines reportEngines = Utility.getReportEngines(request,getEnterpriseSession(request));
		String instanceID = null;

		if ((null != strEntry) && (!"".equals(strEntry)))
		{
			DocumentInstance docInst = reportEngines.getDocumentFromStorageToken(strEntry);
			// When the stored document is still alive, its docrepoid replaces the passed objID and
			// its server instance is reused.
			if (docInst.keepAlive())
			{
				objID = docInst.getProperties().getProperty("docrepoid");
				instanceID = docInst.getServerInstance();
			}
		}

		if (instanceID == null)
		{
			ReportEngine engine = Utility.getReportEngine(request, reportEngines, "CrystalEnterprise.Webi");
			// Used when there is no live token; a null or non-numeric objID makes parseInt throw
			// here.
			instanceID = engine.createServerInstance(Integer.parseInt(objID));
		}

		// The instance string must hold at least two comma-separated parts: the first sets the WI
		// session and the second the CDZ session.
		List idParts = Utility.split(instanceID, ",");
		AppletItem item = new AppletItem();
		item.setWISession((String)idParts.get(0));
		item.setCDZSession((String)idParts.get(1));
		item.setDocID(objID);
        item.setNewDocument(bSearchQuery);
        
		TraversalLogic traverse = TraversalLogic.getInstance();
		IInfoStore infoStore = getInfoStore(request);
		IInfoObject  iObj = null;
		
		// Only a positive document id leads to a universe lookup; otherwise no connection is set
		// on the item.
		if(Integer.parseInt(objID)>0)
		{
			try
			{
				iObj = traverse.getInfoObject(infoStore, Integer.parseInt(objID), "SI_UNIVERSE");
			
				if (null != iObj)
				{			
					Set  universes = ((IWebi)iObj).getUniverses();
					
					if (null != universes && universes.size() > 0 )
					{	
						// Only the first element from toArray is used when a document has several
						// universes.
						String univID = universes.toArray()[0].toString();
						
						iObj = traverse.getInfoObject(infoStore, Integer.parseInt(univID), "SI_CUID, SI_SHORTNAME"); 
						
						if (null != iObj )
						{		
							String strUnvConnectionString  = ((IUniverse)iObj).buildUniverseIdString();
			
							item.setConnection(strUnvConnectionString);
						}				
					}
				}
			}
			catch (SDKException e)
			{
				// The universe connection is optional for the applet
			}		
		}

		request.setAttribute("appletparams", item);
		// getInitParameter returns null for parameters the servlet context does not define, so
		// these attributes may be null.
		request.setAttribute("webi.javaPluginPath",getServlet().getServletContext().getInitParameter("webi.javaPluginPath"));
		request.setAttribute("webi.javaPluginVersion",getServlet().getServletContext().getInitParameter("webi.javaPluginVersion"));
		request.setAttribute("webi.javaPluginMimeType",getServlet().getServletContext().getInitParameter("webi.javaPluginMimeType"));	
		request.setAttribute("applet.version",getServlet().getServletContext().getInitParameter("applet.version"));	
	}
		
}
