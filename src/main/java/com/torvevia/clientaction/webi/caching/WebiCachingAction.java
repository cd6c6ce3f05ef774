/*
 * Shows and saves which output types of one document are pre-cached, and for which content
 * locales, either as a single action or as one step of a multi-step action sequence.
 * autoWrapPerform loads an optional temporary delta-store object named by deltaId and the target
 * object named by objIds, and replays any pending delta onto the target. It then acts on cmd. An
 * empty cmd shows the form filled by initCachingOptions. A submit writes the form through
 * saveCachingOptions and then either commits the object or keeps the change as a delta. A cancel
 * discards the delta store. A single action guards against concurrent edits with a timestamp,
 * while a sequence carries its pending edits between steps in the delta store.
 */
package com.torvevia.clientaction.webi.caching;

import com.torvevia.clientaction.shared.Query;
import com.torvevia.clientaction.shared.TraversalLogic;
import com.torvevia.clientaction.shared.Utility;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.sdk.plugin.desktop.webi.IPrecacheType;
import com.torvevia.sdk.plugin.desktop.webi.IPrecacheTypes;
import com.torvevia.sdk.plugin.desktop.webi.IWebi;
import com.torvevia.sdk.plugin.desktop.webi.IWebiProcessingInfo;
import com.torvevia.sdk.plugin.desktop.webintelligence.IWebIntelligence;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ActionSequence;
import com.torvevia.webutil.struts.CheckSessionAction;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class WebiCachingAction extends CheckSessionAction
{
	/**
	 * Returns the "default" forward only for an empty command; submit and cancel write their own
	 * response (callback, redirect or parent call) and return null, as does any other command
	 * value.
	 */
	public ActionForward autoWrapPerform(ActionMapping mapping,
			ActionForm form,HttpServletRequest request,
			HttpServletResponse response)throws IOException, ServletException, SDKException 
	{
		IInfoObject infoObject = null;
		IDeltaStore deltaStore = null;
		TraversalLogic traversal = TraversalLogic.getInstance();
		IInfoStore infoStore = getInfoStore(request);
		IInfoObjects tempColl;
		// A missing or non-numeric deltaId makes parseInt throw NumberFormatException before any
		// other lookup runs.
		tempColl = traversal.getInfoObjects(infoStore,new int[]{Integer.parseInt(request.getParameter("deltaId"))}," SI_NAME, SI_CUID, SI_ID, SI_ACTION_SEQUENCE_PARAMETERS, SI_CUID2DELTA_MAP, SI_WEB_REQUEST_PARAMETERS, SI_DELTA_METAINFO ");
		IInfoObject temp = null;

		// if there is no error , and if temp exists
		if (tempColl.size() > 0) 
		{
			temp = (IInfoObject) tempColl.get(0);
		}

		// retrieve the original object; quotes in the id are doubled so the value stays inside the literal
		String objIdsParam = request.getParameter("objIds");
		Query userQry = new Query(
			"SI_ID, SI_CUID, SI_NAME, SI_AUTOSAVE_ORIGINAL_DOCID, SI_SCHEDULEINFO, SI_PROCESSINFO, SI_COMPONENT, SI_PARENTID, SI_INSTANCE, SI_LAST_SUCCESSFUL_INSTANCE_ID, SI_SCHEDULE_STATUS, SI_OWNERID, SI_PROGID, SI_KIND, SI_UPDATE_TS, SI_DELTA_METAINFO, SI_LOC_NAMES, SI_LOC_ORIGINAL_LOCALE",
			"CI_APPOBJECTS, CI_SYSTEMOBJECTS, CI_INFOOBJECTS",
				
			"SI_ID='" + (objIdsParam == null ? null : objIdsParam.replace("'", "''")) + "'",null);
		// Only the first match is used; an empty result skips straight to the InvalidObjectID at
		// the end.
		IInfoObjects objs = traversal.getInfoObjects(infoStore,userQry);
		
		if (objs.size() > 0)
		{
			infoObject = (IInfoObject) objs.get(0);
			
			//get the current command
			String cmd = request.getParameter("cmd");
			
			ActionSequence actionSeq = null;

			//initiate an action sequence
			if (null != temp) 
			{
				//there is an active action sequence
				deltaStore = (IDeltaStore) temp;
				
				//apply the delta and continue
				String delta = deltaStore.getStoredDelta(infoObject.getCUID());
				
				// A null delta means earlier steps left no pending edits for this object, so it is
				// used as loaded.
				if (delta != null) 
				{
					infoObject.applyDelta(delta);
				}

				// Continuing a sequence: the stored object carries the sequence state, and actId
				// and ctx are resolved by ActionHelper.getParameter from both the request and that
				// object.
				actionSeq = new ActionSequence(deltaStore,
						Integer.parseInt(ActionHelper.getParameter(
								request, temp, "actId")),
						ActionHelper.getParameter(request, temp, "ctx"));
			} 
			else 
			{
				//there is no active action sequence
				//start a new action sequence
				actionSeq = new ActionSequence(Integer
						.parseInt(ActionHelper.getParameter(
								request, temp, "actId")),
						ActionHelper.getParameter(request, temp, "ctx"),
						request.getParameter("appKind"), infoStore,
						ActionHelper.parseObjIds(ActionHelper
								.getParameter(request, temp,
										"objIds")),
						getProductLocale(request));
				
				//create the temporary object when needed 
				if (!actionSeq.isASingleAction()) 
				{
					// Several actions need a place to keep edits between steps, so a delta-store
					// object is added to tempColl, put in the session folder, titled from its own
					// ID, given the sequence state and saved.
					IPluginInfo plugin = infoStore.getPluginMgr().getPluginInfo("CrystalEnterprise.DeltaStore");
						
					temp = tempColl.add(plugin);
						
					deltaStore = (IDeltaStore) temp;
							
					deltaStore.setParentID(infoStore.getSessionFolderID());
					deltaStore.setTitle("temp" + deltaStore.getID());
					actionSeq.store(deltaStore, infoStore);
					deltaStore.save();
				} 
				else 
				{
					//get the timestamp for concurrency control
					request.setAttribute("ts", new Long(infoObject.getUpdateTimeStamp().getTime()));
				}
			}

			String contextPath = actionSeq.currentAction().getContextPath();
			String rpContextPath = ActionHelper.getContextPath(request, contextPath);
			// rpContext is whatever precedes the action's own context path in the resolved path,
			// e.g. action path "/caching" inside "/app/caching" gives "/app"; it prefixes the next
			// action's URL below.
			String rpContext = rpContextPath.substring(0, rpContextPath.indexOf(contextPath));
			request.setAttribute("contextPath", rpContextPath);
			request.setAttribute("ctx", actionSeq.getContext());
			request.setAttribute("helpURL", actionSeq.currentAction().getHelpUrl());
			// The bean reads the posted fields through ActionHelper.getParameter together with
			// deltaStore, which is null for a single action.
			WebiCachingBean cachingForm = new WebiCachingBean(request,deltaStore);
			if ("submit".equals(cmd))
			{
				//check whether the timestamp has changed
				if ( null == deltaStore )
				{
					// Only a single action (no delta store) checks concurrency: the posted ts must
					// equal the object's current update time, which was put in the request when
					// the page was shown; a difference means the object was saved by someone else
					// in between.
					long updateTs = infoObject.getUpdateTimeStamp().getTime();
					long ts = Long.parseLong(request.getParameter("ts"));
					 
					if(updateTs!=ts)
					{
						throw new SDKException.OriginalObjectHasChanged(new Integer(infoObject.getID()),infoObject.getTitle(),infoObject.getKind());
					}
				}
				
				//process the property
				saveCachingOptions(infoObject,cachingForm);
						
				//commit if this is the last action of the sequence
				if(null== actionSeq.nextAction() && 
					!"singlepage".equals(actionSeq.getContext()))
				{
					//delete the temporary object or save the original object   
					infoStore.commit(objs); 
					
					// The real object is already committed, so the temporary store is removed; it
					// is null for a single action.
					if(deltaStore != null){
						deltaStore.deleteNow();
					}
					
					//notify the client
					ActionHelper.onDoneOrCancelCallback(response,contextPath,"done",request.getParameter("actId"));
				}
				else
				{	
					// Mid-sequence, the object itself is not committed: its delta is kept in the
					// store under its CUID and only the store is committed, so the next step
					// replays it at load time.
					if (deltaStore != null)
					{
						//store the delta into the temporary object
						String delta = infoObject.getDelta();
						deltaStore.setDelta(infoObject.getCUID(), delta);
						
						//save the temporary object to the repository
						infoStore.commit(tempColl);
					}
					else
						infoStore.commit(objs);
					
					// The redirect URL joins rpContext, the next action's context path and its
					// URL, and passes the next action's ID as the action id.
					if(null != actionSeq.nextAction())
					{
						String nextActionUrl = ActionHelper.createActionUrl(request,rpContext + actionSeq.nextAction().getContextPath() + actionSeq.nextAction().getUrl(),
							actionSeq.nextAction().getId() + "",null);
							
						ClientUtils.redirectToUrl(response,nextActionUrl,0);
					} 
					else 
					{
						// With no next action in a single-page context, the object was committed
						// just above and the parent page is asked to submit the next step.
						if("singlepage".equals(actionSeq.getContext()))
						{
							Utility.callParentSubmitNext(response);
						}
					}
				}
			}
			else if("cancel".equals(cmd))
			{
				// Cancel discards pending sequence edits; the original object is never committed
				// on this path.
				if(deltaStore != null){
					deltaStore.deleteNow();
				}
				
				//notify the client
				ActionHelper.onDoneOrCancelCallback(response,contextPath,"cancel",request.getParameter("actId"));
			}
			else if(null == cmd || "".equals(cmd))
			{
				// First display of the form, when cmd is missing or empty.
				initCachingOptions(infoObject,request,cachingForm);
				request.setAttribute("cachingForm",cachingForm);
				return mapping.findForward("default");
			}
		}
		else
		{
			throw new SDKException.InvalidObjectID(request.getParameter("objIds"));
		}
		return null;
	}	
	
	private void initCachingOptions(IInfoObject infoObject, HttpServletRequest request, WebiCachingBean cachingForm)throws SDKException 
	{
		// Rebuilds the form state from the stored processing info; an output type counts as
		// checked only when it has at least one locale.
		IWebiProcessingInfo webiProcInfo = Utility.getWebiProcInfo(infoObject);
		Hashtable selectedMap = new Hashtable();
		IPrecacheTypes precacheTypes = webiProcInfo.getPrecacheTypes();
		Object[] typeArr = precacheTypes.toArray();
		for (int i = 0; i < typeArr.length; i++) 
		{
			IPrecacheType precacheType = (IPrecacheType) typeArr[i];
			List locales = precacheType.getLocales();
			if (locales.size() > 0) 
			{
				int outputType = precacheType.getOutputType();
				// Output codes map as 0 HTML, 1 PDF, 2 XLS, the same codes saveCachingOptions adds
				// back.
				if (0 == outputType)
				{
					cachingForm.setIsPreCacheHtml(true);
				}
				else if (2 == outputType)
				{
					cachingForm.setIsPreCacheXls(true);
				}
				else if (1 == outputType)
				{
					cachingForm.setIsPreCachePdf(true);
				}
		    
				for (int j = 0; j < locales.size(); j++) 
				{	
					// Locales of all checked types are merged into one set, so the form shows a
					// single shared locale selection rather than one per type.
					selectedMap.put(locales.get(j), new Boolean(true));
				}
				
			}
		}
		
		IWebIntelligence intelligenceObj = (IWebIntelligence) getAppObj("WebIntelligence","SI_ID",request);
		// displayLocales is read in parallel with contentLocales, with names in the request's
		// product locale.
		String[] contentLocales = intelligenceObj.getContentLocales();
		String[] displayLocales = intelligenceObj.getContentLocaleNames(getProductLocale(request));
		List availableLocIds = new ArrayList();
		List availableLocNames = new ArrayList();
		String selectedLocales = "";
		// Joins the selected available locales with ";" in contentLocales order, e.g. selected
		// {en, fr} and content [de, en, fr] give "en;fr"; selected locales missing from
		// contentLocales are dropped.
		for (int i = 0; i < contentLocales.length; i++) 
		{
			if (selectedMap.containsKey(contentLocales[i])) 
			{
				if(!selectedLocales.equals(""))
				{
					selectedLocales += ";";
				}
				selectedLocales += contentLocales[i];
			}
			availableLocIds.add(contentLocales[i]);
			availableLocNames.add(displayLocales[i]);
		}
	  
		cachingForm.setAvailableLocIds(availableLocIds);
		cachingForm.setAvailableLocNames(availableLocNames);
		cachingForm.setSelectedLocaleIds(selectedLocales);
	}
	
	private void saveCachingOptions(IInfoObject infoObject, WebiCachingBean cachingForm)throws SDKException 
	{
		IWebi webiObj = (IWebi) infoObject;
		IPrecacheTypes pcTypes = webiObj.getPrecacheTypes();
		// Clearing first means any type left unchecked on the form is removed from the document.
		pcTypes.clear();
		if (cachingForm.getIsPreCacheHtml()) 
		{
			pcTypes.add(0);
		}
		
	    if (cachingForm.getIsPreCachePdf()) 
	    {
	      pcTypes.add(1);
	    }
	    
	    if (cachingForm.getIsPreCacheXls()) 
	    {
	      pcTypes.add(2);
	    }
	    
	    List includedLocales = new ArrayList();
	    
	    String selectedLocaleIds = cachingForm.getSelectedLocaleIds();
	    // Splits "en;fr" into [en, fr]; StringTokenizer skips empty tokens, so ";;en" gives just
	    // [en].
	    StringTokenizer tokenizer = new StringTokenizer(selectedLocaleIds, ";");
	    while (tokenizer.hasMoreTokens()) 
	    {
	    	includedLocales.add(tokenizer.nextToken());
	    }
	    
	    
	    // Every checked type gets the same locale list, which matches how initCachingOptions
	    // merges them back into one selection.
	    for (Iterator pcTypesIter = pcTypes.iterator(); pcTypesIter.hasNext();) 
	    {
	    	IPrecacheType pcType = (IPrecacheType) pcTypesIter.next();
	    	List pcTypeLocales = pcType.getLocales();
	    	for (Iterator includedLocalesIter = includedLocales.iterator(); includedLocalesIter.hasNext();) 
	    	{
	    		String localId = (String) includedLocalesIter.next();
	    		pcTypeLocales.add(localId);
	        }
	    }
	}
	
	
	/**
	 * Returns the first application object of the given kind, with only the requested properties,
	 * or null when there is none.
	 */
	protected IInfoObject getAppObj(String kind, String selectProperties, HttpServletRequest request)throws SDKException
	{
		TraversalLogic traversal = TraversalLogic.getInstance();
		Query appQry = new Query(selectProperties, "CI_APPOBJECTS","SI_KIND='" + kind + "'", "");
		IInfoObjects appObjs = traversal.getInfoObjects(getInfoStore(request), appQry);
		
		if(appObjs.size() > 0){
			return (IInfoObject)appObjs.get(0);
		}
		return null;
	}
}
