package com.torvevia.clientaction.deski.format;

import com.torvevia.clientaction.shared.Query;
import com.torvevia.clientaction.shared.TraversalLogic;
import com.torvevia.clientaction.shared.Utility;
import com.torvevia.rebean.wi.DocumentInstance;
import com.torvevia.rebean.wi.Report;
import com.torvevia.rebean.wi.ReportEngine;
import com.torvevia.rebean.wi.ReportEngines;
import com.torvevia.rebean.wi.Reports;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClient;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientBase;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientFormatOptions;
import com.torvevia.sdk.plugin.desktop.publication.IPublication;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ActionSequence;
import com.torvevia.webutil.struts.CheckSessionAction;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IDocumentObject;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfos;
import com.crystaldecisions.sdk.plugin.desktop.common.IProcessingPublicationInfo;
import com.crystaldecisions.sdk.properties.IProperties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FullClientFormatAction extends CheckSessionAction
{
    /**
     * Action for handling the full client Format Action from the scheduler
     * page
     */
    protected ActionForward autoWrapPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException, SDKException
    {
        // Temporary delta for storing variables
        IDeltaStore dstor = null;
        // Current object being manipulated
        IInfoObject obj = null;

        TraversalLogic traversal = TraversalLogic.getInstance();
        IInfoStore infoStore = getInfoStore(request);

        // Get Temporary Delta object.
        IInfoObjects tempColl = traversal.getInfoObjects(infoStore, new int[] { Integer.parseInt(request.getParameter("deltaId")) },
                " SI_NAME, SI_CUID, SI_ID, SI_ACTION_SEQUENCE_PARAMETERS, SI_CUID2DELTA_MAP, SI_WEB_REQUEST_PARAMETERS, SI_DELTA_METAINFO ");
        IInfoObject temp = null;
        dstor = null;
        if (tempColl.size() > 0)
        {
            temp = (IInfoObject)tempColl.get(0);
            dstor = (IDeltaStore)temp;
        }
        // TRUE if the objects being operated on are newly created.
        boolean isNewObject = false;

        IInfoObjects objs = null;

        // Obtain document being edited
        String infoObjectId = ActionHelper.getParameter(request, dstor, "objIds");

        if (infoObjectId != null && !infoObjectId.equals(""))
        {
            // Object information to compute
            String properties = "SI_ID, SI_CUID, SI_NAME, SI_PUBLICATION_DOCUMENTS, SI_PUBLICATIONS, SI_PROCESSINFO, SI_COMPONENT, SI_PARENTID, SI_INSTANCE, SI_SCHEDULE_STATUS, SI_OWNERID, "
                    + "SI_PROGID, SI_PROGID_MACHINE, SI_UPDATE_TS, SI_LOC_NAMES, SI_LOC_ORIGINAL_LOCALE ";

            // quotes in the id are doubled so they cannot end the literal
            Query userQry = new Query(properties, "CI_APPOBJECTS, CI_SYSTEMOBJECTS, CI_INFOOBJECTS", "SI_ID=\'" + infoObjectId.replace("'", "''") + "\'", null);

            // Map with ids to actual InfoObject
            objs = traversal.getInfoObjects(infoStore, userQry);

            // check to see if there are any non- zero elements in the returned
            // InfoObjects array
            if (objs.size() == 0)
            {
                throw new SDKException.InvalidObjectID(infoObjectId);
            }

            // Get the object
            obj = (IInfoObject)objs.get(0);
        }
        else // new object, check delta
        {
            isNewObject = true;
            objs = getNewInfoObjectsFromDelta((IDeltaStore)temp, "Publication", request);
            obj = (IInfoObject)objs.get(0);
        }

        ActionSequence actionSeq = null;
        Locale locale = getProductLocale(request);

        // Restore Temporary Delta object and objects.
        if (null != temp)
        {
            dstor = (IDeltaStore)temp;
            String delta = dstor.getStoredDelta(obj.getCUID());
            if (delta != null)
            {
                obj.applyDelta(delta);
            }
            actionSeq = new ActionSequence(dstor, Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")), ActionHelper.getParameter(request, temp, "ctx"));
        }
        else
        {
            // Retrieve targets, context and current action from the action sequence found in the new request
            actionSeq = new ActionSequence(Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")), ActionHelper.getParameter(request, temp, "ctx"),
                    request.getParameter("appKind"), infoStore, ActionHelper.parseObjIds(ActionHelper.getParameter(request, temp, "objIds")), locale);

            // create Temporary Delta object if not a single action, otherwise store the update time stamp
            if (!actionSeq.isASingleAction())
            {
                // Create one delta object and add all objects

                IPluginInfo plugin = infoStore.getPluginMgr().getPluginInfo("CrystalEnterprise.DeltaStore");
                temp = tempColl.add(plugin);
                dstor = (IDeltaStore)temp;
                dstor.setParentID(infoStore.getSessionFolderID());
                dstor.setTitle("temp" + dstor.getID());
                actionSeq.store(dstor, infoStore);
                dstor.save();
            }
            else
            {
                // Since this is a single action sequence, get the current timestamp of the object and store it.
                request.setAttribute("ts", new Long(obj.getUpdateTimeStamp().getTime()));
            }
        }

        // Setup context paths
        String contextPath = actionSeq.currentAction().getContextPath();
        String rpContextPath = ActionHelper.getContextPath(request, contextPath);
        String rpContext = rpContextPath.substring(0, rpContextPath.indexOf(contextPath));

        request.setAttribute("contextPath", rpContextPath);
        request.setAttribute("ctx", actionSeq.getContext());
        request.setAttribute("helpURL", actionSeq.currentAction().getHelpUrl());

        FormatBean bean = new FormatBean();

        String serializedBean = ActionHelper.getParameter(request, dstor, "serializedBean");
        if (serializedBean != null)
        {
            // A serialized bean has been returned so deserialize it
            bean = FormatBean.deserializeDestinationBean(serializedBean);
        }
        else
        {
            // create a new bean with the document information
            List docsList = new ArrayList();
            ResourceBundle bundle = ResourceBundle.getBundle("com.torvevia.clientaction.shared.ARResources", locale);

            IPublication pub = (IPublication)obj;

            // Add all document ids to the ar Ids
            Collection ids = pub.getDocuments();
            Iterator it = ids.iterator();
            int[] arIds = new int[ids.size()];
            int i = 0;
            while (it.hasNext())
            {
                int docID = ((Integer)it.next()).intValue();
                // Set the default docID to be first doc in publication
                if (i == 0)
                {
                    bean.setCurrent_docID(docID);
                }
                arIds[i++] = docID;
            }
            // Get the document objects.
            IInfoObjects docs = traversal.getInfoObjects(infoStore, arIds, "SI_ID, SI_CUID, SI_NAME");
            // check to see if there are any non- zero elements in the returned
            // InfoObjects array
            if (docs.size() == 0)
            {
                throw new SDKException.InvalidObjectID(arIds.length > 0 ? arIds[0] : pub.getID());
            }
            int j;
            ReportEngines reportEngines = Utility.getReportEngines(request, getEnterpriseSession(request));
            ReportEngine engine = Utility.getReportEngine(request, reportEngines, "CrystalEnterprise.FullClient");
            for (j = 0; j < docs.size(); j++)
            {
                IInfoObject docObj = (IInfoObject)docs.get(j);
                if (null != docObj)
                {
                    int docID = docObj.getID();
                    String name = docObj.getTitle();

                    FormatBean.DocumentWrapper docWrap = null;

                    // add the doc, selected formats and the default format to the doc bean
                    IInfoObjects infoObjects = infoStore.newInfoObjectCollection();
                    IFullClient doc = (IFullClient)infoObjects.add("FullClient");

                    if ("FullClient".equals(docObj.getKind()))
                    {
                        IProperties props = pub.getDocumentProcessingInfo(docID);
                        doc.getProcessingInfo().properties().putAll(props);
                        // Add a report objects
                        DocumentInstance di = engine.openDocument(docID);
                        docWrap = new FormatBean.DocumentWrapper(docID, doc, name, getReportsFromDoc(di), false);
                        di.closeDocument();
                        di = null;
                        setFormats(true, docWrap, bundle, isNewObject);
                    }
                    else
                    {
                        // static doc
                        docWrap = new FormatBean.DocumentWrapper(docID, doc, name, null, true);
                    }

                    docsList.add(docWrap);
                }
            }
            bean.setCurrentFormat("FullClient"); // set default format type
            bean.setDocuments(docsList);
        }
        // modify bean with information from the request and update the temporary delta object
        updateBeanFromRequest(dstor, bean, objs, request);

        String okOrCancel = ActionHelper.getParameter(request, dstor, "okOrCancel");

        if (!"ok".equals(okOrCancel))
        {
            if ("schedule".equals(okOrCancel))
            {
                // save format information into the processing info
                setFormatsInProcessingInfo(bean, obj);
                // do concurrency checks
                if (null == dstor)
                {
                    long updateTs = obj.getUpdateTimeStamp().getTime();
                    long ts = Long.parseLong(request.getParameter("ts"));
                    // Check timestamp of original to see if someone has modified it while user had the schedulePage open.
                    if (updateTs != ts)
                    {
                        throw new SDKException.OriginalObjectHasChanged(new Integer(obj.getID()), obj.getTitle(), obj.getKind());
                    }
                }

                if ((null == actionSeq.nextAction()) && !"singlepage".equals(actionSeq.getContext())) // perform btnOK
                {
                    infoStore.commit(objs);

                    // Delete the temporary delta object
                    if (dstor != null)
                    {
                        dstor.deleteNow();
                    }

                    ActionHelper.onDoneOrCancelCallback(response, contextPath, "done", request.getParameter("actId"));
                }
                else
                {
                    // commit this action to the target object
                    if (dstor != null)
                    {
                        updateDelta(obj, dstor, isNewObject);
                        infoStore.commit(tempColl);
                    }
                    else
                    {
                        infoStore.commit(objs);
                    }

                    if (null != actionSeq.nextAction())
                    {
                        // There is a next action so create an Url for it and redirect
                        String nextActionUrl = ActionHelper
                                .createActionUrl(request, rpContext + actionSeq.nextAction().getContextPath() + actionSeq.nextAction().getUrl(),
                                        "" + actionSeq.nextAction().getId(), null);

                        ClientUtils.redirectToUrl(response, nextActionUrl, 0);
                    }
                    else if ("singlepage".equals(actionSeq.getContext()))
                    {
                        // execute the submitNext method of the parent
                        Utility.callParentSubmitNext(response);
                    }

                }

                return null;
            }
            else if ("cancel".equals(okOrCancel))
            {
                // Delete the temporary delta object
                if (dstor != null)
                {
                    dstor.deleteNow();
                }

                ActionHelper.onDoneOrCancelCallback(response, contextPath, "cancel", request.getParameter("actId"));

                return null;
            }

            // Read information from cms into the beans
            initBeanFromCMS(bean);
        }
        request.setAttribute("hasExternalViewer", "true");// Enable the wi viewer
        request.setAttribute("bean", bean);
        request.setAttribute("ctx", ActionHelper.getParameter(request, dstor, "ctx"));
        request.setAttribute("tempObj", dstor);
        request.setAttribute("serializedBean", FormatBean.serializeDestinationBean(new FormatBean(bean)));

        return mapping.findForward("default");
    }

    /**
     * Initialises the available formats of a document.
     * @param isPublication FormatInfo Type.
     * @param isNewPub Whether a new publication is being created
     */
    protected void setFormats(boolean isPublication, FormatBean.DocumentWrapper docWrap, ResourceBundle bundle, boolean isNewPub)
    {

        int nbFormats = 6;
        FormatBean.FormatOption[] formatOptions;
        formatOptions = new FormatBean.FormatOption[nbFormats];

        formatOptions[0] = new FormatBean.FormatOption(0, "FullClient", bundle.getString("schedule.format.FullClient"));
        formatOptions[0].setIsSelected(isNewPub);

        formatOptions[1] = new FormatBean.FormatOption(1, "Excel", bundle.getString("schedule.format.excel"));

        formatOptions[2] = new FormatBean.FormatOption(2, "Pdf", bundle.getString("schedule.format.pdf"));

        formatOptions[3] = new FormatBean.FormatOption(3, "Txt", bundle.getString("schedule.format.text"));

        formatOptions[4] = new FormatBean.FormatOption(4, "Rtf", bundle.getString("schedule.format.rtf"));

        formatOptions[5] = new FormatBean.FormatOption(5, "HTML", bundle.getString("schedule.format.mhtml"));

        docWrap.setSelectedFormats(formatOptions);
    }

    /**
     * Used to update the bean with the values found in the request and the delta object if necessary
     * @param dstor temp Delta store to which values that are not part of the standard schedule information are stored to.
     * @param bean the bean to update
     * @param objs the objects being edited
     * @param request the request to parse
     */
    protected void updateBeanFromRequest(IDeltaStore dstor, FormatBean bean, IInfoObjects objs, HttpServletRequest request) throws SDKException
    {
        String value = null;
        // if the docs information is regenerated every time we must
        // check if the document is full client or not
        bean.setObj(objs);
        String docID = ActionHelper.getParameter(request, dstor, "chgDocId");
        if ((null == docID) || docID.equals(""))
        {
            return;
        }

        FormatBean.DocumentWrapper doc = bean.getCurrentDoc();

        // read the incoming request and update the bean
        if (!doc.isStatic())
        {
            // --------------- Set the selected format -----------------
            int i;
            for (i = 0; i < doc.getSelectedFormats().length; i++)
            {
                if (doc.getSelectedFormats()[i].getFormatID().equals(bean.getCurrentFormat()))
                {
                    break;
                }
            }

            // --------------- Set the selected report name ---------------
            value = ActionHelper.getParameter(request, dstor, "selectedReportName");

            if ("".equals(value))
            {
                value = null;
            }

            doc.getSelectedFormats()[i].setSelectedReportName(value);

            // --------------- Set if the format is selected ----------------

            // The contract is that a null value means the value is not set
            // in the request, therefore initialise based on preset values
            value = ActionHelper.getParameter(request, dstor, "FullClient");
            if (value != null)
            {
                boolean isSelected = "true".equals(value);
                doc.getSelectedFormats()[0].setIsSelected(isSelected);
            }

            value = ActionHelper.getParameter(request, dstor, "Excel");
            if (value != null)
            {
                boolean isSelected = "true".equals(value);
                doc.getSelectedFormats()[1].setIsSelected(isSelected);
            }

            value = ActionHelper.getParameter(request, dstor, "Pdf");
            if (value != null)
            {
                boolean isSelected = "true".equals(value);
                doc.getSelectedFormats()[2].setIsSelected(isSelected);
            }

            value = ActionHelper.getParameter(request, dstor, "Txt");
            if (value != null)
            {
                boolean isSelected = "true".equals(value);
                doc.getSelectedFormats()[3].setIsSelected(isSelected);
            }

            value = ActionHelper.getParameter(request, dstor, "Rtf");
            if (value != null)
            {
                boolean isSelected = "true".equals(value);
                doc.getSelectedFormats()[4].setIsSelected(isSelected);
            }

            value = ActionHelper.getParameter(request, dstor, "HTML");
            if (value != null)
            {
                boolean isSelected = "true".equals(value);
                doc.getSelectedFormats()[5].setIsSelected(isSelected);
            }
        }

        // The changed document is a new one
        int chgDocId = Integer.parseInt(docID);
        bean.setCurrent_docID(chgDocId);

        if (!bean.getIsCurrentDocStatic())
        {
            // --------------- Set the current format ----------------
            String selectedFormat = ActionHelper.getParameter(request, dstor, "selectedFormat");
            bean.setCurrentFormat(selectedFormat);
        }
    }

    /**
     * Reads the formats and selected reports stored in each document's processing info into the bean.
     */
    protected void initBeanFromCMS(FormatBean bean) throws SDKException
    {
        // for each doc in the bean
        Iterator it = bean.getDocuments().iterator();
        while (it.hasNext())
        {
            FormatBean.DocumentWrapper docWrap = (FormatBean.DocumentWrapper)it.next();

            // get the format infos from the processing bag
            IProcessingPublicationInfo procPubInfo = Utility.getFullClientProcInfo(docWrap.getDoc());
            IFormatInfos formatInfos = procPubInfo.getFormatInfos();

            boolean deskiIsSelected = false;

            Iterator formatProcBagIt = formatInfos.iterator();
            while (formatProcBagIt.hasNext())
            {
                // for each format set the selected report and the selected format
                IFormatInfo formatInfo = (IFormatInfo)formatProcBagIt.next();
                int format = formatInfo.getFormat();

                if (format == 0)
                {
                    deskiIsSelected = true;
                }

                if (!docWrap.getSelectedFormats()[format].getIsSelected())
                {
                    docWrap.getSelectedFormats()[format].setIsSelected(true);
                }

                Iterator itSelectedReports = formatInfo.getSelectedDocumentObjects().iterator();
                if (itSelectedReports.hasNext())
                {
                    String selectedReportName = ((IDocumentObject)itSelectedReports.next()).getID();
                    docWrap.getSelectedFormats()[format].setSelectedReportName(selectedReportName);
                }
            }

            // if we just read an AR publication that has no deski then just deselect it
            // if it is not already selected if it has been set by the user then leave it as it
            if (!deskiIsSelected && !formatInfos.isEmpty())
            {
                docWrap.getSelectedFormats()[0].setIsSelected(false);
            }
        }
    }

    /**
     * set the format id in the in each document's ProcessingInfo
     * @param bean The bean that holds the formats infos.
     * @param obj The Document Object being modified by the user.
     */
    void setFormatInProcessingInfo(FormatBean bean, IInfoObject obj) throws SDKException
    {

        Iterator it = bean.getDocuments().iterator();

        if (!it.hasNext())
        {
            return; // Only supports one doc at a time.
        }

        FormatBean.DocumentWrapper doc = (FormatBean.DocumentWrapper)it.next();

        for (int i = 0; i < doc.getSelectedFormats().length; i++)
        {
            if (doc.getSelectedFormats()[i].getIsSelected())
            {
                IFullClientBase fullClientProcInfo = (IFullClientBase)Utility.getFullClientProcInfo(obj);
                IFullClientFormatOptions fullClientFormatOptions = fullClientProcInfo.getFullClientFormatOptions();
                fullClientFormatOptions.setFormat(doc.getSelectedFormats()[i].getFormat());
            }
        }
    }

    /**
     * set the format infos in each document's ProcessingInfo
     * @param bean The bean that holds the formats infos.
     * @param obj The Publication Object being modified by the user.
     */
    void setFormatsInProcessingInfo(FormatBean bean, IInfoObject obj) throws SDKException
    {
        IPublication pub = (IPublication)obj;

        // for the current publication
        // for all documents
        Iterator itDocs = pub.getDocuments().iterator();
        while (itDocs.hasNext())
        {
            int docID = ((Integer)itDocs.next()).intValue();

            FormatBean.DocumentWrapper docWrap = bean.getDocFromID(docID);

            if (docWrap.isStatic())
            {
                continue;
            }

            IProcessingPublicationInfo procPubInfo = Utility.getFullClientProcInfo(docWrap.getDoc());

            // clear the format infos
            IFormatInfos formatInfos = procPubInfo.getFormatInfos();
            formatInfos.clear();

            // Add formats infos for selected formats
            for (int i = 0; i < docWrap.getSelectedFormats().length; i++)
            {
                if (docWrap.getSelectedFormats()[i].getIsSelected())
                {
                    IFormatInfo formatProcBag = formatInfos.add();

                    // set formatID
                    formatProcBag.setSourceDocumentKind(docWrap.getDoc().getKind());
                    formatProcBag.setFormat(docWrap.getDoc().getKind(), i);

                    // set SelectedreportName
                    String reportName = docWrap.getSelectedFormats()[i].getSelectedReportName();
                    if ((null != reportName) && !"".equals(reportName))
                    {
                        formatProcBag.getSelectedDocumentObjects().add().setID(reportName);
                    }
                }
            }

            pub.setDocumentProcessingInfo(docWrap.getDocID(), docWrap.getDoc().getKind(), docWrap.getDoc().getProcessingInfo().properties());
        }
    }

    private static FormatBean.ReportHolder[] getReportsFromDoc(DocumentInstance di)
    {
        Reports reports = di.getReports();
        int nReports = reports.getCount();
        FormatBean.ReportHolder[] reportHolders = new FormatBean.ReportHolder[nReports];
        for (int ri = 0; ri < nReports; ri++)
        {
            // Create a report info
            Report r = reports.getItem(ri);
            reportHolders[ri] = new FormatBean.ReportHolder(r.getID(), r.getName());
        }
        return reportHolders;
    }

    private void updateDelta(IInfoObject infoObject, IDeltaStore deltaStore, boolean isNewObject) throws SDKException
    {
        if (isNewObject)
        {
            // Add object and all other objects with which it has relationships
            setNewInfoObjectsToDelta(infoObject, deltaStore);
        }
        else
        {
            String newDelta = infoObject.getDelta();
            deltaStore.setDelta(infoObject.getCUID(), newDelta);
        }
    }

}
