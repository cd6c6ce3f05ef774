/*
 * Struts action that shows and saves one user's view-mode preference, either alone or as one step
 * of a multi-action sequence. The deltaId parameter selects a delta-store object. When that object
 * exists, the user's pending changes and the action sequence are restored from it. Otherwise a new
 * sequence is built, and a sequence of more than one action also gets a new saved delta store. The
 * cmd parameter then chooses submit, cancel or loading the current preference.
 */
package com.torvevia.clientaction.user.deskipreferences;

import com.torvevia.clientaction.shared.Query;
import com.torvevia.clientaction.shared.RightsPrefs;
import com.torvevia.clientaction.shared.TraversalLogic;
import com.torvevia.clientaction.shared.Utility;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ActionSequence;
import com.torvevia.webutil.struts.CheckSessionAction;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.plugin.desktop.user.IUser;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class User_DeskiPreferencesAction extends CheckSessionAction
{

    public ActionForward autoWrapPerform(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException, SDKException
    {
        IInfoObject infoObject 		= null;
        IDeltaStore deltaStore 		= null;
        TraversalLogic traversal	= TraversalLogic.getInstance();
        IInfoStore infoStore		= getInfoStore(request);
        
        // parseInt throws unless deltaId is an integer; an empty result, meaning no such object,
        // leaves temp null below.
        IInfoObjects tempColl		= 	traversal.
			getInfoObjects(infoStore, 
					new int[]{Integer.parseInt(request.getParameter("deltaId"))}, 
					" SI_NAME, SI_CUID, SI_ID, SI_ACTION_SEQUENCE_PARAMETERS, SI_CUID2DELTA_MAP, SI_WEB_REQUEST_PARAMETERS, SI_DELTA_METAINFO ");
			
		IInfoObject temp			=	null;
		if(tempColl.size()>0)
			temp					= (IInfoObject)tempColl.get(0);
	
		int id						= 0;
		
		// Falls back to the session user when objIds is absent, empty or the text null, so by
		// default the caller edits their own preferences.
		String userId = ActionHelper.getParameter(request, temp, "objIds"); 
		if (null != userId && !"".equals(userId) && !"null".equals(userId))
			id = Integer.parseInt(userId);
		else
			id = getEnterpriseSession(request).getUserInfo().getUserID();
		
		Query userQry = new Query(" STATIC ", "CI_APPOBJECTS, CI_SYSTEMOBJECTS, CI_INFOOBJECTS", "SI_ID='"+id+"'", null);
		IInfoObjects objs = traversal.getInfoObjects(infoStore, userQry);

		if(objs.size()>0) {
			infoObject = 	(IInfoObject)objs.get(0);
		}else{
    		throw new SDKException.InvalidObjectID(request.getParameter("objIds"));
    	}
		
		String cmd = request.getParameter("cmd");
		ActionSequence actionSeq = null;

		if (null != temp) {
			deltaStore = (IDeltaStore)temp;

			// Pending changes from earlier steps are applied to the freshly queried user, so the
			// page shows them rather than the committed values.
			String delta		=	deltaStore.getStoredDelta(infoObject.getCUID());

			if (null != delta) {
				infoObject.applyDelta(delta);
			}
			
			actionSeq = 	new ActionSequence(deltaStore, 
					Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")),
					ActionHelper.getParameter(request, temp, "ctx"));
		}
		else { // create instance of deltaStore
			actionSeq = new ActionSequence(
					Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")),
					ActionHelper.getParameter(request, temp, "ctx"),
					infoStore,
					ActionHelper.parseObjIds(ActionHelper.getParameter(request, temp, "objIds")),
					getProductLocale(request));

			// A multi-action sequence needs a delta store to carry changes between steps, so one
			// is created in the session folder, given the sequence and saved. A single action
			// instead records the user's update timestamp for the submit check.
			if (!actionSeq.isASingleAction()) {
				IPluginInfo plugin	=	infoStore.getPluginMgr().getPluginInfo("CrystalEnterprise.DeltaStore");

				temp				= 	 tempColl.add(plugin);	
				deltaStore			= (IDeltaStore)temp;
				
				deltaStore.setParentID(infoStore.getSessionFolderID());
				deltaStore.setTitle("temp" + deltaStore.getID());
				actionSeq.store(deltaStore, infoStore );
				deltaStore.save();
			}
			else
				request.setAttribute("ts",new Long(infoObject.getUpdateTimeStamp().getTime()));
		}
	
		String contextPath 			= 	actionSeq.currentAction().getContextPath();
		String rpContextPath 		= 	ActionHelper.getContextPath(request, contextPath);
		// Prefix of the resolved path before the action's own context path; /root/prefs with
		// context path /prefs gives /root, later used to build the next action's URL.
		String rpContext 			= 	rpContextPath.substring(0, rpContextPath.indexOf(contextPath));
	
		request.setAttribute("contextPath", rpContextPath);
		request.setAttribute("ctx",actionSeq.getContext());
		request.setAttribute("helpURL", actionSeq.currentAction().getHelpUrl());

		User_DeskiPreferencesBean prefForm = new User_DeskiPreferencesBean(request, deltaStore);
		
		if("submit".equals(cmd))
		{
			// With no delta store the user is committed directly, so a ts parameter differing from
			// the current update timestamp means the user changed since the form was shown, and
			// the save is refused.
			if ( null == deltaStore ){
	    		long updateTs		= infoObject.getUpdateTimeStamp().getTime();
	    		long ts				= Long.parseLong(request.getParameter("ts"));

	    		if(updateTs!=ts){
					throw new SDKException.OriginalObjectHasChanged(new Integer(infoObject.getID()), infoObject.getTitle(), infoObject.getKind());
	    		}
			}

			savePreferences(infoObject, prefForm, request);
	
			// On the last step outside single-page mode, the user is committed, the delta store
			// deleted and the caller told the sequence is done.
			if (null == actionSeq.nextAction() && !"singlepage".equals(actionSeq.getContext())) {
				infoStore.commit(objs);
				
				if(deltaStore!=null)
					deltaStore.deleteNow();
				
				ActionHelper.onDoneOrCancelCallback(response, contextPath, "done", request.getParameter("actId"));
			}
			else {
				// Mid-sequence with a delta store, only the store is committed, holding the user's
				// delta, so the user object stays uncommitted until the last step.
				if (null != deltaStore) {
					String delta			= 	infoObject.getDelta();

					deltaStore.setDelta(infoObject.getCUID(), delta);
					infoStore.commit(tempColl);
				}
				else
					infoStore.commit(objs);
		
				if (null != actionSeq.nextAction()) {
					String nextActionUrl =	ActionHelper.createActionUrl(
						rpContext + 
							actionSeq.nextAction().getContextPath() + 
							actionSeq.nextAction().getUrl(),
							null, request);
					ClientUtils.redirectToUrl(response, nextActionUrl, 0);
				}
				else if("singlepage".equals(actionSeq.getContext()))
					Utility.callParentSubmitNext(response);
			}

			return null;
		}
		else if ("cancel".equals(cmd))
		{
			if(deltaStore!=null)
				deltaStore.deleteNow();
			
			ActionHelper.onDoneOrCancelCallback(response, contextPath, "cancel", request.getParameter("actId"));
			return null;
		}
		else if(null == cmd || "".equals(cmd))
		{
			initPreferences(infoObject, request, prefForm);
		}

		// Also reached for unrecognised cmd values, which skip initPreferences and keep only the
		// values the bean read from the request.
		request.setAttribute("prefForm", prefForm);
		return mapping.findForward("default");
    }

	/**
	 * Overrides the form's view mode only when the profile holds a non-empty value.
	 */
	private void initPreferences(IInfoObject infoObject,
			HttpServletRequest request, User_DeskiPreferencesBean prefForm) throws SDKException 
	{
		IUser user 	= (IUser)infoObject;
		Utility.createClientPropertyBag(user, getInfoStore(request));
		
		String tempProp=user.getProfileString("DOCUMENT_DIViewTechno"); 
		
		if (null != tempProp && !"".equals(tempProp))
			prefForm.setViewMode(tempProp);
	}
	
	/**
	 * Only modifies the user object; autoWrapPerform commits it. The session entry cached under
	 * the appKind key is also removed.
	 */
	private void savePreferences(IInfoObject infoObject, 
			User_DeskiPreferencesBean prefForm, HttpServletRequest request) throws SDKException 
	{
		IUser user 	= (IUser)infoObject;
		user.setProfileString("DOCUMENT_DIViewTechno", prefForm.getViewMode());

		//invalidate the cached session attribute for this application kind
		String sessionKey = request.getParameter("appKind");
		request.getSession().removeAttribute(sessionKey + RightsPrefs.sessionAttributeName);
	}
}
