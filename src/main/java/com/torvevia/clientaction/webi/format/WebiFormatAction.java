/*
 * Serves the page where a user picks output formats for each document in a publication, often as
 * one step of a multi-action sequence. autoWrapPerform loads an optional delta store from deltaId
 * and the publication from objIds, or takes a new publication from the delta store. It then builds
 * a FormatBean, or restores one, and applies this request's edits through updateBeanFromRequest.
 * Last it branches on okOrCancel. On schedule, setFormatsInProcessingInfo writes the selections
 * into the publication, which is committed or parked in the delta store. Cancel deletes the delta
 * store, and any other value except ok reloads the selections through initBeanFromCMS before the
 * page is forwarded.
 */
package com.torvevia.clientaction.webi.format;

import com.torvevia.clientaction.shared.Query;
import com.torvevia.clientaction.shared.TraversalLogic;
import com.torvevia.clientaction.shared.Utility;
import com.torvevia.rebean.wi.DocumentInstance;
import com.torvevia.rebean.wi.OpenDocumentParameters;
import com.torvevia.rebean.wi.Report;
import com.torvevia.rebean.wi.ReportEngine;
import com.torvevia.rebean.wi.ReportEngines;
import com.torvevia.rebean.wi.Reports;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.sdk.plugin.desktop.publication.IPublication;
import com.torvevia.sdk.plugin.desktop.webi.IWebi;
import com.torvevia.sdk.plugin.desktop.webi.IWebiProcessingInfo;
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

/**
 * getInfoStore, getProductLocale, getEnterpriseSession and getNewInfoObjectsFromDelta are called
 * unqualified below and are not defined in this class, so they come from CheckSessionAction.
 */
public class WebiFormatAction extends CheckSessionAction
{

	/**
	 * Step parameters are read through ActionHelper.getParameter, which receives the delta store
	 * (or null) as well as the request. Returns null when it has already written a redirect or
	 * callback to the response; otherwise it returns the default forward.
	 */
	protected ActionForward autoWrapPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException, SDKException
			{
	    ////////////////////////// INITIALIZATION /////////////////////////////////////////////
	    IDeltaStore dstor = null;
	    // Holds the publication being edited; later it is cast to IPublication without a kind
	    // check.
	    IInfoObject obj = null;

	    TraversalLogic traversal = TraversalLogic.getInstance();

		/////////////////////////	delta from request deltaId	/////////////////////////////////

	    IInfoStore infoStore = getInfoStore(request);

				// deltaId is required, because Integer.parseInt throws NumberFormatException if it
				// is absent or not numeric. tempColl is kept because a newly created delta store
				// is added to it and committed through it.
				IInfoObjects tempColl = traversal.getInfoObjects(infoStore,
				new int[] { Integer.parseInt(request.getParameter("deltaId")) },
				" SI_NAME, SI_CUID, SI_ID, SI_ACTION_SEQUENCE_PARAMETERS, SI_CUID2DELTA_MAP, SI_WEB_REQUEST_PARAMETERS, SI_DELTA_METAINFO ");
				// temp stays null when no delta store matches deltaId, and later branches use that
				// null to pick the path built from request parameters.
				IInfoObject temp = null;
				dstor = null;
				if (tempColl.size() > 0) {
					temp = (IInfoObject) tempColl.get(0);
					dstor = (IDeltaStore) temp;
				}

	    ///////////////////////////// OBJECT ////////////////////////////////////////////////
        boolean isNewObject = false;
        IInfoObjects objs = null;

        // An absent or empty objIds means the publication does not exist yet.
        String infoObjectId = ActionHelper.getParameter(request, dstor, "objIds");
        if (infoObjectId != null && !infoObjectId.equals("")) {
        	// traverse to get the object			
        	final String properties = "SI_ID, SI_CUID, SI_NAME, SI_PUBLICATION_DOCUMENTS, SI_PUBLICATIONS, SI_PROCESSINFO, SI_COMPONENT, SI_PARENTID, SI_INSTANCE, SI_SCHEDULE_STATUS, "
        		+ "SI_OWNERID, SI_PROGID, SI_PROGID_MACHINE, SI_UPDATE_TS, SI_LOC_NAMES, SI_LOC_ORIGINAL_LOCALE ";
        	// Parsing to int first means only an integer is placed into the SI_ID condition of the
        	// query.
        	int objectId = Integer.parseInt(infoObjectId);
        	Query userQry = new Query(properties, "CI_APPOBJECTS, CI_SYSTEMOBJECTS, CI_INFOOBJECTS", "SI_ID='" + objectId + "'", null);
        	objs = traversal.getInfoObjects(infoStore, userQry);
        	// do we have the objects?
        	if (objs.size() == 0) {
        		throw new SDKException.InvalidObjectID(infoObjectId);
        	}        	
            obj = (IInfoObject) objs.get(0);
        } else { // this is a new object
            isNewObject = true;
            // A new publication is the first pending object of kind Publication held by the delta
            // store.
            objs = getNewInfoObjectsFromDelta((IDeltaStore)temp, "Publication", request);
            obj = (IInfoObject)objs.get(0);
        }
        
	    //////////////////////////// ACTION SEQUENCE ///////////////////////////////////////
        ActionSequence actionSeq = null;
        Locale locale = getProductLocale(request);
		// With a delta store, the stored delta for this object's CUID is replayed onto the freshly
		// loaded object, so changes from earlier steps are present before this step's edits.
		if(null != temp) {
		    dstor = (IDeltaStore) temp;
		    String delta = dstor.getStoredDelta(obj.getCUID());
			if ( delta != null )
			    obj.applyDelta(delta);
			// actId must be numeric here, or parseInt throws.
			actionSeq = new ActionSequence(dstor,Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")),ActionHelper.getParameter(request, temp, "ctx"));
		} else {
			// Without a delta store, the sequence is built from actId, ctx, appKind and the parsed
			// objIds of this request.
			actionSeq = new ActionSequence(Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")),
							   								   				   ActionHelper.getParameter(request, temp, "ctx"),
							   								   				   request.getParameter("appKind"), infoStore, ActionHelper.parseObjIds(ActionHelper.getParameter(request, temp, "objIds"))
							   				,locale);

			// A multi-step sequence needs state that survives between requests. A delta store is
			// created in the session folder through tempColl, the sequence is stored in it and it
			// is saved. From here on dstor is non-null, so later commits go through updateDelta
			// and tempColl.
			if ( !actionSeq.isASingleAction() )
			{
        		IPluginInfo plugin = infoStore.getPluginMgr().getPluginInfo("CrystalEnterprise.DeltaStore");
			    temp = tempColl.add(plugin);
			    dstor = (IDeltaStore)temp;
			    dstor.setParentID(infoStore.getSessionFolderID());
			    dstor.setTitle("temp" + dstor.getID());
			    actionSeq.store(dstor,infoStore);
				dstor.save();
			} else {
                // On the single-action path, the object's update timestamp is exposed as ts; the
                // schedule branch later reads ts back from the request to detect concurrent
                // changes.
                request.setAttribute("ts", new Long(obj.getUpdateTimeStamp().getTime()));
            }
		}

        ////////////////////////////  REQUEST ATTRIBUTES  ////////////////////////////////////
        String contextPath = actionSeq.currentAction().getContextPath();
        String rpContextPath = ActionHelper.getContextPath(request, contextPath);
        // rpContext is the resolved path up to contextPath. For example, "/root/app" with
        // contextPath "/app" gives "/root", which prefixes the next action's URL.
        String rpContext = rpContextPath.substring(0, rpContextPath.indexOf(contextPath));
        request.setAttribute("contextPath", rpContextPath);
        request.setAttribute("ctx", actionSeq.getContext());
        request.setAttribute("helpURL", actionSeq.currentAction().getHelpUrl());

	    /////////////////////////////  BEAN  ///////////////////////////////////////////////
	    // Create the FormatBean from scratch
        FormatBean bean = new FormatBean();
        // A serializedBean parameter means the page is being resubmitted, so the bean is restored
        // and not rebuilt from the publication.
        String serializedBean = ActionHelper.getParameter( request, dstor, "serializedBean" );

	    // Recreate the FormatBean from serializedBean, otherwise build it from the publication
        if (serializedBean != null) {
            bean = FormatBean.deserializeDestinationBean(serializedBean);
        } else {
	        
    		List docsList = new ArrayList(); 
    		
    		// resources
    		ResourceBundle bundle = ResourceBundle.getBundle( "com.torvevia.clientaction.shared.ARResources", locale );
    	 		
			// retrieve the documents of the publications and create a list of wrappers
			IPublication pub = (IPublication) obj;		
			Collection ids = pub.getDocuments();
			Iterator it = ids.iterator();				
			
			// The document ids are copied into an array for one batch query, and the first id
			// becomes the current document.
			int [] arIds = new int[ids.size()];
			int i = 0;
			while (it.hasNext()) {
				int docID = ((Integer)it.next()).intValue();	
				if (i == 0)
					// set the first document as the current
					bean.setCurrent_docID(docID);				
				arIds[i++] = docID;
			}
		
			// If none of the ids resolve, the error names the first id, or the publication's own
			// id when it has no documents.
			IInfoObjects docs = traversal.getInfoObjects(infoStore, arIds, "SI_ID, SI_CUID, SI_NAME");
	        // do we have the objects? 
	        if (docs.size() == 0) 
	            throw new SDKException.InvalidObjectID(arIds.length > 0 ? arIds[0] : pub.getID());

		// One report engine serves every Webi document in the loop.
		ReportEngines reportEngines = Utility.getReportEngines(request, getEnterpriseSession(request));
		ReportEngine engine = Utility.getReportEngine(request, reportEngines, "CrystalEnterprise.Webi");
			for ( int j = 0; j<docs.size(); j++) {
				IInfoObject docObj = (IInfoObject)docs.get(j);
				if ( null != docObj ) {
					int docID = docObj.getID();
					String name = docObj.getTitle();
					
					FormatBean.DocumentWrapper docWrap = null;

					// Each document gets an in-memory IWebi whose processing info is loaded from
					// the publication. This holder is what setFormatsInProcessingInfo and
					// initBeanFromCMS later read and write.
					IInfoObjects infoObjects = infoStore.newInfoObjectCollection();
					IWebi doc = (IWebi)infoObjects.add("Webi");
    
					// Only Webi documents get a report list and format options. Other kinds are
					// wrapped as static, with no reports, and setFormats is not called for them.
					if ("Webi".equals(docObj.getKind())) {
					    // Retrieve the processing info
		        		IProperties props = pub.getDocumentProcessingInfo(docID);
					    doc.getProcessingInfo().properties().putAll(props);
						
						// The document is opened only to list its reports and is closed right
						// after.
						DocumentInstance di = engine.openDocument(docID, new OpenDocumentParameters(0, true, false));		
						docWrap = new FormatBean.DocumentWrapper( docID, doc, name, getReportsFromDoc(di), false);
						di.closeDocument();
                        di = null;
                																
						setFormats(true, docWrap, bundle, isNewObject);			
					} else {
						// non-Webi documents are static
						docWrap = new FormatBean.DocumentWrapper( docID, doc, name, null, true);						
					}
					docsList.add(docWrap);
				}
			}
			
			// The bean always starts on the Webi format tab.
			bean.setCurrentFormat("Webi");
    		bean.setDocuments(docsList);		
	    }
	    
		/////////////////////// UPDATE BEAN ////////////////////////////////////
	    updateBeanFromRequest(dstor, bean, objs, request);

		//////////////////////// OK CANCEL SCHEDULE  //////////////////////////////
		String okOrCancel = ActionHelper.getParameter(request, dstor, "okOrCancel");
        if ( !"ok".equals(okOrCancel) ){
			if ( "schedule".equals(okOrCancel) ) {
			    
			    // write the selected formats into the processing info
			    setFormatsInProcessingInfo(bean, obj);			    

                // without a delta store, check that the object has not changed
                // (i.e. the same time stamp)
			    if (null == dstor) {
    				// On the single-request path ts must be present, or parseLong throws. A
    				// timestamp that differs from the stored one aborts with
    				// OriginalObjectHasChanged instead of overwriting another user's change.
    				long updateTs = obj.getUpdateTimeStamp().getTime() ;
    				long ts = Long.parseLong(request.getParameter("ts"));
    			
					// Check time stamp from current object against passed-in time stamp from HTML page
    				if (updateTs != ts) {
    					throw new SDKException.OriginalObjectHasChanged(new Integer(obj.getID()), obj.getTitle(), obj.getKind());
    				}
			    }

				//AUTOWRAP - no more actions, and not in the context list, proceed to save the object
				if ( null == actionSeq.nextAction() && !("singlepage".equals(actionSeq.getContext())) ) {
					//WE'RE DONE
					infoStore.commit(objs);

                    if (dstor != null)
                        dstor.deleteNow();

					ActionHelper.onDoneOrCancelCallback(response, contextPath, "done", request.getParameter("actId"));

				} else {
					// When more steps follow, changes go into the delta store, which is committed,
					// and the publication waits for the last step. Without a delta store, the
					// publication is committed directly.
					if ( dstor != null ) {
						updateDelta(obj, dstor, isNewObject);  
						infoStore.commit(tempColl);
					} else
						infoStore.commit(objs);
					
					if ( null != actionSeq.nextAction() ) {
						// The next action's URL is rpContext plus that action's context path and
						// url, tagged with its id.
						String nextActionUrl = ActionHelper.createActionUrl(request, rpContext + actionSeq.nextAction().getContextPath() + actionSeq.nextAction().getUrl(), actionSeq.nextAction().getId() + "", null);
						ClientUtils.redirectToUrl(response, nextActionUrl, 0);
					} else if ("singlepage".equals(actionSeq.getContext())) {
						Utility.callParentSubmitNext(response);
					}
				}
				// Returns null because the response has already been written by the redirect or
				// callback.
				return null;
            } else if ("cancel".equals(okOrCancel)) {
                    if (dstor != null)
                        dstor.deleteNow();

					// Cancel discards the delta store, with any parked changes, before the
					// callback.
					ActionHelper.onDoneOrCancelCallback(response, contextPath, "cancel", request.getParameter("actId"));
					return null;						            
			} else {
				// Reached when okOrCancel is absent or unrecognised. The stored format infos are
				// ticked into the bean so the page shows the current state.
				initBeanFromCMS(bean);
			}			
        }	    
	    
        //////////////////////// FORWARD, SERIALIZEDBEAN  //////////////////////////////
	    request.setAttribute("hasExternalViewer", "true");
	    request.setAttribute("bean",	bean);
	    request.setAttribute("ctx", ActionHelper.getParameter(request, dstor, "ctx"));
	    request.setAttribute("tempObj", dstor);
	    // A copy of the bean is serialized so the next submit can restore it through
	    // deserializeDestinationBean.
	    request.setAttribute("serializedBean", FormatBean.serializeDestinationBean(new FormatBean(bean))); 
		
		return mapping.findForward("default");
	}		

	/**
	 * Set the available format options (Webi, Excel, Pdf, MHTML) of a document
	 */
	protected void setFormats(boolean isPublication, FormatBean.DocumentWrapper docWrap, 
							  ResourceBundle bundle, boolean isNewPub) {

	    // Each option's array index is also its format code. setFormatsInProcessingInfo writes i
	    // as the format, and initBeanFromCMS uses the stored format as an index, so this order
	    // must not change. Only Webi starts ticked, and only for a new publication.
	    FormatBean.FormatOption[] formatOptions = new FormatBean.FormatOption[4];    
    	formatOptions[0] = new FormatBean.FormatOption(0, "Webi", bundle.getString("schedule.format.webi"));
	    formatOptions[0].setIsSelected(isNewPub);
	    formatOptions[1] = new FormatBean.FormatOption(1, "Excel", bundle.getString("schedule.format.excel"));
	    formatOptions[2] = new FormatBean.FormatOption(2, "Pdf", bundle.getString("schedule.format.pdf"));
	    formatOptions[3] = new FormatBean.FormatOption(3, "MHTML", bundle.getString("schedule.format.mhtml"));	
		docWrap.setSelectedFormats(formatOptions);
	}
	  
	  /**
	   * Update the Bean from the Request (formats)
	   * @param bean FormatBean
	   * @param request Request
	   */
	  protected void updateBeanFromRequest(IDeltaStore dstor, FormatBean bean, IInfoObjects objs, HttpServletRequest request) throws SDKException {
		// Does nothing unless chgDocId is posted. Posted values are first saved into the document
		// that was displayed, and only then does the current document switch to chgDocId.
		String value = null;

			bean.setObj(objs);
			String docID = ActionHelper.getParameter(request, dstor, "chgDocId");
			if ( null != docID && !docID.equals("") ) {
				FormatBean.DocumentWrapper doc = bean.getCurrentDoc();
				if ( !doc.isStatic()) {
					int i;
					// The loop stops at the option whose format id equals the bean's current
					// format, leaving i as its index.
					for (i=0; i<doc.getSelectedFormats().length && !(doc.getSelectedFormats()[i].getFormatID().equals(bean.getCurrentFormat())); i++) {
						// do nothing - just get the index
					}

					// Webi settings
					value = ActionHelper.getParameter(request, dstor, "selectedReportId");
					// An empty selectedReportId is stored as null so that no report is recorded
					// for the format.
					if ( "".equals(value))
						value = null;
					doc.getSelectedFormats()[i].setSelectedReportID(value);

					// formats
					value = ActionHelper.getParameter(request, dstor, "Webi");
					// A missing parameter leaves the tick unchanged. Any value other than "true",
					// including "false", clears it.
					if ( value != null) {
						boolean isSelected ="true".equals(value);
						doc.getSelectedFormats()[0].setIsSelected(isSelected);
					}

					value = ActionHelper.getParameter(request, dstor, "Excel");
					if ( value != null) {
						boolean isSelected ="true".equals(value);
						doc.getSelectedFormats()[1].setIsSelected(isSelected);
					}

					value = ActionHelper.getParameter(request, dstor, "Pdf");
					if ( value != null){
						boolean isSelected ="true".equals(value);
						doc.getSelectedFormats()[2].setIsSelected(isSelected);
					}

					value = ActionHelper.getParameter(request, dstor, "MHTML");
					if ( value != null) {
						boolean isSelected ="true".equals(value);
						doc.getSelectedFormats()[3].setIsSelected(isSelected);
					}
				}

				int chgDocId = Integer.parseInt(docID);

					bean.setCurrent_docID(chgDocId);

				// The static check runs after the switch, so it applies to the newly current
				// document, whose format is then taken from selectedFormat.
				if ( !bean.getIsCurrentDocStatic()) {
					String selectedFormat = ActionHelper.getParameter(request, dstor, "selectedFormat");
					bean.setCurrentFormat(selectedFormat);
				}
			}
	  }

	  /**
	   * Get the state from CMS to display to the user
	   * @param bean FormatBean
	   * @throws SDKException
	   */
	  protected void initBeanFromCMS(FormatBean bean) throws SDKException {
		// For each wrapper, every stored format info ticks the option at that format code. The
		// first selected document object, if any, becomes the option's selected report.
		FormatBean.DocumentWrapper docWrap;
		for (Iterator it = bean.getDocuments().iterator(); it.hasNext();) {
			docWrap = (FormatBean.DocumentWrapper)it.next();
			IProcessingPublicationInfo procPubInfo = (IProcessingPublicationInfo)docWrap.getDoc();
			IFormatInfos formatInfos = procPubInfo.getFormatInfos();
			Iterator itSelectedReports;
			IFormatInfo formatInfo;
			
			boolean webiIsSelected = false;

			for (Iterator formatProcBagIt = formatInfos.iterator(); formatProcBagIt.hasNext();) {
				formatInfo = (IFormatInfo) formatProcBagIt.next(); 
				int format = formatInfo.getFormat();
				
				if (format == 0)
				    webiIsSelected = true;
				// check the box
				if (!docWrap.getSelectedFormats()[format].getIsSelected())
					docWrap.getSelectedFormats()[format].setIsSelected(true);
				itSelectedReports = formatInfo.getSelectedDocumentObjects().iterator();
				if (itSelectedReports.hasNext()) {
				    String selectedReportID = ((IDocumentObject)itSelectedReports.next()).getID(); 
					docWrap.getSelectedFormats()[format].setSelectedReportID(selectedReportID);
				}
			}
			
			// If formats are stored but none is code 0, the default Webi tick from setFormats is
			// removed. With no stored formats, the defaults are left as they are.
			if (!webiIsSelected && !formatInfos.isEmpty() ) {
			    docWrap.getSelectedFormats()[0].setIsSelected(false);
			}
		}
	  }		
	  

	  /**
	   * Update the processing info of the current document with the format
	   * and selectedRep info
	   * @param bean FormatBean
	   * @throws SDKException
	   */
	  void setFormatInProcessingInfo(FormatBean bean, IInfoObject obj)  throws SDKException {
		// Only the first document in the bean is used. Each ticked option calls setFormat in turn,
		// so with Excel and Pdf ticked the Pdf call comes last.
		FormatBean.DocumentWrapper doc;
		Iterator it = bean.getDocuments().iterator();
		if (!it.hasNext())
			return;

		doc = (FormatBean.DocumentWrapper)it.next();
		for (int i=0; i<doc.getSelectedFormats().length; i++) {

			if (doc.getSelectedFormats()[i].getIsSelected()) {
				IWebiProcessingInfo webiProcInfo = Utility.getWebiProcInfo(obj);
				webiProcInfo.getWebiFormatOptions().setFormat(doc.getSelectedFormats()[i].getFormat());
			}
		}
	  }


	  /**
	   * Update the processing info of the publication from the bean and the CMS
	   * @param bean FormatBean
	   * @throws SDKException
	   */
	  void setFormatsInProcessingInfo(FormatBean bean, IInfoObject obj)  throws SDKException {
	    // Documents are visited in the publication's order and matched to wrappers by id, and
	    // static documents are skipped.
	    IPublication pub = (IPublication)obj;
		FormatBean.DocumentWrapper docWrap;

		for (Iterator itDocs = pub.getDocuments().iterator(); itDocs.hasNext();) {
			int docID = ((Integer)itDocs.next()).intValue();
			docWrap = bean.getDocFromID(docID);

			if (docWrap.isStatic()) {
				continue;
			}

			IProcessingPublicationInfo procPubInfo = Utility.getWebiProcInfo(docWrap.getDoc());
            
            // Retrieve the processing info
            IProperties props = pub.getDocumentProcessingInfo(docID);
            // The publication's current processing properties are copied into the holder first, so
            // only the format infos change when they are written back.
            docWrap.getDoc().getProcessingInfo().properties().putAll(props);

            IFormatInfos formatInfos = procPubInfo.getFormatInfos();
			// Format infos are rebuilt from scratch, so unticking an option removes its stored
			// format.
			formatInfos.clear();

			for (int i=0; i<docWrap.getSelectedFormats().length; i++) {
			
				if (docWrap.getSelectedFormats()[i].getIsSelected()) {
					IFormatInfo formatProcBag = formatInfos.add();
					formatProcBag.setSourceDocumentKind(docWrap.getDoc().getKind());
					// The option index is the stored format code; for example, ticking Pdf adds a
					// format info with code 2.
					formatProcBag.setFormat(docWrap.getDoc().getKind(), i);
					
					String reportID = docWrap.getSelectedFormats()[i].getSelectedReportID();

					// if we have a report, create a new selected report
					if (null != reportID && !"".equals(reportID)) {
						// Only a non-empty report id adds a selected document object to the
						// format.
						formatProcBag.getSelectedDocumentObjects().add().setID(reportID);
					}
				}
			}
            
            // persists the processing info back
            pub.setDocumentProcessingInfo(docWrap.getDocID(), docWrap.getDoc().getKind(), docWrap.getDoc().getProcessingInfo().properties());		
		}
	  }
	  
	  /**
	   * Returns one holder per report, with its id and name, in the engine's order. A document
	   * without reports gives an empty array.
	   */
	  private static FormatBean.ReportHolder[] getReportsFromDoc(DocumentInstance di) {
		Reports reports = di.getReports();
		int nReports = reports.getCount();
		FormatBean.ReportHolder[] reportHolders = new FormatBean.ReportHolder[nReports];
	    
		for (int ri = 0; ri < nReports; ri++) {
			Report r = reports.getItem(ri);
			reportHolders[ri] = new FormatBean.ReportHolder(r.getID(), r.getName());
		}
		return reportHolders;
	  }

	    /**
	     * A new object is stored whole in the delta store. An existing one is stored as a delta
	     * under its CUID, which the next request replays before this step's edits.
	     */
	    private void updateDelta(IInfoObject infoObject, IDeltaStore deltaStore, boolean isNewObject) throws SDKException {
	        if (isNewObject) {
	            setNewInfoObjectsToDelta(infoObject, deltaStore);
	        } else {
	            String newDelta = infoObject.getDelta();
	            deltaStore.setDelta(infoObject.getCUID(), newDelta);
	        }
	    }

}
