/*
 * Prepares the view for modifying one repository object, either alone or as one step of a
 * multi-step action sequence. An optional delta store named by deltaId holds pending changes and
 * the sequence state. The object named by objIds is loaded and any delta stored for its CUID is
 * applied. The sequence is then either resumed from the store, or built from the request and, when
 * it has more than one action, saved in a new delta store. Request attributes are set for the
 * page, and the code forwards to getUrlBase when urlBase is absent; otherwise it adds the document
 * fields through viewFullClient and forwards to default.
 */
package com.torvevia.clientaction.deski.modify;

import com.torvevia.clientaction.shared.TraversalLogic;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ActionSequence;
import com.torvevia.webutil.struts.CheckSessionAction;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FullClientModifyAction extends CheckSessionAction
{
  protected ActionForward autoWrapPerform(
   ActionMapping mapping,
   ActionForm form,
   HttpServletRequest request,
   HttpServletResponse response)
    throws java.io.IOException, javax.servlet.ServletException, SDKException
  {
    TraversalLogic traversal = TraversalLogic.getInstance();
    IInfoObjects     tempColl  = null;
    IInfoStore iStore     = getInfoStore(request);

    // A missing or empty deltaId leaves tempColl null, so the object is handled without a delta
    // store.
    if (request.getParameter("deltaId") != null && !"".equals(request.getParameter("deltaId")))
    {
      tempColl = traversal.getInfoObjects(iStore, new int[] {Integer.parseInt(request.getParameter("deltaId"))},
        " SI_NAME, SI_CUID, SI_ID, SI_ACTION_SEQUENCE_PARAMETERS, SI_CUID2DELTA_MAP, SI_WEB_REQUEST_PARAMETERS, SI_DELTA_METAINFO ");
    }

    IInfoObject temp    = null;
    IDeltaStore dstor   = null;

    if (tempColl != null && tempColl.size() > 0)
    {
      temp = (IInfoObject) tempColl.get(0);
      dstor = (IDeltaStore)temp;
    }
    // dstor may still be null here; a value that is not an integer makes parseInt throw
    // NumberFormatException.
    int id = Integer.parseInt(ActionHelper.getParameter(request, dstor, "objIds"));

    IInfoObjects objs = traversal.getInfoObjects(iStore, new int[] {id},
      "SI_ID, SI_CUID, SI_NAME, SI_SCHEDULEINFO, SI_PROCESSINFO, SI_COMPONENT, SI_PARENTID, SI_INSTANCE, SI_LAST_SUCCESSFUL_INSTANCE_ID, SI_SCHEDULE_STATUS, SI_OWNERID, SI_PROGID, SI_KIND, SI_UPDATE_TS, SI_FILES, SI_LOC_NAMES, SI_LOC_ORIGINAL_LOCALE");

    // An id that matches no object ends the request with InvalidObjectID.
    if (objs.size() == 0)
    {
      throw new SDKException.InvalidObjectID(id);
    }

    IInfoObject obj = (IInfoObject) objs.get(0);
    String cmd = request.getParameter("cmd");

    ActionSequence actionSeq = null;

    if (null != temp)
    {
      dstor = (IDeltaStore) temp;
      // Edits saved under this object's CUID by an earlier step are applied before the title is
      // read, so the page shows them.
      String delta = dstor.getStoredDelta(obj.getCUID());

      if (delta  != null)
      {
        obj.applyDelta(delta);
      }
      actionSeq = new ActionSequence(dstor, Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")),
                                     ActionHelper.getParameter(request, temp, "ctx"));
    }
    else
    {
      // With no delta store, the sequence is built from the request's actId, ctx and objIds list
      // and the product locale.
      actionSeq = new ActionSequence(Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")),
                                     ActionHelper.getParameter(request, temp, "ctx"), iStore,
                                     ActionHelper.parseObjIds(ActionHelper.getParameter(request, temp, "objIds")),
                                     getProductLocale(request));

      if (!actionSeq.isASingleAction())
      {
          IPluginInfo plugin  = iStore.getPluginMgr().getPluginInfo("CrystalEnterprise.DeltaStore");

          // Reuses the collection from the deltaId query when there was one, even an empty one, so
          // the new store is added to it; otherwise a fresh collection is made.
          tempColl = tempColl == null ? iStore.newInfoObjectCollection() : tempColl;
          temp  = tempColl.add(plugin);
          dstor = (IDeltaStore) temp;
          dstor.setParentID(iStore.getSessionFolderID());
          // The title uses the id given on add; for example, id 5120 gives "temp5120".
          dstor.setTitle("temp" + dstor.getID());
          // The sequence state is written into the store before save, so a later request that
          // passes this store's id can rebuild the sequence from it.
          actionSeq.store(dstor, iStore);
          dstor.save();
      }
    }

    String contextPath = actionSeq.currentAction().getContextPath();
    String rpContextPath = ActionHelper.getContextPath(request, contextPath);
    String rpContext = rpContextPath.substring(0, rpContextPath.indexOf(contextPath));

    request.setAttribute("contextPath", rpContextPath);
    request.setAttribute("ctx", actionSeq.getContext());
    request.setAttribute("helpURL", actionSeq.currentAction().getHelpUrl());
    request.setAttribute("objTitle", obj.getTitle());

    String sEntry = request.getParameter("sEntry");
    String objIdStr = request.getParameter("objIds");

    // ctx set in this branch overrides the value set from actionSeq above, because the later
    // setAttribute wins.
    if (request.getParameter("urlBase") == null)
    {
      request.setAttribute("postBackUrl", actionSeq.currentAction().getUrl());
      request.setAttribute("ctx", "singlepage");
      return mapping.findForward("getUrlBase");
    }
    else
    {
      viewFullClient(request, response, objIdStr, sEntry,
              (String)obj.properties().getProperty(CePropertyID.SI_NAME).getValue(),
              (Integer)obj.properties().getProperty(CePropertyID.SI_ID).getValue());

    }

    return mapping.findForward("default");
  }

  /**
   * Only sets request attributes and does not write to the response. The extension is always rep,
   * and urlBase is copied unchanged from the request.
   */
  protected void viewFullClient(HttpServletRequest request, HttpServletResponse response,
          String objIdStr, String sEntry, String sDocName, Integer sDocId)
          throws SDKException.InvalidArg, SDKException, IOException, javax.servlet.ServletException
  {
    String sDocExt = "rep";

    {
      // Encodes the name as UTF-8 form data; for example, "Q1 Sales" becomes "Q1+Sales".
      String docName = URLEncoder.encode(sDocName, "UTF-8");

      request.setAttribute("nDocId", sDocId);
      request.setAttribute("sDocName", docName);
      request.setAttribute("sDocExt", sDocExt);
      request.setAttribute("sUrlBase", request.getParameter("urlBase"));
    }
    return;
  }
}
