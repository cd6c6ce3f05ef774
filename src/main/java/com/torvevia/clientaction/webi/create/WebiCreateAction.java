package com.torvevia.clientaction.webi.create;

import com.torvevia.clientaction.shared.AppletItem;
import com.torvevia.clientaction.shared.Query;
import com.torvevia.clientaction.shared.RightsPrefs;
import com.torvevia.clientaction.shared.TraversalLogic;
import com.torvevia.clientaction.shared.Utility;
import com.torvevia.rebean.wi.ReportEngine;
import com.torvevia.rebean.wi.ReportEngines;
import com.torvevia.sdk.plugin.desktop.clientaction.IClientAction;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ActionSequence;
import com.torvevia.webutil.struts.CheckSessionAction;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class WebiCreateAction extends CheckSessionAction
{
	
	private static final String WEBI_MODIFY_CUID = "AcQjD9S0usdBsBMqaVu68pI";
	private static final String QUERYHTML_HELPURL = "html_query/html/default.htm";
	private static final String HTML_HELPURL = "accessible/html/default.htm";
	private static final String JAVA_HELPURL = "java/html/default.htm";

    /**
  	* Opens the panel used to create a new Web Intelligence document,
  	* or lists the universes when none has been selected yet.
  	* @param mapping
  	* @param form
  	* @param request
  	* @param response
  	* @return
  	* @throws IOException
  	* @throws ServletException
  	* @throws SDKException
  	*/
	protected ActionForward autoWrapPerform( ActionMapping mapping,
									   ActionForm form,
									   HttpServletRequest request,
									   HttpServletResponse response )
	  throws IOException, ServletException, SDKException
	{
		
		String sessionKey = request.getParameter("appKind");
		
		//retrieved stored RigthtsPrefs object
		RightsPrefs arrp = (RightsPrefs)request.getSession().getAttribute(sessionKey + RightsPrefs.sessionAttributeName);
	
		IEnterpriseSession entSession = getEnterpriseSession(request); 
		IInfoStore i_store = this.getInfoStore(request);
		if( null == arrp )
		{
			//create the object
			arrp = new RightsPrefs(entSession, i_store );
			//place in session
			request.getSession().setAttribute(sessionKey + RightsPrefs.sessionAttributeName, arrp);
		}
	
		
		Locale loc = this.getProductLocale(request);
		ResourceBundle bundle = ResourceBundle.getBundle(
									"com.torvevia.clientaction.shared.ARResources", loc );
		
		//Check if atleast one mode is allowed
		//	(otherwise bomb-out)
		if ( (false == arrp.isWebiHtmlReportPanelAllowed()) 
				&& (false == arrp.isWebiQueryHTMLPanelAllowed())
				&& (false == arrp.isWebiJavaReportPanelAllowed()) 
				&& (false == arrp.isWebiOfflineApplicationAllowed()) )
		{
			String errMsg = bundle.getString("error.noaccess.rightsForReportPanel");
			ActionHelper.handleException(
				new Exception(errMsg),
				request,
				response,
				request.getParameter("service") + "?service=" + "error"
			);
			return null;
		}
		
				
		//if not null, something on the request for us to go further with.
		String selectedconn = arrp.getDefaultUnvConn();
		String connFromParam = request.getParameter("selectedcuid");
		if( null!=connFromParam && connFromParam.length()>0)
		{
			selectedconn=connFromParam;
		}
		
		TraversalLogic traversal = TraversalLogic.getInstance();

		//get delta info object based on id.	
		IInfoObjects tempColl = null;

		if( request.getParameter("deltaId") != null && !"".equals(request.getParameter("deltaId")) )
		{
			tempColl = traversal.getInfoObjects(i_store, new int[]{Integer.parseInt(request.getParameter("deltaId"))},
												" SI_NAME, SI_CUID, SI_ID, SI_ACTION_SEQUENCE_PARAMETERS, SI_CUID2DELTA_MAP, SI_WEB_REQUEST_PARAMETERS, SI_DELTA_METAINFO ");
		}
																					
		IDeltaStore dstor = null;
		
		if( tempColl != null && tempColl.size() > 0 )
		{
			dstor = (IDeltaStore)tempColl.get(0);
		}

		//get information on modify web service to be passed to report panels.
		//	this info will allow us to construct a url to the modify service.
		String modifyActionQuery = "SELECT SI_APPLIED_PROPERTIES FROM CI_APPOBJECTS "
						+ "WHERE SI_CUID='" + WEBI_MODIFY_CUID + "'";

		IInfoObjects webiModifyObjs = traversal.getInfoObjects(i_store, new Query(modifyActionQuery));
		if (null != webiModifyObjs && webiModifyObjs.size()>0)
		{
			IClientAction webiModify = (IClientAction)webiModifyObjs.get(0);
			
			//url of the modify action, built from its context path
	        request.setAttribute("modifyUrl", webiModify.getContextPath() + webiModify.getUrl());
	        request.setAttribute("modifyId", String.valueOf(webiModify.getID()));
	        request.setAttribute("modifyType", webiModify.getType());
	         request.setAttribute("modifyActionSet", null);
		}
									
		ActionSequence actionSeq = null;
		
		if(null != dstor)
		{
			actionSeq = new ActionSequence(dstor,
										   Integer.parseInt(ActionHelper.getParameter(request, dstor, "actId")),
										   "standalone"); 
		}
		else
		{
			actionSeq = new ActionSequence(Integer.parseInt(ActionHelper.getParameter(request, null, "actId")),
										   "standalone",
						                   request.getParameter("appKind"),
						                  i_store,
														   null,													
														   loc);

		}
		
		String contextPath = actionSeq.currentAction().getContextPath();
		String rpContextPath = ActionHelper.getContextPath(request, contextPath);
		request.setAttribute("contextPath", rpContextPath);
		request.setAttribute("ctx", actionSeq.getContext());
		
		//add objectName and actionName to display in dialog.
		request.setAttribute("objectName", bundle.getString("config.description.webi.new"));
		request.setAttribute("actionName", actionSeq.currentAction().getDisplayName());
		
		// Add the name of the help to the attributes.
		String help = actionSeq.currentAction().getHelpUrl();

		StringBuffer helpURL = new StringBuffer(help);
		//Replace with supported language
		//determine what is the supported language and 
		String support_lang = Utility.getSupportedLanguage(loc,2);
		
		int begin_index = helpURL.indexOf("%");
		if (begin_index > 1) 
		{
		    int end_index = helpURL.indexOf("%", begin_index + 1);
		    if (end_index > 2)
		    {
		    	//replace the string with the language specific.
		    	helpURL.replace(begin_index, end_index + 1, support_lang);
		    }
		}
		
		//now that all the rights are in
		//check the preferences...
		//need to account for incorrect preference
		String reportPanel = arrp.getPrefWebiReportPanel();
		
		//list the universes if no universe is selected,
		//	unless the offline application is preferred
		if ( !"R".equals(reportPanel)
				&& ( null == selectedconn  ) )
		{
			Utility.listUniverses(request, i_store, entSession);
			
			//divert to jsp to list the universes
			request.getRequestDispatcher(mapping.findForward("listuniv").getPath()).include(request, response);

		}
		else
		{
			//WebI rights
			//if actual report panel doesn't match anything
			boolean invalidPreferenceValue = ((!arrp.isWebiHtmlReportPanelAllowed() && reportPanel.equals("H"))
					|| (!arrp.isWebiJavaReportPanelAllowed() && reportPanel.equals("J")) 
					|| (!arrp.isWebiQueryHTMLPanelAllowed() && reportPanel.equals("I")) 
					|| (!arrp.isWebiOfflineApplicationAllowed() && reportPanel.equals("R")));
					
			if (invalidPreferenceValue)
			{
				if (arrp.isWebiQueryHTMLPanelAllowed())
				{
					reportPanel = "I";
				}
				else if (arrp.isWebiJavaReportPanelAllowed())
				{
					reportPanel = "J";
				}
				else if (arrp.isWebiHtmlReportPanelAllowed())
				{
					reportPanel =  "H";
				}
				else if (arrp.isWebiOfflineApplicationAllowed())
				{
					reportPanel = "R";
				}	
			}
			
			// Get language string to pass to WebI report panel 
			String lang = loc.getLanguage();
			
			if(lang.equals("zh"))
			{ 
				lang = lang + "_" + loc.getCountry();
			}
			
			if("J".equals(reportPanel))
			{	
				helpURL = helpURL.append(JAVA_HELPURL);
				request.setAttribute("helpURL",helpURL.toString());
				gotoApplet(request, selectedconn);
				
				String processedLoc = loc.toString();
				request.setAttribute("lang", processedLoc);
				
				request.getRequestDispatcher(mapping.findForward("popapplet").getPath()).include(request, response);
				
			}				
			else if ("R".equals(reportPanel)) 
			{
				helpURL = helpURL.append(JAVA_HELPURL);
				request.setAttribute("helpURL",helpURL.toString());
				String sUrlBase;
				String sDocExt;
				
				// Get the communication link url.
				//   The communication link url is expected to be in request parameter "urlBase".
				sUrlBase = request.getParameter("urlBase");
				
				if (sUrlBase == null )
				{
					//have the client post back with the url base
					request.setAttribute("postBackUrl",actionSeq.currentAction().getUrl());
					return mapping.findForward("getUrlBase");
				}
				
				sDocExt = "wid";

				request.setAttribute("nDocId",request.getParameter("objIds"));
				request.setAttribute("sDocExt",sDocExt);
				request.setAttribute("urlBase", sUrlBase);
				request.setAttribute("sOpenMode", "C");
				return mapping.findForward("launchWebIOfflineApplication");
			}
			else
			{
				String createMode = reportPanel;
				if (createMode.equals("I"))
				{
					helpURL = helpURL.append(QUERYHTML_HELPURL);
				} 
				else if (createMode.equals("H"))
				{	
					helpURL = helpURL.append(HTML_HELPURL);
				}
				
				request.setAttribute("helpURL",helpURL.toString());
					
				
				String viewMode  = arrp.getPrefWebiViewMode();
				//there may be a scenario, in which we have an invalid setting of interactive viewing for folder creation
				if( !arrp.isWebiInteractiveViewingAllowed() && viewMode.equals("I") )
				{
					viewMode = "H";
				}
				
				//additional functionality needed for create.
				
				String url = ActionHelper.getContextPath(request, "/AnalyticalReporting");
				
				if("H".equals(reportPanel))
				{
					url +="/querywizard/index.jsp?viewType="+ viewMode + "&";
				}
				else
				{
					//java
					url += "/viewers/cdz_adv/openQueryPanel.jsp?kind=Webi&";
				}
				//store the enterprise session for the report panel
				request.getSession().setAttribute("CE_ENTERPRISESESSION", entSession);

				//unvid
				url+="unvid="+selectedconn;
				//language
				url += "&lang=" + lang;
				
				//appkind
				url += "&appKind=" + request.getParameter("appKind");
								
				request.setAttribute("viewUrl", url);
				//forward to the view page
				request.getRequestDispatcher("/jsp/common/webiview.jsp").forward(request, response);
								
			}
		}
		return null;
	}

	/**
	 * Sets up the request attributes needed to open the Java report panel applet.
	 * 
	 * @param request
	 * @param selectedConn
	 */
	protected void gotoApplet(HttpServletRequest request, String selectedConn)
	  throws SDKException
	{
			ReportEngines reportEngines = Utility.getReportEngines(request, this.getEnterpriseSession(request));
			ReportEngine engine = Utility.getReportEngine(request, reportEngines, "CrystalEnterprise.Webi");
			String instanceID = engine.createServerInstance();
			//comma delimiter between WI session and CDZ session
			List idParts = Utility.split( instanceID, "," );
			AppletItem item = new AppletItem();
			item.setWISession((String)idParts.get(0));
			item.setCDZSession((String)idParts.get(1));
			item.setConnection(selectedConn);  
			
			request.setAttribute( "appletparams", item );
	
			//setup the plugin attributes
			request.setAttribute( "webi.javaPluginPath", getServlet().getServletContext().getInitParameter( "webi.javaPluginPath" ) );
			request.setAttribute( "webi.javaPluginVersion", getServlet().getServletContext().getInitParameter( "webi.javaPluginVersion" ) );
			request.setAttribute( "webi.javaPluginMimeType", getServlet().getServletContext().getInitParameter( "webi.javaPluginMimeType" ) );	
			request.setAttribute( "applet.version", getServlet().getServletContext().getInitParameter( "applet.version" ) );	
	}
}
//end WebiCreateAction
