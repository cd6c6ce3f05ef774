/*
 * Struts action behind a manage page for the WebIntelligence application object, run as one step
 * of an action sequence. It optionally loads a delta store named by deltaId, applies any stored
 * delta to the application object, and rebuilds or creates the ActionSequence. It then branches on
 * cmd: format editing, submit or save, cancel, reset, or first open. The form bean is kept in the
 * session under appKind plus "manageWebIntelligenceForm" between requests. Submitted changes are
 * either kept as a delta for later steps or saved straight to the application object.
 */
package com.torvevia.clientaction.webintelligence.manage;

import com.torvevia.clientaction.shared.Query;
import com.torvevia.clientaction.shared.TraversalLogic;
import com.torvevia.clientaction.shared.Utility;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.sdk.plugin.desktop.webintelligence.IWebIntelligence;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ActionSequence;
import com.torvevia.webutil.struts.CheckSessionAction;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo2;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class WebIntelligenceManageAction extends CheckSessionAction {

  /**
   * Returns null when the response has already been written by a redirect or a done/cancel
   * callback; otherwise forwards to "format" or "default".
   */
  public ActionForward autoWrapPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException, SDKException      
  {
    IDeltaStore deltaStore = null;
    String appKind = request.getParameter("appKind");
    TraversalLogic traversal = TraversalLogic.getInstance();
    IInfoObjects tempColl = null;
    IInfoStore infoStore = getInfoStore(request);
    // The store is loaded only when deltaId is present and non-empty; a non-numeric value makes
    // Integer.parseInt throw NumberFormatException.
    if(request.getParameter("deltaId") != null && !"".equals(request.getParameter("deltaId")))
      tempColl = traversal.getInfoObjects(infoStore, new int[]{Integer.parseInt(request.getParameter("deltaId"))}, " SI_NAME, SI_CUID, SI_ID, SI_ACTION_SEQUENCE_PARAMETERS, SI_CUID2DELTA_MAP, SI_WEB_REQUEST_PARAMETERS, SI_DELTA_METAINFO ");
  
    IInfoObject temp = null;
    
    // Only the first returned object is used as the delta store.
    if(tempColl != null && tempColl.size() > 0)
      temp = (IInfoObject)tempColl.get(0);

    String cmd = request.getParameter("cmd");   
    IWebIntelligence infoObject = (IWebIntelligence)this.getAppObj("WebIntelligence", request);      
   
    //check if user has EditRights on Document
   
    ISecurityInfo2 secInfo2 = infoObject.getSecurityInfo2();
     // 6 = edit right
    boolean bEditRight = secInfo2.checkRight(6, null, false);
    //set attribute bEditRight with "n" or "y"
    request.setAttribute("bEditRight", bEditRight ? "y" : "n");
    
    ActionSequence actionSeq = null;
    // With a store, the sequence is restored from it, and the delta stored for this object's CUID
    // is applied first, so the page shows changes made in earlier steps that are not yet saved.
    if(null != temp)
    {
      deltaStore = (IDeltaStore)temp;
      String delta = deltaStore.getStoredDelta(infoObject.getCUID());
      if(delta != null)
        infoObject.applyDelta(delta);
      actionSeq = new ActionSequence(deltaStore,
                            Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")),
                            ActionHelper.getParameter(request, temp, "ctx"));
    }
    else
    {
      // Without a store, the sequence is built from the actId, ctx, appKind and objIds values plus
      // the product locale.
      actionSeq= new ActionSequence(Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")), 
          ActionHelper.getParameter(request, temp, "ctx"),
          request.getParameter("appKind"),
          infoStore, 
          ActionHelper.parseObjIds(ActionHelper.getParameter(request, temp, "objIds")),
          getProductLocale(request));
      // A sequence of several actions needs a store to carry state between steps, so a new
      // DeltaStore is created in the session folder, filled by the sequence and saved.
      if(!actionSeq.isASingleAction())
      {
        IPluginInfo plugin = infoStore.getPluginMgr().getPluginInfo("CrystalEnterprise.DeltaStore");
        if(tempColl == null)
          tempColl = infoStore.newInfoObjectCollection();
        temp = tempColl.add(plugin);
        deltaStore  = (IDeltaStore)temp;
        deltaStore.setParentID(infoStore.getSessionFolderID());
        // The title is built from the new object's ID, so "temp" followed by that ID.
        deltaStore.setTitle("temp"+deltaStore.getID());
        actionSeq.store(deltaStore, infoStore);
        deltaStore.save();
      }
      else
      {
        // A single action keeps no delta; this timestamp is handed to the page, and submit later
        // compares the "ts" request parameter against the object's current update timestamp.
        request.setAttribute("ts", new Long(infoObject.getUpdateTimeStamp().getTime()));
      }
    }
    
    String contextPath = actionSeq.currentAction().getContextPath();
    String rpContextPath =ActionHelper.getContextPath(request, contextPath);
    // rpContext is the part of rpContextPath before the action's own context path: "/app/manage"
    // with contextPath "/manage" gives "/app". contextPath must occur in rpContextPath for
    // substring to succeed.
    String rpContext = rpContextPath.substring(0, rpContextPath.indexOf(contextPath));
    request.setAttribute("contextPath", rpContextPath);  
    request.setAttribute("ctx", actionSeq.getContext());  
    request.setAttribute("helpURL", actionSeq.currentAction().getHelpUrl());
        
    WebIntelligenceManageBean manageForm = null;
    // The session key includes appKind, so each appKind keeps its own form bean.
    manageForm = (WebIntelligenceManageBean)request.getSession().getAttribute(appKind   + "manageWebIntelligenceForm");
    if (manageForm == null)     
      manageForm = new WebIntelligenceManageBean();
    
    // "save" runs the submit branch but skips the redirect or callback, so the user stays on the
    // page.
    boolean saveOnly = "save".equals(cmd);
    
    if(saveOnly)
      cmd = "submit";

    if ("format".equals(cmd)) 
    {
      String formatOptionId = request.getParameter("formatOptionId");
      request.setAttribute("formatOptionId", formatOptionId);
      // formatOptionId must be numeric, and the format bean is taken from the session form.
      request.setAttribute("formatForm", manageForm.getFormat(Integer.parseInt(formatOptionId)));
      return mapping.findForward("format");
    } 
    else if ("formatSubmit".equals(cmd)) 
    {
      String formatOptionId = request.getParameter("formatOptionId");
      WebIntelligenceManageFormatBean formatForm = manageForm.getFormat(Integer.parseInt(formatOptionId));
      //Update the formatForm from the parameters in the current request.
      formatForm.updateFromParameters(request);
      request.setAttribute("formatOptionId", formatOptionId);
      // The updated format bean is written back into the session form bean.
      manageForm.setFormat(Integer.parseInt(formatOptionId), formatForm);
    } 
    else if ("formatCancel".equals(cmd)) 
    {
      // Do nothing
    }  
    else if ("submit".equals(cmd)) 
    {
      // This optimistic concurrency check runs only when there is no store. If the object's update
      // timestamp differs from the "ts" parameter, OriginalObjectHasChanged is thrown, and a
      // missing ts makes Long.parseLong fail.
      if(null == deltaStore)
      {
        long updateTs = infoObject.getUpdateTimeStamp().getTime();
        long ts = Long.parseLong(request.getParameter("ts"));
        if(updateTs != ts)
          throw new SDKException.OriginalObjectHasChanged(new Integer(infoObject.getID()), infoObject.getTitle(), infoObject.getKind());
      }
      // synch form with what user choosed in UI
      manageForm.updateFromParameters(request);
            
      // The bean's values are written onto the in-memory application object before it is saved or
      // turned into a delta.
      manageForm.saveManageOptions(infoObject);
      
      // If more actions follow, or the context is "singlepage", the changes are kept as a delta in
      // the store and committed through tempColl, and the document itself stays unsaved unless
      // there is no store. Otherwise the document is saved directly and the temporary store is
      // deleted.
      if(null != actionSeq.nextAction() || "singlepage".equals(actionSeq.getContext()))
      {
        if(deltaStore != null)
        {
          // The delta is recorded under the object's CUID and committed through tempColl, and a
          // later step applies it again at the start of its request.
          String delta = infoObject.getDelta();
          deltaStore.setDelta(infoObject.getCUID(), delta);
          infoStore.commit(tempColl);
        }
        else
          infoObject.save();

        if(!saveOnly)
        {
          if(null != actionSeq.nextAction())
            //jump to next action
          {
            // The next step's URL is rpContext plus the next action's context path and URL, with
            // its ID passed as a string.
            String nextActionUrl = ActionHelper.createActionUrl(request, rpContext + actionSeq.nextAction().getContextPath() + actionSeq.nextAction().getUrl() , actionSeq.nextAction().getId()+"", null);
            ClientUtils.redirectToUrl(response, nextActionUrl, 0);
          }
          else if("singlepage".equals(actionSeq.getContext()))
            Utility.callParentSubmitNext(response);  
        }
      }
      else
      {
        // Last step: the object is saved directly and any temporary store is deleted, since
        // nothing else needs it.
        infoObject.save();
        if(deltaStore != null)
          deltaStore.deleteNow();

        if(!saveOnly) 
          ActionHelper.onDoneOrCancelCallback(response, rpContextPath, "done", request.getParameter("actId"));
        else
        {
          // The object is fetched again so the page gets the new update timestamp, and the next
          // submit then passes the timestamp check.
          infoObject = (IWebIntelligence)this.getAppObj("WebIntelligence", request);
          request.setAttribute("ts", new Long(infoObject.getUpdateTimeStamp().getTime()));
        }
      }
      
      // A plain save falls through to the default forward with the updated form.
      if(!saveOnly)
        return null;
    }  
    else if ("cancel".equals(cmd)) 
    {
      // Cancel deletes the store without saving and drops the session bean, so the next open
      // starts from the stored object.
      if(deltaStore != null)
        deltaStore.deleteNow();
        
      manageForm = null;
      request.getSession().removeAttribute(appKind   + "manageWebIntelligenceForm");
      ActionHelper.onDoneOrCancelCallback(response, rpContextPath, "cancel",
          request.getParameter("actId"));
      return null;
    } 
    else if ("reset".equals(cmd)) 
    {
      // Create a new Manage form populated with the defaults
      manageForm = new WebIntelligenceManageBean();
      // The defaults bean goes only into the request; the session still holds the previous bean.
      manageForm.reset(infoObject);
    }
    //only when open a document for the first time, init the manageForm 
    else if (null == cmd || "".equals(cmd))
    {
      // Create a new Manage form and initialize it according to the 
      // current AppObject
      manageForm = new WebIntelligenceManageBean();
      // Only on first open is the bean filled from the stored object and placed in the session for
      // later requests.
      manageForm.initFromCMS(infoObject);
        
      request.getSession().setAttribute(appKind   + "manageWebIntelligenceForm", manageForm);
    }
    
    request.setAttribute("manageForm", manageForm);
    request.setAttribute("actionName", actionSeq.currentAction().getDisplayName());
    request.setAttribute("objectName", infoObject.getTitle());
    return mapping.findForward("default");   
  }  
      
  /**
   * Queries CI_APPOBJECTS for the given kind, with the WebIntelligence property columns, and
   * returns the first match or null when there is none.
   */
  protected IInfoObject getAppObj ( String kind, HttpServletRequest request)
    throws SDKException
  {
    TraversalLogic traversal = TraversalLogic.getInstance();

        // Get the AppObject via Query
      Query appQry = new Query("SI_ID, SI_CUID, SI_KIND, SI_NAME, SI_UPDATE_TS, SI_WEBI_APPLICATION_PROPERTIES, SI_WEBI_TDC_FORMATS",
                        "CI_APPOBJECTS",
                        "SI_KIND='" + kind + "'",
                        "");  

      IInfoObjects appObjs = traversal.getInfoObjects(getInfoStore(request), appQry);
      
      if (appObjs.size() > 0)            
          return (IInfoObject)appObjs.get(0);
      else
          return null;
  }  

}
