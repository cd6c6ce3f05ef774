/*
 * Serves a view request on a Webi document. It reads an optional delta store named by deltaId,
 * then runs a batch query for the target object and for a fixed modify client action. It builds an
 * ActionSequence either from that store or from request parameters, saving a new delta store when
 * the sequence has more than one action. It publishes context, help and modify details as request
 * attributes and marks unread Inbox items as read. It swaps the object for its latest instance
 * unless told to bypass it. It then forwards to the Webi viewer page, or redirects to a content
 * page for other program ids.
 */
package com.torvevia.clientaction.webi.view;

import com.torvevia.clientaction.shared.RightsPrefs;
import com.torvevia.clientaction.shared.TraversalLogic;
import com.torvevia.clientaction.shared.Utility;
import com.torvevia.sdk.plugin.desktop.clientaction.IClientAction;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.webutil.Encoder;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ActionSequence;
import com.torvevia.webutil.struts.CheckSessionAction;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * WebiViewAction handles the processing of a View request
 * on a given Webi InfoObject.
 *
 */
public class WebiViewAction extends CheckSessionAction
{
	/**
	 * Properties fetched for the latest instance; they include SI_PROGID, which the final branch
	 * reads to pick the viewer.
	 */
	protected static final String PROPS =
		"SI_PROGID,"
		+ " SI_FILES,"
		+ " SI_LAST_SUCCESSFUL_INSTANCE_ID,"
                + " SI_PARENTID,"
                + " SI_MARKED_AS_READ, SI_LOC_NAMES, SI_LOC_ORIGINAL_LOCALE";


	/**
	 * CUID of the client action queried in the batch below; its context path, URL, id and type
	 * become the modify* request attributes.
	 */
	private static final String WEBI_MODIFY_CUID = "AcQjD9S0usdBsBMqaVu68pI";

	protected ActionForward autoWrapPerform(ActionMapping mapping,
											ActionForm form,
											HttpServletRequest request,
											HttpServletResponse response)
   	throws IOException, ServletException, SDKException
   	{

    	// Get the Traversal Logic instance
    	TraversalLogic traversal = TraversalLogic.getInstance();

    	// get the infostore
    	IInfoStore infoStore = getInfoStore(request);

		IInfoObjects tempColl = null;
		// Only a non-empty deltaId loads a delta store; parseInt throws NumberFormatException if
		// the value is not an integer.
		if (request.getParameter("deltaId") != null && ! "".equals(request.getParameter("deltaId"))) {
			tempColl = traversal.getInfoObjects(infoStore,
												 new int[] {Integer.parseInt(request.getParameter("deltaId")) },
												 " SI_NAME, SI_CUID, SI_ID, SI_ACTION_SEQUENCE_PARAMETERS, SI_CUID2DELTA_MAP, SI_WEB_REQUEST_PARAMETERS, SI_DELTA_METAINFO ");
		}

		IInfoObject temp = null;
		IDeltaStore dstor = null;
		// An empty result leaves temp and dstor null, and later parameter lookups then receive
		// null as their stored source.
		if (tempColl != null && tempColl.size() > 0) {
			temp = (IInfoObject)tempColl.get(0);
			dstor = (IDeltaStore)temp;
		}

		// objIds is parsed here as a single integer, so "42" gives 42 while a value that is not a
		// plain integer makes parseInt throw.
		int id = Integer.parseInt(ActionHelper.getParameter(request, dstor, "objIds"));


		String objQuery =
	                new StringBuffer().append(
			 "SELECT SI_ID, SI_CUID, SI_NAME, SI_AUTOSAVE_ORIGINAL_DOCID, SI_SCHEDULEINFO, SI_PROCESSINFO, SI_COMPONENT, SI_PARENTID, SI_INSTANCE, SI_LAST_SUCCESSFUL_INSTANCE_ID,")
			   .append(" SI_SCHEDULE_STATUS, SI_OWNERID, SI_PROGID, SI_KIND, SI_UPDATE_TS, SI_DELTA_METAINFO,")
                           .append(" SI_LOC_NAMES, SI_LOC_ORIGINAL_LOCALE")
			   .append(" FROM CI_INFOOBJECTS, CI_APPOBJECTS")
			   .append(" WHERE SI_ID IN ( ")
			   .append(id)
			   .append(" )")
			   .toString();

		String modifyActionQuery =
                    "SELECT SI_APPLIED_PROPERTIES FROM CI_APPOBJECTS"
                    + " WHERE SI_CUID='"
                    + WEBI_MODIFY_CUID
                    + "'";

		String[] queries = new String[] { objQuery, modifyActionQuery };

		// Both result sets are required; with fewer than two, the request is rejected as an
		// invalid object id. The code below also assumes each set holds at least one object.
		ArrayList batchResults = traversal.batchQueryInfoObjects(infoStore, queries);
		if (batchResults.size() < 2)
		    	throw new SDKException.InvalidObjectID(id);

		IInfoObjects objs = (IInfoObjects)batchResults.get(0);
		IInfoObjects webiModifyObjs = (IInfoObjects)batchResults.get(1);
        IInfoObject obj = (IInfoObject)objs.get(0);

		boolean isNew = false;
        IProperty propOriginId = obj.properties().getProperty(PropertyIDs.SI_AUTOSAVE_ORIGINAL_DOCID);
		// A stored original doc id of "-1" marks the document as new, and viewWebi then adds
		// isNew=true to the viewer URL.
		if (null != propOriginId && "-1".equals(propOriginId.toString()))
			isNew = true; 

		IClientAction webiModify = (IClientAction)webiModifyObjs.get(0);

		// get modify action info
			request.setAttribute("modifyUrl", webiModify.getContextPath() + webiModify.getUrl());
			request.setAttribute("modifyId", String.valueOf(webiModify.getID()));
			request.setAttribute("modifyType", webiModify.getType());
			// no action set applies when a single document is opened
			request.setAttribute("modifyActionSet", null);


                Locale loc = getProductLocale(request);	

		ActionSequence actionSeq = null;
		// With a delta store, any delta saved under the object's CUID is applied to obj before
		// viewing, and the sequence is restored from the store. Otherwise the sequence is built
		// from the actId, ctx, appKind and objIds parameters and the product locale.
		if (null != temp) {
			dstor = (IDeltaStore)temp;
			String delta = dstor.getStoredDelta(obj.getCUID());
			if (delta != null) {
				obj.applyDelta(delta);
			}
			actionSeq = new ActionSequence(dstor, Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")), ActionHelper.getParameter(request, temp, "ctx"));
		} else {
			actionSeq =
			new ActionSequence(Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")),
			   				   ActionHelper.getParameter(request, temp, "ctx"),
			   				   ActionHelper.getParameter(request, temp, "appKind"),
							   infoStore,
							   ActionHelper.parseObjIds(ActionHelper.getParameter(request, temp, "objIds")),
                                                           loc);
			// A sequence of more than one action is stored in a new delta store object. It is
			// added to the existing collection or to a fresh one, parented to the session folder
			// and saved after the sequence is written into it.
			if (!actionSeq.isASingleAction())
			{
			
			  	// get the delta store plugin type.
				IPluginInfo plugin = infoStore.getPluginMgr().getPluginInfo("CrystalEnterprise.DeltaStore");

			
				tempColl = (tempColl == null) ? infoStore.newInfoObjectCollection():tempColl;
			
				temp =  tempColl.add(plugin); 
				dstor = (IDeltaStore)temp;

				dstor.setParentID(infoStore.getSessionFolderID());
				dstor.setTitle("temp" + dstor.getID());   
				actionSeq.store(dstor, infoStore);
				dstor.save();
			}
		}
		
		String contextPath = actionSeq.currentAction().getContextPath();
		String rpContextPath = ActionHelper.getContextPath(request, contextPath);
		request.setAttribute("contextPath", rpContextPath);
		request.setAttribute("ctx", actionSeq.getContext());

		String help = actionSeq.currentAction().getHelpUrl();
		StringBuffer helpURL = new StringBuffer(help);
		String lang = Utility.getSupportedLanguage(loc, 2);

		// replace the %...% token in the help URL with the language
		int begin_index = helpURL.indexOf("%");
		// Swaps the first %...% token for the language code, for example "h/%lang%/x" with "en":
		// begin 2, end 7, result "h/en/x". A % at index 0 or 1, or a closing % at index 2 or
		// lower, leaves the URL unchanged.
		if (begin_index > 1) {
			int end_index = helpURL.indexOf("%",begin_index+1 );
			if (end_index > 2) {
				helpURL.replace(begin_index, end_index+1, lang);
			} 

		}
		request.setAttribute("helpURL", helpURL.toString());
		request.setAttribute("objectName", obj.getTitle());
		request.setAttribute("actionName", actionSeq.currentAction().getDisplayName());

		// Retrieve sEntry value (if any)
		String sEntry = null;

		// Reset objId value using id param if present
		String objIdStr = request.getParameter("id");
		// The parameters are tried in the order id, then objIds, then sEntry; sEntry is read only
		// when both ids are empty, and the request fails with InvalidArg if all three are empty.
		if (null == objIdStr || "".equals(objIdStr)) {
			objIdStr = request.getParameter("objIds");
			if (null == objIdStr || "".equals(objIdStr)) {
				sEntry = request.getParameter("sEntry");
				if (null == sEntry || "".equals(sEntry)) {
					// Invalid parameter!
					throw new SDKException.InvalidArg();
				}
			}
		}

		// Store the enterprise session for the Webi viewer
		request.getSession().setAttribute("CE_ENTERPRISESESSION", getEnterpriseSession(request));

		// An sEntry request goes straight to the viewer, skipping the mark-as-read step and the
		// latest-instance lookup.
		if (null != sEntry)
			return viewWebi(mapping, request, response, null, sEntry, rpContextPath, actionSeq, isNew);

		// The obj now reads MarkedAsRead property. If under Inbox and if not yet set, set it.
		IInfoObject parent = obj.getParent();
		
		// Marks the object read only when its parent is an Inbox, it is still unread and the
		// security check for right 6 passes; committing objs persists the change, since obj came
		// from that collection.
		if (null !=parent && !obj.isMarkedAsRead() && "Inbox".equals(parent.getKind())) {
			if (obj.getSecurityInfo().checkRight(6)) {
					obj.setMarkedAsRead(true);
					infoStore.commit(objs);
			}
		}

		// Will be true unless bypassLatestInstance is set to true.
		if (viewLastInstance(request, obj)) {
			// When an instance is found, both the viewed object and the id sent to the viewer
			// switch to it; otherwise the document itself is viewed.
			IInfoObject instance = TraversalLogic.getLastInstance(obj, PROPS, infoStore);
			if (null != instance) {
				obj = instance;
				objIdStr = String.valueOf(obj.getID());
			}
		}

            // Webi program ids are forwarded to the Webi viewer; any other format is redirected to
            // the content page, and null is returned because the response is already handled.
            if ("CrystalEnterprise.Webi".equals(obj.properties().getProperty(CePropertyID.SI_PROGID).getValue()))
                return viewWebi(mapping, request, response, objIdStr, null, rpContextPath, actionSeq, isNew);
            else
                viewFormatInstance(request, response, obj, actionSeq);

		return null;
	}

	protected ActionForward viewWebi(ActionMapping mapping,
								   HttpServletRequest request,
								   HttpServletResponse response ,
								   String objIdStr,
								   String sEntry,
								   String rpContextPath,
								   ActionSequence actionSeq,
								   boolean isNew)
	throws SDKException.InvalidArg, SDKException, IOException, ServletException
	{
                // Get/Store ActionRight Preferences in the session.
                String sessionKey = request.getParameter("appKind");
                // Rights preferences are cached in the session under appKind plus the shared
                // attribute name, so they are built only on the first view for each kind.
                RightsPrefs arrp = (RightsPrefs) request.getSession().getAttribute(sessionKey + RightsPrefs.sessionAttributeName);
                if (arrp == null) {
                        arrp = new RightsPrefs(getEnterpriseSession(request), getInfoStore(request));
                        request.getSession().setAttribute(sessionKey + RightsPrefs.sessionAttributeName, arrp);
                }

                StringBuffer url =new StringBuffer(rpContextPath + "/viewers/cdz_adv/viewDocument.jsp?");


			    String viewMode = request.getParameter(OPENDOC_OUTPUTFORMAT);
				// An explicit sOutputFormat overrides the stored preference, and "I" still drops
				// to "H" when interactive viewing is not allowed.
				if (null == viewMode || "".equals(viewMode)) viewMode = arrp.getPrefWebiViewMode();

                                // if interactive viewing is requested, check that it
                                // is allowed; otherwise fall back to H.
                                if("I".equals(viewMode) && !arrp.isWebiInteractiveViewingAllowed())
                                    viewMode = "H";

                                Locale loc = getProductLocale(request);  
                                String lang = loc.getLanguage();
		// Only Chinese keeps the country, for example zh with CN gives "zh_CN"; other locales send
		// just the language.
		if (lang.equals("zh"))
		{
			lang += "_" + loc.getCountry();
		}
		if (objIdStr != null)
			url.append("id=" + Encoder.encodeURL(objIdStr));
		else
			url.append("sEntry=" + Encoder.encodeURL(sEntry));
                                // Every incoming parameter with a non-empty name is copied
                                // URL-encoded, so the viewer may also receive id or objIds
                                // alongside the id or sEntry added above.
                                Enumeration paramNames = request.getParameterNames();
                                while(paramNames.hasMoreElements())
                                {
                                    String key = (String)paramNames.nextElement();
                                    String val = request.getParameter(key);
                                    
                                    if(null!=key && !"".equals(key))
                                        url.append("&" + Encoder.encodeURL(key)  + "=" + Encoder.encodeURL(val));
                                }
				// entSession passes the name of the session attribute set in autoWrapPerform, not
				// the session itself.
				url.append("&kind=Webi" 
							+ "&iventrystore=widtoken&ViewType=" + Encoder.encodeURL(viewMode) 
							+ "&entSession=" + "CE_ENTERPRISESESSION"
							+ "&lang=" + lang);

                                if (isNew) {
                                        url.append("&isNew=true");
                                        
                                }
				request.setAttribute("viewUrl", url.toString());
				url = null;

				// The viewer URL reaches webiview.jsp through the viewUrl attribute on a
				// server-side forward.
				request.getRequestDispatcher("/jsp/common/webiview.jsp").forward(request, response);
				
               return null;
	}

	protected boolean viewLastInstance(HttpServletRequest request, IInfoObject object)
	{
	    // Returns true unless bypassLatestInstance equals "true" in any letter case; the object
	    // argument is not consulted.
	    return ! "true".equalsIgnoreCase(request.getParameter("bypassLatestInstance"));
	}

	protected void viewFormatInstance(HttpServletRequest request,
									  HttpServletResponse response, 
									  IInfoObject obj, 
									  ActionSequence sequence) 
	throws SDKException, ServletException, IOException 
	{
		// Builds the content page URL under the /AnalyticalReporting context with the object id,
		// then lets createActionUrl add the current action's id before redirecting.
		String viewerUrl = ActionHelper.getContextPath(request, "/AnalyticalReporting") + VIEW_CONTENT
							 + "?id=" + obj.getID();
		viewerUrl = ActionHelper.createActionUrl(request,
												 viewerUrl,
												 "" + sequence.currentAction().getId(),
												 null);

		Utility.redirectToUrl(response, viewerUrl);
	}
	
	public static final String VIEW_CONTENT = "/jsp/shared/viewContent.jsp";
	private static final String OPENDOC_ID = "id";
	/**
	 * Request parameter name read in viewWebi as the requested view mode.
	 */
	private static final String OPENDOC_OUTPUTFORMAT = "sOutputFormat";
}
