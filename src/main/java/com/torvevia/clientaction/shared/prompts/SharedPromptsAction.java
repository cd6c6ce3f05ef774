/*
 * Drives a Struts page for editing the prompt values stored with a report, a report instance or
 * each document of a publication. autoWrapPerform loads the target object and applies any pending
 * delta from a delta store. It then dispatches on the cmd parameter: an empty cmd opens the
 * documents and builds a SharedPromptsBean kept in the session, updatePrompt refreshes one
 * document's entry, submit writes the edited values back into processing info and commits, and
 * cancel closes the open documents. Saved values flow into opened documents through
 * copyWebiPromptValues or copyFullClientPromptValues, and back out through populateWebiPrompts or
 * populateFullClientPrompts, while the bean tracks open documents by storage token between
 * requests.
 */
package com.torvevia.clientaction.shared.prompts;

import com.torvevia.clientaction.shared.Query;
import com.torvevia.clientaction.shared.TraversalLogic;
import com.torvevia.clientaction.shared.Utility;
import com.torvevia.rebean.wi.DataProvider;
import com.torvevia.rebean.wi.DocumentInstance;
import com.torvevia.rebean.wi.Prompt;
import com.torvevia.rebean.wi.Prompts;
import com.torvevia.rebean.wi.ReportEngine;
import com.torvevia.rebean.wi.ReportEngines;
import com.torvevia.rebean.wi.ValueFromLov;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClient;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientProcessingInfo;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrompt;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrompts;
import com.torvevia.sdk.plugin.desktop.publication.IPublication;
import com.torvevia.sdk.plugin.desktop.webi.IWebi;
import com.torvevia.sdk.plugin.desktop.webi.IWebiProcessingInfo;
import com.torvevia.sdk.plugin.desktop.webi.IWebiPrompt;
import com.torvevia.sdk.plugin.desktop.webi.internal.IDataProviders;
import com.torvevia.sdk.plugin.desktop.webi.internal.IInternalWebIntelligenceProcessingInfo;
import com.torvevia.sdk.plugin.desktop.webi.internal.IWebiPrompts;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ActionSequence;
import com.torvevia.webutil.struts.CheckSessionAction;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.exception.SDKRuntimeException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.properties.IProperties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SharedPromptsAction extends CheckSessionAction
{
  
  /**
   * Separator placed between a prompt's values in the text the bean shows for that prompt.
   */
  private static final String PROMPT_SEP = "; ";

  public SharedPromptsAction()
  { 
  }

  public ActionForward autoWrapPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException, SDKException
  {
    IInfoObject infoObject = null;
    IDeltaStore deltaStore = null;
    IDeltaStore dstor = null;
    TraversalLogic traversal = TraversalLogic.getInstance();
    IInfoStore infoStore = getInfoStore(request);    
    // The deltaId parameter must parse as an int, otherwise parseInt throws before anything else
    // runs. An id that matches no object yields an empty collection, which leaves temp and dstor
    // null; the rest of the method treats that as non-delta mode.
    IInfoObjects tempColl = traversal.getInfoObjects(infoStore, new int[]{Integer.parseInt(request.getParameter("deltaId"))}, " SI_NAME, SI_CUID, SI_ID, SI_ACTION_SEQUENCE_PARAMETERS, SI_CUID2DELTA_MAP, SI_WEB_REQUEST_PARAMETERS, SI_DELTA_METAINFO ");
    IInfoObject temp = null;
    dstor = null;
    if(tempColl.size() > 0)
    {    	
    	temp = (IInfoObject) tempColl.get(0);   	
    	dstor = (IDeltaStore) temp;
    }
    boolean isNewObject = false;
    IInfoObjects objs = null;
    // objIds is read through ActionHelper together with the delta store, so it may come from the
    // request or from parameters stored with the delta. A missing or empty value means the target
    // object is new.
    String infoObjectId = ActionHelper.getParameter(request, dstor, "objIds");
    int id;
    if(null == infoObjectId || infoObjectId.equals(""))
    {//New report or new publication
      isNewObject = true;
      // temp is passed even when it is null because no delta store was found; the first object
      // returned becomes the target.
      objs = getNewInfoObjectsFromDelta((IDeltaStore)temp, "Publication", request);
      infoObject = (IInfoObject)objs.get(0);
      id = infoObject.getID();
    }
    else
    {//Existing report or publication
      int queryId;
      try
      {
        queryId = Integer.parseInt(infoObjectId); //only a numeric id goes into the query
      }
      catch(NumberFormatException nfe)
      {
        // A non-numeric objIds is reported as an invalid object id rather than as a parse error.
        throw new SDKException.InvalidObjectID(request.getParameter("objIds"));
      }
      Query userQry = new Query("SI_ID, SI_CUID, SI_NAME, SI_SCHEDULEINFO, SI_PROCESSINFO, SI_COMPONENT, SI_PARENTID, SI_INSTANCE, SI_SCHEDULE_STATUS, SI_OWNERID, SI_PROGID, SI_PROGID_MACHINE, SI_KIND, SI_UPDATE_TS, SI_PUBLICATION_DOCUMENTS", "CI_APPOBJECTS, CI_SYSTEMOBJECTS, CI_INFOOBJECTS", "SI_ID='" + queryId + "'", null);
      objs = traversal.getInfoObjects(infoStore, userQry);
      if(objs.size() > 0)
      {
        infoObject = (IInfoObject)objs.get(0);
        // id equals queryId here, since both are parsed from the same string.
        id = Integer.parseInt(infoObjectId);
      }
      else
        throw new SDKException.InvalidObjectID(request.getParameter("objIds"));
    }
    ActionSequence actionSeq = null;
    if(null != temp)
    {
      deltaStore = (IDeltaStore)temp;      
      //Apply the delta that has been created
      String delta = deltaStore.getStoredDelta(infoObject.getCUID());      
      if(null != delta)
        infoObject.applyDelta(delta);
      // With a delta store, the action sequence is restored from it instead of being built from
      // request parameters.
      actionSeq = new ActionSequence(deltaStore,
        Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")),
        ActionHelper.getParameter(request, temp, "ctx"));
    }
    else
    {
      actionSeq = new ActionSequence(
        Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")),
        ActionHelper.getParameter(request, temp, "ctx"), request.getParameter("appKind"), infoStore,
        ActionHelper.parseObjIds(ActionHelper.getParameter(request, temp, "objIds")),
        getProductLocale(request));
      // A sequence of several actions gets a new delta store in the session folder, titled "temp"
      // plus its id; the sequence is stored into it and it is saved. It is added to tempColl, so a
      // later commit of tempColl includes it.
      if(!actionSeq.isASingleAction())
      {
        IPluginInfo plugin = infoStore.getPluginMgr().getPluginInfo("CrystalEnterprise.DeltaStore");
        temp = tempColl.add(plugin);
        deltaStore = (IDeltaStore)temp;
        deltaStore.setParentID(infoStore.getSessionFolderID());
        deltaStore.setTitle("temp" + deltaStore.getID());
        actionSeq.store(deltaStore, infoStore);
        deltaStore.save();
      }
      else
        request.setAttribute("ts", new Long(infoObject.getUpdateTimeStamp().getTime()));      
    }    
    // The current action is read before cmd dispatch, so the context path, context and help URL
    // are set for every command.
    String contextPath = actionSeq.currentAction().getContextPath();    
    String rpContextPath = ActionHelper.getContextPath(request, contextPath);
    // rpContext is the part of rpContextPath in front of contextPath, e.g. "/app/prompts" with
    // contextPath "/prompts" gives "/app". rpContextPath must contain contextPath, otherwise
    // indexOf returns -1 and substring throws.
    String rpContext = rpContextPath.substring(0, rpContextPath.indexOf(contextPath));
    request.setAttribute("contextPath", rpContextPath);
    request.setAttribute("ctx", actionSeq.getContext());
    request.setAttribute("helpURL", actionSeq.currentAction().getHelpUrl());
    SharedPromptsBean promptsBean = new SharedPromptsBean();
    String cmd = request.getParameter("cmd");
    if ("cancel".equals(cmd))
    {
      // Cancel closes each document the session bean still references through its storage token,
      // then drops the bean from the session.
      SharedPromptsBean openBean = (SharedPromptsBean)request.getSession().getAttribute("promptsBean");
      if (null != openBean)
      {
        ReportEngines reportEngines = Utility.getReportEngines(request, getEnterpriseSession(request));
        for (Iterator it = openBean.getDocuments().iterator(); it.hasNext();)
          reportEngines.getDocumentFromStorageToken(((SharedPromptsBean.DocumentWrapper)it.next()).getSentry()).closeDocument();
        request.getSession().removeAttribute("promptsBean");
      }
      // A delta store, whether restored or just created, is deleted so no pending changes outlive
      // the cancel.
      if (deltaStore != null)
        deltaStore.deleteNow();
      ActionHelper.onDoneOrCancelCallback(response, contextPath, "cancel", request.getParameter("actId"));
    }
    else if ("submit".equals(cmd))
    {      
      if(null == deltaStore)
      {//Non-Delta mode, need to perform some checks
		    // The ts parameter must equal the timestamp set when the page opened, otherwise the
		    // object counts as changed by someone else; a missing ts makes parseLong throw. Delta
		    // mode skips this check.
		    long updateTs = infoObject.getUpdateTimeStamp().getTime();
        long ts = Long.parseLong(request.getParameter("ts"));
        if(updateTs != ts) //someone else just updated the CMS object
			    throw new SDKException.OriginalObjectHasChanged(new Integer(infoObject.getID()), infoObject.getTitle(), infoObject.getKind());
      }
      promptsBean = (SharedPromptsBean)request.getSession().getAttribute("promptsBean");
      // updateCMS expects the bean that an earlier request of this action stored in the session.
      updateCMS(infoObject, traversal, request, promptsBean);
      request.getSession().removeAttribute("promptsBean");
      // Only the last action of a sequence whose context is not singlepage commits the object
      // itself and deletes the delta store.
      if(null == actionSeq.nextAction() && !"singlepage".equals(actionSeq.getContext()))//end of the the action sequence and not a single page sequence
      {//last in sequence
        infoStore.commit(objs);
        if(deltaStore != null)
          deltaStore.deleteNow();
        ActionHelper.onDoneOrCancelCallback(response, contextPath, "done", request.getParameter("actId"));
      }
      else
      {//more actions follow or single page sequence
        if(deltaStore != null)
        {
          // In delta mode with more steps pending, the edited object is not committed; its changes
          // are recorded in the delta store under its CUID and only the delta store's collection
          // is committed.
          updateDelta(infoObject, deltaStore, isNewObject);
          infoStore.commit(tempColl);
        }
        else
          infoStore.commit(objs);
        if(null != actionSeq.nextAction())
        {          
          // The next action's URL is the root context plus that action's own context path and url,
          // and the browser is redirected there.
          String nextActionUrl = ActionHelper.createActionUrl(request,
            rpContext + actionSeq.nextAction().getContextPath() + actionSeq.nextAction().getUrl(),
            actionSeq.nextAction().getId() + "", null);
          ClientUtils.redirectToUrl(response, nextActionUrl, 0);
        }
        else if("singlepage".equals(actionSeq.getContext()))
        {
          // In a singlepage context with no next action, control returns to the parent page's
          // submit instead of a redirect.
          Utility.callParentSubmitNext(response);
        }
      }      
    }
    else if ("updatePrompt".equals(cmd))
    {
      // sentry is the storage token of the document whose prompts the page just changed.
      String sEntry = request.getParameter("sentry");
      promptsBean = (SharedPromptsBean)request.getSession().getAttribute("promptsBean");
      updatePrompt(traversal, request, promptsBean, sEntry);
      request.setAttribute("promptsBean", promptsBean);
      request.getSession().setAttribute("promptsBean", promptsBean);
      return mapping.findForward("default");
    }
    else if (null == cmd || "".equals(cmd))
    {      
      // id is set before initializePrompt, which replaces it with the parent's id when the object
      // is an instance.
      promptsBean.setId(id);
      initializePrompt(infoObject, traversal, request, promptsBean);
      request.setAttribute("promptsBean", promptsBean);
      request.getSession().setAttribute("promptsBean", promptsBean);
      return mapping.findForward("default");
    }
    // Cancel, submit and any unrecognised cmd return no forward; cancel and submit answer through
    // the callback or redirect calls on the response.
    return null;
  }

  /**
   * Opens each document whose prompts can be edited, enters the saved prompt values into it and
   * records it in the bean as a DocumentWrapper, leaving the documents open for later requests. It
   * also fills several session attributes, but only where they are absent.
   */
  private void initializePrompt(IInfoObject infoObject, TraversalLogic traversal, HttpServletRequest request, SharedPromptsBean promptsBean) throws SDKException
  {
    List/* DocumentWrapper */ docsList = new ArrayList();
    String objKind = infoObject.getKind();
    promptsBean.setIsPublication("Publication".equals(objKind));
    IEnterpriseSession entSession = getEnterpriseSession(request);
    ReportEngines reportEngines = Utility.getReportEngines(request, entSession);
    if(promptsBean.getIsPublication())
    {
      IPublication pub = (IPublication)infoObject;
      Collection docs = pub.getDocuments();
      HashMap/* <Integer, Boolean> */ isInstance = (HashMap)getInstances(traversal, docs, request);
      IWebi dummyWebi = null;
      IFullClient dummyDeski = null;
      ReportEngine engine = null;
      String currentObjKind = "";
      for(Iterator it = docs.iterator(); it.hasNext();)
	    {
        Integer id = (Integer)it.next();
        // Instances cannot be prompted, so they are skipped, as are documents the query missed.
        if (!Boolean.FALSE.equals(isInstance.get(id)))    // Can't prompt an instance.
          continue;
        IProperties props = pub.getDocumentProcessingInfo(id.intValue());
        if (null == props)
          continue;
        // The first usable document fixes the kind, the dummy processing-info object and the
        // report engine for the whole loop; later documents are handled with that kind without
        // their SI_SOURCE_DOC_KIND being read. A first document of another kind is skipped and the
        // next one is tried.
        if(null == engine)
        {//Initialize one dummy webi or deski processing info object to copy to and the right report engine
          currentObjKind = (String)props.getProperty("SI_SOURCE_DOC_KIND").getValue();
          if("Webi".equals(currentObjKind) || "FullClient".equals(currentObjKind))
          {
            promptsBean.setObjKind(currentObjKind);
            // A new, unsaved info object of the chosen kind serves as a typed view over a
            // document's processing properties.
            IInfoObjects infoObjects = getInfoStore(request).newInfoObjectCollection();        
	          if("Webi".equals(currentObjKind))
              dummyWebi = (IWebi)infoObjects.add("Webi");
            else
              dummyDeski = (IFullClient)infoObjects.add("FullClient");
            engine = Utility.getReportEngine(request, reportEngines, "Webi".equals(currentObjKind)?"CrystalEnterprise.Webi":"CrystalEnterprise.FullClient");
          }
          else
            continue;
        }        
        int docID = id;
        DocumentInstance doc = null;
        if("Webi".equals(currentObjKind))
        {
          IProperties webiProperties = pub.getDocumentProcessingInfo(docID);
          // The publication keeps each document's processing info as plain properties; copying
          // them into the dummy lets the typed IWebiProcessingInfo read them. The same dummy is
          // reused for every document.
          dummyWebi.getProcessingInfo().properties().putAll(webiProperties);
          IWebiProcessingInfo webiProcInfo = dummyWebi;
          // A document is opened only when its saved processing info has prompts; otherwise doc
          // stays null and the document is left out of the bean.
          if(webiProcInfo.hasPrompts())
          {
            doc = engine.openDocument(docID);
            // Saved values are entered into the open document so they become its current values,
            // which copyDocPromptsToBean reads first.
            copyWebiPromptValues(webiProcInfo, doc.getPrompts());
          }
        }
        else
        {
          IProperties deskiProperties = pub.getDocumentProcessingInfo(docID);
          dummyDeski.getProcessingInfo().properties().putAll(deskiProperties);
          IFullClientProcessingInfo fullClientProcInfo = dummyDeski;
          if(fullClientProcInfo.hasPrompts())
          {
            doc = engine.openDocument(docID);
            copyFullClientPromptValues(fullClientProcInfo, doc.getPrompts());
          }
        }
        if(null != doc)
        {
          SharedPromptsBean.DocumentWrapper docWrap = copyDocPromptsToBean(doc, doc.getStorageToken(), docID, true);
          docsList.add(docWrap);
        }
      }
    }
    else
    {
      promptsBean.setInstance(infoObject.isInstance());
      // For an instance the parent document is opened, and SI_PROGID_MACHINE picks the engine,
      // with any value other than the Webi prog id meaning FullClient.
      int docID =promptsBean.isInstance() ? infoObject.getParentID() : infoObject.getID();            
      String progID;
      if (promptsBean.isInstance())
      {
        progID = (String)infoObject.properties().getProperty("SI_PROGID_MACHINE").getValue();
        objKind = "CrystalEnterprise.Webi".equals(progID) ? "Webi" : "FullClient";
      }
      else
      {
        // Any kind other than Webi is opened with the FullClient engine.
        progID = "Webi".equals(objKind)?"CrystalEnterprise.Webi":"CrystalEnterprise.FullClient";
      }
      ReportEngine engine = Utility.getReportEngine(request, reportEngines, progID);
      DocumentInstance doc = engine.openDocument(docID);
      // Only a document with prompts stays open and enters the bean; otherwise it is closed at
      // once and the bean gets an empty document list.
      if (doc.getPrompts().getCount() > 0)
      {
        // For an instance this replaces the id set in autoWrapPerform with the parent's id, which
        // updateCMS later uses to find the wrapper.
        promptsBean.setId(docID);
        promptsBean.setObjKind(objKind);
        if (objKind.equals("Webi"))
        {
          // Values come from infoObject's own processing info, which for an instance is the
          // instance's, even though the opened document is its parent.
          IWebiProcessingInfo webiProcInfo = Utility.getWebiProcInfo(infoObject);
          if(webiProcInfo.hasPrompts())
            copyWebiPromptValues(webiProcInfo, doc.getPrompts());
        }
        else if (objKind.equals("FullClient"))
        {
          IFullClientProcessingInfo fullClientProc = Utility.getFullClientProcInfo(infoObject);
          if(fullClientProc.hasPrompts())
            copyFullClientPromptValues(fullClientProc, doc.getPrompts());
        }
        SharedPromptsBean.DocumentWrapper docWrap = copyDocPromptsToBean(doc, doc.getStorageToken(), docID, true);
        docsList.add(docWrap);
      }
      else
        doc.closeDocument();
    }
    promptsBean.setDocuments(docsList);
    HttpSession session = request.getSession();
    // Each session attribute is written only if missing, so existing language, enterprise session,
    // skin and liveness values are kept.
    if(null == session.getAttribute("CDZ.Language"))
    {
      Locale loc = getProductLocale(request);
      session.setAttribute("CDZ.Language", loc.toString());
    }
    if(null == session.getAttribute("CE_ENTERPRISESESSION"))
      session.setAttribute("CE_ENTERPRISESESSION", entSession);
    if(null == session.getAttribute("CDZ_Skin"))
      session.setAttribute("CDZ_Skin", "skin_default");
    if(null == session.getAttribute("CDZ_Skin_Type"))
      session.setAttribute("CDZ_Skin_Type", "");
    if(null == session.getAttribute("isSessionAlive"))
      session.setAttribute("isSessionAlive", "yes");
  }
  
  /**
   * Rebuilds one document's entry after the page changed its prompts: the document is found by
   * storage token and its docrepoid property gives the id. init false shows current values only,
   * so a prompt without current values shows empty text instead of previous or default values. The
   * new wrapper is handed to the bean's updateDocPrompts.
   */
  private void updatePrompt(TraversalLogic traversal, HttpServletRequest request, SharedPromptsBean promptsBean, String sEntry) throws SDKException
  {
    ReportEngines reportEngines = Utility.getReportEngines(request, getEnterpriseSession(request));
    DocumentInstance doc = reportEngines.getDocumentFromStorageToken(sEntry);
    String docID = doc.getProperties().getProperty("docrepoid");
    SharedPromptsBean.DocumentWrapper docWrap =  copyDocPromptsToBean(doc, sEntry, Integer.parseInt(docID), false);
    promptsBean.updateDocPrompts(docWrap);
  }
  
  /**
   * Writes the values held in the open documents back into processing info, only for wrappers
   * marked modified, and closes each document it finds a wrapper for. Nothing is committed here;
   * autoWrapPerform commits or records a delta afterwards.
   */
  public void updateCMS(IInfoObject infoObject, TraversalLogic traversal, HttpServletRequest request, SharedPromptsBean promptsBean) throws SDKException
  {
    IEnterpriseSession entSession = getEnterpriseSession(request);
    ReportEngines reportEngines = Utility.getReportEngines(request, entSession);
    if(promptsBean.getIsPublication())
    {
      IPublication pub = (IPublication)infoObject;
      // The kind stored by initializePrompt decides the dummy's type; any kind other than Webi
      // gets a FullClient dummy.
      String currentObjKind = promptsBean.getObjKind();
      IInfoObjects infoObjects = getInfoStore(request).newInfoObjectCollection(); 
      IWebi dummyWebi = null;
      IFullClient dummyDeski = null;
      if("Webi".equals(currentObjKind))
	      dummyWebi = (IWebi)infoObjects.add("Webi");
      else
	      dummyDeski = (IFullClient)infoObjects.add("FullClient");
      Collection docs = pub.getDocuments();
      for(Iterator it = docs.iterator(); it.hasNext();)
      {
	      int docID = ((Integer)it.next()).intValue();
        DocumentInstance doc = null;
        // Documents of the publication with no wrapper in the bean, such as instances or ones
        // without prompts, are neither opened nor changed.
        SharedPromptsBean.DocumentWrapper docWrap = promptsBean.getDocFromID(docID);
        if(null != docWrap)
        {
          doc = reportEngines.getDocumentFromStorageToken(docWrap.getSentry());
          if(docWrap.isModified())
          {            
            Prompts prompts = doc.getPrompts();
            if("Webi".equals(currentObjKind))
            {
              IProperties webiProperties = pub.getDocumentProcessingInfo(docID);
              // The document's stored properties are copied into the dummy, rewritten from the
              // open document with the preferred viewing locale as input locale, and the whole
              // property set is stored back for that document.
              dummyWebi.getProcessingInfo().properties().putAll(webiProperties);
              IWebiProcessingInfo webiProcInfo = Utility.getWebiProcInfo(dummyWebi);
              webiProcInfo.setUserInputLocaleName(ActionHelper.getPreferredViewingLocale(request, entSession).toString());
              populateWebiPrompts(prompts, webiProcInfo);
              pub.setDocumentProcessingInfo(docID, currentObjKind, dummyWebi.getProcessingInfo().properties());
            }
            else
            {
              IProperties deskiProperties = pub.getDocumentProcessingInfo(docID);
              dummyDeski.getProcessingInfo().properties().putAll(deskiProperties);
              IFullClientProcessingInfo fullClientProcInfo = Utility.getFullClientProcInfo(dummyDeski);
              populateFullClientPrompts(prompts, fullClientProcInfo);
              pub.setDocumentProcessingInfo(docID, currentObjKind, dummyDeski.getProcessingInfo().properties());
            }
          }
          // Each tracked document is closed whether or not it was modified.
          if(null != doc)
            doc.closeDocument();
          doc = null;
        }
      }
    }
    else
    {
      int docID = promptsBean.getId();
      SharedPromptsBean.DocumentWrapper docWrap = promptsBean.getDocFromID(docID);
      if(null != docWrap)
      {
        DocumentInstance doc = reportEngines.getDocumentFromStorageToken(docWrap.getSentry());
        // For a single report the processing info of infoObject is edited in place, so the later
        // commit or delta carries the new values.
        if(docWrap.isModified())
        {
          Prompts prompts = doc.getPrompts();
          if("Webi".equals(promptsBean.getObjKind()))
          {
            IWebiProcessingInfo webiInfo = Utility.getWebiProcInfo(infoObject);
            webiInfo.setUserInputLocaleName(ActionHelper.getPreferredViewingLocale(request, entSession).toString());
            populateWebiPrompts(prompts, webiInfo);
          }
          else
          {
            IFullClientProcessingInfo deskiInfo = Utility.getFullClientProcInfo(infoObject);
            populateFullClientPrompts(prompts, deskiInfo);
          }
        }
        doc.closeDocument();
        doc = null;
      }
    }
  }
  
  /**
  * Utility method that transforms the DocumentInstances prompts list in a list of
  * SharedPromptsBean.PromptInfo objects in a new DocumentWrapper.
  * 
  * @param doc DocumentInstance from which prompts are copied
  * @param strEntry storage token of the document
  * @param docID corresponding SI_ID of this document instance
  * @param init true falls back to previous and default values when a prompt has no current values,
  * false uses current values only.
  */
  private SharedPromptsBean.DocumentWrapper copyDocPromptsToBean(DocumentInstance doc, String strEntry, int docID, boolean init) throws SDKException
  {
    // The wrapper holds the document's SI_ID, its storage token and its name property.
    SharedPromptsBean.DocumentWrapper docWrap = new SharedPromptsBean.DocumentWrapper(docID, strEntry, doc.getProperties().getProperty("name"));
    Prompts arrPrompts = doc.getPrompts();
    int iNbPrompts = arrPrompts.getCount();
		// The first pass marks each prompt whose name appears more than once, ignoring case: for
		// "Year", "year", "Region" the first two get "true". Each later copy marks itself and the
		// first earlier match, so all copies end up marked.
		String[][] arrPromptNames = new String[iNbPrompts][2];
		for(int l=0;l<iNbPrompts;l++)
		{
		  arrPromptNames[l][0] = arrPrompts.getItem(l).getName(); //prompt name
		  arrPromptNames[l][1] = "false";  //prompt name already occurred in document
	    for(int j=0;j<l;j++)
	    {
	      if(arrPromptNames[l][0].equalsIgnoreCase(arrPromptNames[j][0]))
		    {
		      arrPromptNames[l][1] = "true";
				  arrPromptNames[j][1] = "true";
		      break;
	    	}
	  	}
	  }
    for (int l=1; l<=iNbPrompts; l++)
    {
      Prompt objPrompt = arrPrompts.getItem(l-1);
      // A duplicated name gets its data providers appended, e.g. "Year" with providers Q1 and Q2
      // becomes "Year (Q1, Q2)"; if reading them throws, the plain name is kept.
      if(arrPromptNames[l-1][1].equals("true"))
			{
        try
        {
      	  DataProvider[] arrDataProviders = objPrompt.getDataProviders();
      	  String strDPName = " (";
      	  for (int j=0; j<arrDataProviders.length; j++)
    		    if (j==0)
    		      strDPName = strDPName  + arrDataProviders[j].getName();
    		    else
    		      strDPName = strDPName  + ", " + arrDataProviders[j].getName();
   		    strDPName = strDPName + ")";
			    arrPromptNames[l-1][0] = arrPromptNames[l-1][0] + strDPName;
	      }
	      catch (Exception sdke)
	      {
	      }
	    }
			String[] arrSelectedValues = null;
			// With init, the first non-empty list among current, previous and default values is
			// shown; without it only current values are, so a prompt with none shows empty text.
			if (init)
			{
				if((objPrompt.getCurrentValues() != null) && (objPrompt.getCurrentValues().length > 0))
					arrSelectedValues = objPrompt.getCurrentValues();
				else if((objPrompt.getPreviousValues() != null) && (objPrompt.getPreviousValues().length > 0))
					arrSelectedValues = objPrompt.getPreviousValues();
				else if((objPrompt.getDefaultValues() != null) && (objPrompt.getDefaultValues().length > 0))
					arrSelectedValues = objPrompt.getDefaultValues();
			}
			else
			{
				if((objPrompt.getCurrentValues() != null) && (objPrompt.getCurrentValues().length > 0))
					arrSelectedValues = objPrompt.getCurrentValues();
			}
			//Truncate string to have max 600 chars
      StringBuffer selectedValues = new StringBuffer(SharedPromptsBean.PROMPT_TOOLTIP_SIZE);
			// Values are joined with PROMPT_SEP, e.g. {"A","B"} gives "A; B". Joining stops once
			// the text passes PROMPT_TOOLTIP_SIZE, and longer text is then cut to exactly that
			// size.
			if(arrSelectedValues != null)
			{        
				for(int h=0;h<arrSelectedValues.length;h++)
				{
				  selectedValues.append(arrSelectedValues[h]);
				  if(h<(arrSelectedValues.length-1))
					  selectedValues.append(PROMPT_SEP);
				  if(selectedValues.length() > SharedPromptsBean.PROMPT_TOOLTIP_SIZE )
				  	break;
			  }
		  }
      String txtPrompt = selectedValues.length() > SharedPromptsBean.PROMPT_TOOLTIP_SIZE ? selectedValues.substring(0,SharedPromptsBean.PROMPT_TOOLTIP_SIZE) : selectedValues.toString();
      docWrap.addPrompt(new SharedPromptsBean.PromptInfo(arrPromptNames[l-1][0], txtPrompt, objPrompt.isOptional()));
    }
    return docWrap;
  }

  /**
   * Enters a Webi document's saved prompt values into the matching prompts of an open document.
   * Each saved prompt's name is used as the prompt ID, which matches populateWebiPrompts saving
   * prompts under their ID; saved prompts without a match are skipped.
   */
  public static void copyWebiPromptValues(IWebiProcessingInfo srcInfo, Prompts destPrompts) throws SDKException
  {
    if(null == srcInfo)
      throw new SDKException.InvalidArg();
    List srcPrompts = srcInfo.getPrompts();
    int count = srcPrompts.size();
    for(int i=0; i<count; i++)
    {
      IWebiPrompt srcPrompt = (IWebiPrompt)srcPrompts.get(i);
      Prompt prompt = null;
      try
      {
        prompt = destPrompts.getItemByID(srcPrompt.getName()); //this may throw IllegalArgumentException
        String[] indexes = new String[0];
        // When the value indexes cannot be read, indexes stays empty and values are entered with
        // empty row indexes.
        try
        {
          List valueIndexes = srcPrompt.getValueIndexes();
          indexes = (String[])valueIndexes.toArray(new String[valueIndexes.size()]);
        }
        catch(SDKRuntimeException srte)
        {          
        }
        String[] arrayValues = (String[])srcPrompt.getValues().toArray(new String[srcPrompt.getValues().size()]);
        // With indexes, the count is the smaller of the index and value counts, e.g. 3 indexes and
        // 2 values give 2, and 2 indexes and 3 values also give 2; without indexes all values are
        // used.
        int lovLen = indexes.length>0?indexes.length:arrayValues.length;
        if(indexes.length>0 && indexes.length > arrayValues.length) //never read past the values
          lovLen = arrayValues.length;
        ValueFromLov[] valuesFromLov = new ValueFromLov[lovLen];
        for(int j=0; j<lovLen; j++)
        {
          valuesFromLov[j] = new ValueFromLov(indexes.length>0?indexes[j]:"", arrayValues[j]);
        }
        prompt.enterValues(valuesFromLov);
      }
      catch(IllegalArgumentException iae)
      {
      }
    }
  }

  /**
   * FullClient counterpart of copyWebiPromptValues: saved prompts are matched by name and plain
   * values are entered without row indexes.
   */
  public static void copyFullClientPromptValues(IFullClientProcessingInfo srcInfo, Prompts destPrompts) throws SDKException
  {
    if(null == srcInfo)
      throw new SDKException.InvalidArg();
    List srcPrompts = srcInfo.getPrompts();
    int count = srcPrompts.size();
    for(int i=0; i<count; i++)
    {
      IFullClientPrompt srcPrompt = (IFullClientPrompt)srcPrompts.get(i);
      Prompt prompt = null;
      try
      {
        prompt = destPrompts.getItemByID(srcPrompt.getName()); //this may throw IllegalArgumentException
        List values = srcPrompt.getValues();
        String[] arrayValues = (String[])values.toArray(new String[values.size()]);
        prompt.enterValues(arrayValues);
      }
      catch(IllegalArgumentException iae)
      {
      }
    }
  }

  /**
   * Replaces the saved prompt list in dstWebi with the current values of the open document's
   * prompts. Each prompt is saved under its ID with its values, their row indexes and its data
   * providers. A prompt whose current LOV values are null is left out, and since the old list was
   * emptied first, its earlier saved values are gone.
   */
  public static void populateWebiPrompts(Prompts srcPrompts, IWebiProcessingInfo dstWebi) throws SDKException
  {
    if(null == srcPrompts)
      throw new SDKException.InvalidArg();
    List dstPrompts = null;
    dstPrompts = ((IInternalWebIntelligenceProcessingInfo)dstWebi).getPrompts(true);
    int dstPromptsCount = dstPrompts.size();
    if(null != dstPrompts)
    {
      // The size is captured before the loop and element 0 is removed that many times, which
      // empties the list.
      for(int i = 0; i < (dstPromptsCount); i++)
      {
        dstPrompts.remove(0);
      }
    }
    int srcPromptsCount = srcPrompts.getCount();
    for(int i=0; i<srcPromptsCount; i++)
    {
      Prompt srcPrompt = (Prompt)srcPrompts.getItem(i);
      ValueFromLov[] srcValIdx = srcPrompt.getCurrentValuesFromLov();
      if(null == srcValIdx)
        continue;
      String name = srcPrompt.getID();
      IWebiPrompt dstPrompt = (IWebiPrompt)((IWebiPrompts)dstPrompts).add(name);

      List dstValues = dstPrompt.getValues();
      List dstIdxs = dstPrompt.getValueIndexes();
      dstValues.clear();
      dstIdxs.clear();          
      for (int srcValuesIndex = 0; srcValuesIndex < srcValIdx.length; srcValuesIndex++)
      {
        dstValues.add(srcValIdx[srcValuesIndex].getValue());
        dstIdxs.add(srcValIdx[srcValuesIndex].getRowIndex());
      }
      // The saved data providers are replaced by the source prompt's data provider ID and name
      // pairs.
      List dstDataProviders = dstPrompt.getDataProviders();
      dstDataProviders.clear();
      DataProvider[] srcDataProviders = srcPrompt.getDataProviders();
      for(int srcDataProvidersIndex = 0; srcDataProvidersIndex < srcDataProviders.length; srcDataProvidersIndex++)
      {
        DataProvider srcDataProvider = srcDataProviders[srcDataProvidersIndex];
        String dpID = srcDataProvider.getID();
        String dpName = srcDataProvider.getName();
        ((IDataProviders)dstDataProviders).add(dpID, dpName);
      }
    }
  }

  /**
   * FullClient counterpart of populateWebiPrompts: prompts are saved by name, the key
   * copyFullClientPromptValues matches on, and no row indexes are kept.
   */
  public static void populateFullClientPrompts(Prompts srcPrompts, IFullClientProcessingInfo dstWebi) throws SDKException
  {
    if(null == srcPrompts)
      throw new SDKException.InvalidArg();
    List dstPrompts = null;
    dstPrompts = dstWebi.getPrompts();
    int dstPromptsCount = dstPrompts.size();
    if(null != dstPrompts)
    {
      for(int i = 0; i < (dstPromptsCount); i++)
      {
        dstPrompts.remove(0);
      }
    }
    int srcPromptsCount = srcPrompts.getCount();
    for(int i=0; i<srcPromptsCount; i++)
    {
      Prompt srcPrompt = (Prompt)srcPrompts.getItem(i);
      ValueFromLov[] srcValIdx = srcPrompt.getCurrentValuesFromLov();
      if(null == srcValIdx)
        continue;
      String name = srcPrompt.getName();
      IFullClientPrompt dstPrompt = (IFullClientPrompt)((IFullClientPrompts)dstPrompts).add(name);

      List dstValues = dstPrompt.getValues();
      dstValues.clear();
      for (int srcValuesIndex = 0; srcValuesIndex < srcValIdx.length; srcValuesIndex++)
      {
        dstValues.add(srcValIdx[srcValuesIndex].getValue());
      }
      List dstDataProviders = dstPrompt.getDataProviders();
      dstDataProviders.clear();
      DataProvider[] srcDataProviders = srcPrompt.getDataProviders();
      for(int srcDataProvidersIndex = 0; srcDataProvidersIndex < srcDataProviders.length; srcDataProvidersIndex++)
      {
        DataProvider srcDataProvider = srcDataProviders[srcDataProvidersIndex];
        String dpID = srcDataProvider.getID();
        String dpName = srcDataProvider.getName();
        ((IDataProviders)dstDataProviders).add(dpID, dpName);
      }
    }
  }    
  
 /**
  * Maps the id of each document to whether that document is an instance.
  */
  private Map/* <Integer, Boolean> */ getInstances(TraversalLogic traversal, Collection docs, HttpServletRequest request) throws SDKException
  {
    Iterator it = docs.iterator(); 
    int[] arIds = new int[docs.size()]; 
    int i = 0; 
    while (it.hasNext())
    {
      int docID = ((Integer)it.next()).intValue();
      arIds[i++] = docID;
    }
    HashMap instances = new HashMap();
    // One query fetches SI_ID and SI_INSTANCE for all document ids at once.
    IInfoObjects objs = traversal.getInfoObjects(getInfoStore(request), arIds, "SI_ID, SI_INSTANCE");
    for (int j = 0; j < objs.size(); j++)
    {
      Boolean isInstance = new Boolean(false);
      IInfoObject obj = (IInfoObject)objs.get(j);
      if (((Boolean)obj.properties().getProperty("SI_INSTANCE").getValue()).booleanValue())
        isInstance = new Boolean(true);
      // Only documents returned by the query get an entry. The caller skips the others.
      instances.put(new Integer(obj.getID()), isInstance);
    }
    return instances;
  }
  
  /**
   * A new object is written whole to the delta store by setNewInfoObjectsToDelta; for an existing
   * one only its pending changes are stored under its CUID, the key autoWrapPerform reads back
   * with getStoredDelta.
   */
  private void updateDelta(IInfoObject infoObject, IDeltaStore deltaStore, boolean isNewObject) throws SDKException
  {
    if (isNewObject)
      setNewInfoObjectsToDelta(infoObject, deltaStore);
    else
    {
      String newDelta = infoObject.getDelta();
      deltaStore.setDelta(infoObject.getCUID(), newDelta);
    }
  }
}
