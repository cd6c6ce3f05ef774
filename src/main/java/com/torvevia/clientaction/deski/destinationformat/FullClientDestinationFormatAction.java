package com.torvevia.clientaction.deski.destinationformat;

import com.torvevia.clientaction.shared.AdministrationLogic;
import com.torvevia.clientaction.shared.LogicUtils;
import com.torvevia.clientaction.shared.Query;
import com.torvevia.clientaction.shared.TraversalLogic;
import com.torvevia.clientaction.shared.Utility;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientBase;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientFormatOptions;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ActionSequence;
import com.torvevia.webutil.struts.CheckSessionAction;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IDestination;
import com.crystaldecisions.sdk.occa.infostore.IDestinationFormat;
import com.crystaldecisions.sdk.occa.infostore.IDestinationFormats;
import com.crystaldecisions.sdk.occa.infostore.IDestinationPlugin;
import com.crystaldecisions.sdk.occa.infostore.IDestinationStaticDocument;
import com.crystaldecisions.sdk.occa.infostore.IDestinations;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfo;
import com.crystaldecisions.sdk.plugin.desktop.user.IUser;
import com.crystaldecisions.sdk.plugin.desktop.usergroup.IUserGroup;
import com.crystaldecisions.sdk.plugin.destination.diskunmanaged.IDiskUnmanagedOptions;
import com.crystaldecisions.sdk.plugin.destination.ftp.IFTPOptions;
import com.crystaldecisions.sdk.plugin.destination.managed.IManagedOptions;
import com.crystaldecisions.sdk.plugin.destination.smtp.IAttachment;
import com.crystaldecisions.sdk.plugin.destination.smtp.IAttachments;
import com.crystaldecisions.sdk.plugin.destination.smtp.ISMTPOptions;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class to show the Full Client document scheduling dialog for destinations and formats.
 */
public class FullClientDestinationFormatAction extends CheckSessionAction {
	protected static final String DEFAULT_PASSWORD = "********";
	protected static final String[] pluginsToLoad = {
		"CrystalEnterprise.DiskUnmanaged",
		"CrystalEnterprise.Smtp",
		"CrystalEnterprise.Ftp",
		"CrystalEnterprise.Managed" };

	// The index number for each destination plugin in an array that must be used throughout this
	// module
	private static final int DEST_MANAGED = 0;
	private static final int DEST_UNMANAGED = 1;
	private static final int DEST_FTP = 2;
	private static final int DEST_SMTP = 3;

	/**
	 * Handle the destination format input
	 *
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The optional ActionForm bean for this request (if any)
	 * @param request
	 *            The HTTP request we are processing
	 * @param response
	 *            The HTTP response we are forwarding
	 * @return the mapping forward to the next page
	 * @throws IOException
	 *             if an error occurs
	 * @throws ServletException
	 *             if an error occurs
	 * @throws SDKException
	 *             if an error occurs
	 */
	protected ActionForward autoWrapPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException, SDKException {
		IDeltaStore dstor = null;
		IInfoObject obj = null;
		boolean isComponent = false;

		TraversalLogic traversal = TraversalLogic.getInstance();

		IInfoStore infoStore = this.getInfoStore(request);
		IInfoObjects tempColl = traversal.getInfoObjects(infoStore,
				// the temporary object ID has been added by the caller as a parameter
				new int[]{Integer.parseInt(request.getParameter("deltaId"))},
				" SI_NAME, SI_CUID, SI_ID, SI_ACTION_SEQUENCE_PARAMETERS, SI_CUID2DELTA_MAP, SI_WEB_REQUEST_PARAMETERS, " +
						"SI_DELTA_METAINFO ");

		// declare some vars which we assign in the if condition coming.
		IInfoObject temp = null;
		dstor = null;

		if (tempColl.size() > 0) {
			// the temporary object exists.
			temp = (IInfoObject) tempColl.get(0);
			dstor = (IDeltaStore) temp;
		}

		boolean isNewObject = false;
		IInfoObjects objs = null;

		// get the object info from the cluster or the DeltaStore
		String infoObjectId = ActionHelper.getParameter(request, dstor, "objIds");

		String properties =
			"SI_ID, SI_CUID, SI_NAME, SI_PROCESSINFO, SI_SCHEDULEINFO, SI_COMPONENT, SI_PARENTID, SI_INSTANCE, " +
					"SI_SCHEDULE_STATUS, SI_OWNERID, SI_PROGID, SI_PROGID_MACHINE, SI_UPDATE_TS, " +
					"SI_DEFAULT_DESTINATION_PLUGIN_FORMATS, SI_LOC_NAMES, SI_LOC_ORIGINAL_LOCALE ";
		// quotes in the id are doubled so the value stays inside the string literal
		Query userQry =
			new Query(properties, "CI_APPOBJECTS, CI_SYSTEMOBJECTS, CI_INFOOBJECTS",
					"SI_ID='" + String.valueOf(infoObjectId).replace("'", "''") + "'", null);

		objs = traversal.getInfoObjects(infoStore, userQry);
		if (objs.size() == 0) {
			throw new SDKException.InvalidObjectID(infoObjectId);
		}

		// get main object so that the rendering generation and additional processing
		// info is available
		obj = (IInfoObject) objs.get(0);

		ActionSequence actionSeq = null;

		// get the locale for current request
		Locale locale = this.getProductLocale(request);

		if (null != temp) {
			// the temporary object exists.
			dstor = (IDeltaStore) temp;

			String delta = dstor.getStoredDelta(obj.getCUID());
			if (delta != null) {
				obj.applyDelta(delta);
			}

			actionSeq =
				new ActionSequence(dstor,
						Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")),
						ActionHelper.getParameter(request, temp, "ctx"));
		}
		else {
			// the temporary object does not exist.
			actionSeq =
				new ActionSequence(Integer.parseInt(ActionHelper.getParameter(request, temp,
						"actId")),
						ActionHelper.getParameter(request, temp, "ctx"), request
								.getParameter("appKind"), infoStore, ActionHelper.parseObjIds(ActionHelper
								.getParameter(request, temp, "objIds")), locale);

			if (!actionSeq.isASingleAction()) {
				// if the temporary object does not exist, create the dstor and save it temporarily
				IPluginInfo plugin = infoStore.getPluginMgr().getPluginInfo("CrystalEnterprise.DeltaStore");
				temp = tempColl.add(plugin);
				dstor = (IDeltaStore) temp;
				dstor.setParentID(infoStore.getSessionFolderID());
				dstor.setTitle("temp" + dstor.getID());
				// make a copy of all the values to temp dstor
				actionSeq.store(dstor, infoStore);
				dstor.save();
			}
			else {
				//we need to get the timestamp at the first time
				request.setAttribute("ts", new Long(obj.getUpdateTimeStamp().getTime()));
			}
		}
		String contextPath = actionSeq.currentAction().getContextPath();
		String rpContextPath = ActionHelper.getContextPath(request, contextPath);
		String rpContext = rpContextPath.substring(0, rpContextPath.indexOf(contextPath));

		request.setAttribute("contextPath", rpContextPath);
		request.setAttribute("ctx", actionSeq.getContext());
		request.setAttribute("helpURL", actionSeq.currentAction().getHelpUrl());
		request.setAttribute("rpContext", rpContext);

		DestinationFormatBean bean = new DestinationFormatBean();
		String serializedBean = ActionHelper.getParameter(request, dstor, "serializedBean");
		if (serializedBean != null) {
			bean = DestinationFormatBean.deserializeDestinationBean(serializedBean);
			isComponent = bean.isComponent();
		}
		else {
			List docsList = new ArrayList();
			ResourceBundle bundle =
				ResourceBundle.getBundle("com.torvevia.clientaction.shared.ARResources", locale);
			int docID = obj.getID();
			bean.setCurrent_docID(docID);
			String name = obj.getTitle();
			DestinationFormatBean.DocumentWrapper docWrap =
				new DestinationFormatBean.DocumentWrapper(docID, obj, name, null, false);
			setDestinations(docWrap, bundle);
			docsList.add(docWrap);

			if (((Boolean) obj.properties().getProperty("SI_COMPONENT").getValue()).booleanValue()) {
				isComponent = true;
			}

			bean.set_isComponent(isComponent);

			// Load full list of destination plugins if in first scheduling pass.
			// No security is necessary here, because these are global options.
			if (null == bean.getDestinationPlugins()) {
				queryDestinationPlugins(bean, request);
			}
			bean.setCurrentFormat("FullClient");
			bean.setDocuments(docsList);
		}

		//load values from the request
		updateBeanFromRequest(dstor, bean, request, objs);

		String okOrCancel = ActionHelper.getParameter(request, dstor, "okOrCancel");

		String cmdMultiFormat = ActionHelper.getParameter(request, dstor, "cmdMultiFormat");
		if ("chgDoc".equals(cmdMultiFormat)) {
			this.setAvailableDestinations(bean);
		}
		else if ("chgDest".equals(cmdMultiFormat)) {
			request.setAttribute("cmd", "showOptions");
			this.setAvailableDestinations(bean);
		}
		else {
			if ("doSearch".equals(okOrCancel)) {
				//if user clicks on the search button for the inbox filter
				request.setAttribute("cmd", "showOptions");
				bean.setIsDefaultOption(false);
				String value = ActionHelper.getParameter(request, dstor, "inboxFilter");
				if (value != null) {
					bean.setInboxFilter(value);
				}
				value = ActionHelper.getParameter(request, dstor, "inboxSelectedInboxes");
				if (value != null) {
					bean.setInboxSelectedInboxes(value);
				}
				queryForInboxes(bean, request);
			}
			else if ("schedule".equals(okOrCancel)) {
				//if user clicks on the Ok button

				// Re-check for right to schedule.
				IEnterpriseSession es = this.getEnterpriseSession(request);
				if (!AdministrationLogic.getInstance().canScheduleToDestinationBySystem(es)) {
					return null;
				}

				if (!isComponent) {
					// non-components need a destination
					this.setFinalDestination(bean, obj, request);
				}

				this.setFormatInProcessingInfo(bean, obj);

				if (null == dstor) {
					// for scheduling, we check the timestamp when user clicks the "Ok" button
					long updateTs = obj.getUpdateTimeStamp().getTime();
					long ts = Long.parseLong(request.getParameter("ts"));
					if (updateTs != ts) {
						throw new SDKException.OriginalObjectHasChanged(new Integer(obj.getID()), obj.getTitle(), obj
								.getKind());
					}
				}

				if (null == actionSeq.nextAction() && !"singlepage".equals(actionSeq.getContext())) {
					// save to cluster ONLY IF we are at the last step (no more actions to process)
					infoStore.commit(objs);

					if (null != dstor) {
						dstor.deleteNow();
					}
					ActionHelper.onDoneOrCancelCallback(response, contextPath, "done",
						request.getParameter("actId"));
				}
				else {
					if (null != dstor) {
						this.updateDelta(obj, dstor, isNewObject);

						// Save current doc to temp delta (will restore after last action in sequence)
						infoStore.commit(tempColl);
					}
					else {
						infoStore.commit(objs);
					}

					// move to next page
					if (null != actionSeq.nextAction()) {
						// redirect to the next action
						String nextActionUrl =
							ActionHelper.createActionUrl(request, rpContext + actionSeq.nextAction().getContextPath()
									+ actionSeq.nextAction().getUrl(), "" + actionSeq.nextAction().getId(), null);
						ClientUtils.redirectToUrl(response, nextActionUrl, 0);
					}
					else if ("singlepage".equals(actionSeq.getContext())) {
						// same page, single page context: invoke parent "submitNext"
						Utility.callParentSubmitNext(response);
					}
				}

				return null;
			}
			else if ("cancel".equals(okOrCancel)) {
				// if user clicks on the cancel button
				if (null != dstor) {
					dstor.deleteNow();
				}
				ActionHelper.onDoneOrCancelCallback(response, contextPath, "cancel", request
						.getParameter("actId"));

				return null;
			}
			else {
				this.initBeanFromCMS(obj, bean, request);
			}
		}
		//set the init flags
		bean.setInboxShowRecipients(true);
		bean.setShowDeliverPerUser(true);
		bean.setShowDirPlaceholders(false);

		// attr to hide/show the DS link
		request.setAttribute("hasExternalViewer", "true");

		request.setAttribute("setDestinationAllowed", new Boolean(!isComponent));
		request.setAttribute("bean", bean);
		request.setAttribute("ctx", ActionHelper.getParameter(request, dstor,
				"ctx"));

		request.setAttribute("tempObj", dstor);
		request.setAttribute("serializedBean", DestinationFormatBean.serializeDestinationBean(new DestinationFormatBean(
				bean)));
		return mapping.findForward("default");
	}

	/**
	 * Sets the formats and the available destinations of the document.
	 *
	 * @param docWrap
	 *            The current sub-instance
	 * @param bundle
	 *            resource bundle.
	 */
	protected void setDestinations(DestinationFormatBean.DocumentWrapper docWrap, ResourceBundle bundle) {
		int nbFormats = 6; //Fullclient, excel, pdf, txt, rtf, html
		DestinationFormatBean.FormatOption[] formatOptions = new DestinationFormatBean.FormatOption[nbFormats];
		formatOptions[0] =
			new DestinationFormatBean.FormatOption(0, "FullClient",
					bundle.getString("schedule.format.FullClient"));
		formatOptions[0].setIsSelected(true);

		formatOptions[1] =
			new DestinationFormatBean.FormatOption(1, "Excel",
					bundle.getString("schedule.format.excel"));
		formatOptions[2] =
			new DestinationFormatBean.FormatOption(2, "Pdf", bundle
					.getString("schedule.format.pdf"));
		formatOptions[3] =
			new DestinationFormatBean.FormatOption(3, "Txt", bundle
					.getString("schedule.format.text"));
		formatOptions[4] =
			new DestinationFormatBean.FormatOption(4, "Rtf", bundle
					.getString("schedule.format.rtf"));
		formatOptions[5] =
			new DestinationFormatBean.FormatOption(5, "HTML", bundle
					.getString("schedule.format.html"));

		for (int k = 0; k < nbFormats; k++) {
			DestinationFormatBean.DestOption[] destOptions = new DestinationFormatBean.DestOption[pluginsToLoad.length];
			destOptions[DEST_MANAGED] =
				new DestinationFormatBean.DestOption("CrystalEnterprise.Managed", bundle
						.getString("schedule.destination.managed"));
			destOptions[DEST_FTP] =
				new DestinationFormatBean.DestOption("CrystalEnterprise.Ftp", bundle
						.getString("schedule.destination.ftp"));
			destOptions[DEST_SMTP] =
				new DestinationFormatBean.DestOption("CrystalEnterprise.Smtp", bundle
						.getString("schedule.destination.smtp"));
			destOptions[DEST_UNMANAGED] =
				new DestinationFormatBean.DestOption("CrystalEnterprise.DiskUnmanaged", bundle
						.getString("schedule.destination.disk"));
			formatOptions[k].setSelectedDestinations(destOptions);

		}
		docWrap.setSelectedFormats(formatOptions);
	}

	/**
	 * Sets the available static destinations of the document.
	 *
	 * @param docWrap
	 *            The current sub-instance
	 * @param bundle
	 *            resource bundle.
	 */
	protected void setStaticDestinations(DestinationFormatBean.DocumentWrapper docWrap, ResourceBundle bundle) {
		DestinationFormatBean.DestOption[] destOptions = new DestinationFormatBean.DestOption[pluginsToLoad.length];
		destOptions[DEST_MANAGED] =
			new DestinationFormatBean.DestOption("CrystalEnterprise.Managed", bundle
					.getString("schedule.destination.managed"));
		destOptions[DEST_FTP] =
			new DestinationFormatBean.DestOption("CrystalEnterprise.Ftp", bundle
					.getString("schedule.destination.ftp"));
		destOptions[DEST_SMTP] =
			new DestinationFormatBean.DestOption("CrystalEnterprise.Smtp", bundle
					.getString("schedule.destination.smtp"));
		destOptions[DEST_UNMANAGED] =
			new DestinationFormatBean.DestOption("CrystalEnterprise.DiskUnmanaged", bundle
					.getString("schedule.destination.disk"));
		docWrap.setStaticDestinations(destOptions);

	}

	/**
	 * @param dstor
	 *            The dstor used to restore values from parameters to the bean
	 * @param bean
	 *            In which we will store the values
	 * @param request
	 *            The HTTP request we are processing
	 * @param objs
	 *            The object
	 * @throws SDKException
	 *             if an error occurs
	 */
	protected void updateBeanFromRequest(IDeltaStore dstor, DestinationFormatBean bean, HttpServletRequest request,
			IInfoObjects objs) throws SDKException {
		String value = null;

		// set the objects in the bean.
		bean.setObj(objs);

		value = ActionHelper.getParameter(request, dstor, "isDefaultOption");
		if (value != null) {
			int index = FullClientDestinationFormatAction.getIndexFromPlugin(bean.getDestinationName());
			bean.getSelectedUseDefaults()[index] = "true".equals(value);
		}

		value = ActionHelper.getParameter(request, dstor, "isDeliverPerUser");
		if (value != null) {
			int index = FullClientDestinationFormatAction.getIndexFromPlugin(bean.getDestinationName());
			bean.getSelectedDeliverPerUser()[index] = "true".equals(value);
		}

		String docID = ActionHelper.getParameter(request, dstor, "chgDocId");

		if (null != docID && !docID.equals("")) {
			DestinationFormatBean.DocumentWrapper doc = bean.getCurrentDoc();
			if (!doc.isStatic()) {
				//save choice of formats
				int i;
				for (i = 0; i < doc.getSelectedFormats().length; i++) {
					if (doc.getSelectedFormats()[i].getFormatID().equals(bean.getCurrentFormat())) {
						break;
					}
				}

				//save choice of destinations
				for (int j = 0; j < doc.getSelectedFormats()[i].getSelectedDestinations().length; j++) {
					String destName = doc.getSelectedFormats()[i].getSelectedDestinations()[j].getDestName();
					value = ActionHelper.getParameter(request, dstor, destName);
					boolean isSelected = "on".equals(value);
					doc.getSelectedFormats()[i].getSelectedDestinations()[j].setIsSelected(isSelected);
					if (isSelected) {
						bean.setDestinationName(destName);
						int index = FullClientDestinationFormatAction.getIndexFromPlugin(destName);
						bean.setIsDefaultOption(bean.getSelectedUseDefaults()[index]);
						bean.setIsDeliverPerUser(bean.getSelectedDeliverPerUser()[index]);
					}
				}

				value = ActionHelper.getParameter(request, dstor, "FullClient");
				if (value != null) {
					boolean isSelected = "true".equals(value);
					doc.getSelectedFormats()[0].setIsSelected(isSelected);
				}
				value = ActionHelper.getParameter(request, dstor, "Excel");
				if (value != null) {
					boolean isSelected = "true".equals(value);
					doc.getSelectedFormats()[1].setIsSelected(isSelected);
				}
				value = ActionHelper.getParameter(request, dstor, "Pdf");
				if (value != null) {
					boolean isSelected = "true".equals(value);
					doc.getSelectedFormats()[2].setIsSelected(isSelected);
				}
				value = ActionHelper.getParameter(request, dstor, "Txt");
				if (value != null) {
					boolean isSelected = "true".equals(value);
					doc.getSelectedFormats()[3].setIsSelected(isSelected);
				}
				value = ActionHelper.getParameter(request, dstor, "Rtf");
				if (value != null) {
					boolean isSelected = "true".equals(value);
					doc.getSelectedFormats()[4].setIsSelected(isSelected);
				}
				value = ActionHelper.getParameter(request, dstor, "HTML");
				if (value != null) {
					boolean isSelected = "true".equals(value);
					doc.getSelectedFormats()[5].setIsSelected(isSelected);
				}

			}
			else {
				// save choice of static destinations
				for (int j = 0; j < doc.getStaticDestinations().length; j++) {
					String destName = doc.getStaticDestinations()[j].getDestName();
					value = ActionHelper.getParameter(request, dstor, destName);
					boolean isSelected = "on".equals(value);
					doc.getStaticDestinations()[j].setIsSelected(isSelected);
					if (isSelected) {
						bean.setDestinationName(destName);
						int index = FullClientDestinationFormatAction.getIndexFromPlugin(destName);
						bean.setIsDefaultOption(bean.getSelectedUseDefaults()[index]);
						bean.setIsDeliverPerUser(bean.getSelectedDeliverPerUser()[index]);
					}
				}
			}

			int chgDocId = Integer.parseInt(docID);
			bean.setCurrent_docID(chgDocId);
			if (!bean.getIsCurrentDocStatic()) {
				//get the selected format
				String selectedFormat = ActionHelper.getParameter(request, dstor, "selectedFormat");

				bean.setCurrentFormat(selectedFormat);
				//we distinguish between static dests (with no formats) and non static ones
				bean.setSelectedDestinations(bean.getCurrentDoc().getSelectedFormats()[FullClientDestinationFormatAction
						.getFormatIdx(selectedFormat)].getSelectedDestinations());
			}
			else {
				bean.setSelectedDestinations(bean.getCurrentDoc().getStaticDestinations());
			}
		}

		// setSendTo choice
		value = ActionHelper.getParameter(request, dstor, "sendToChoice");
		if (value != null) {
			bean.setSendToChoice(value);
		}

		// Show unmanaged destinations
		value = ActionHelper.getParameter(request, dstor, "showUnmanagedDestinations");
		if (value != null) {
			bean.setShowUnmanagedDestinations("true".equals(value));
		}

		// grab disk options
		value = ActionHelper.getParameter(request, dstor, "diskDirectory");
		if (value != null) {
			bean.setDiskDirectory(value);
		}

		value = ActionHelper.getParameter(request, dstor, "diskFileType");
		if (value != null) {
			bean.setDiskFileType(value);
		}

		value = ActionHelper.getParameter(request, dstor, "diskFilename");
		if (value != null) {
			bean.setDiskFilename(value);
		}

		value = ActionHelper.getParameter(request, dstor, "diskUser");
		if (value != null) {
			bean.setDiskUser(value);
		}

		value = ActionHelper.getParameter(request, dstor, "diskPassword");
		if (value != null) {
			bean.setDiskPassword(value);
		}

		value = ActionHelper.getParameter(request, dstor, "diskAddExtension");
		if (value != null) {
			bean.setDiskAddExtension("true".equals(value));
		}

		value = ActionHelper.getParameter(request, dstor, "diskCreateUniqueFileName");
		if (value != null) {
			bean.setDiskCreateUniqueFileName("true".equals(value));
		}

		// grab smtp options
		value = ActionHelper.getParameter(request, dstor, "smtpSender");
		if (value != null) {
			bean.setSmtpSender(value);
		}

		value = ActionHelper.getParameter(request, dstor, "smtpTo");
		if (value != null) {
			bean.setSmtpTo(value);
		}

		value = ActionHelper.getParameter(request, dstor, "smtpCc");
		if (value != null) {
			bean.setSmtpCc(value);
		}

		value = ActionHelper.getParameter(request, dstor, "smtpSubject");
		if (value != null) {
			bean.setSmtpSubject(value);
		}

		value = ActionHelper.getParameter(request, dstor, "smtpMessage");
		if (value != null) {
			bean.setSmtpMessage(value);
		}

		value = ActionHelper.getParameter(request, dstor, "smtpUseAttachmentChk");
		if (value != null) {
			bean.setSmtpUseAttachment("on".equals(value));
			bean.setSmtpAttachmentsDisabled(!"on".equals(value));
		}

		value = ActionHelper.getParameter(request, dstor, "smtpFileType");
		if (value != null) {
			bean.setSmtpFileType(value);
		}

		value = ActionHelper.getParameter(request, dstor, "smtpFilename");
		if (value != null) {
			bean.setSmtpFilename(value);
		}
		value = ActionHelper.getParameter(request, dstor, "smtpAddExtension");
		if (value != null) {
			bean.setSmtpAddExtension("true".equals(value));
		}
		value = ActionHelper.getParameter(request, dstor, "smtpCreateUniqueFileName");
		if (value != null) {
			bean.setSmtpCreateUniqueFileName("true".equals(value));
		}

		value = ActionHelper.getParameter(request, dstor, "smtpAttachmentsDisabled");
		if (value != null) {
			bean.setSmtpAttachmentsDisabled("true".equals(value));
		}

		// grab ftp options
		value = ActionHelper.getParameter(request, dstor, "ftpHost");
		if (value != null) {
			bean.setFtpHost(value);
		}

		try {
			value = ActionHelper.getParameter(request, dstor, "ftpPort");
			if (value != null) {
				bean.setFtpPort(Integer.parseInt(value));
			}
		}
		catch (NumberFormatException ex) {
			// ignore invalid port values
		}

		value = ActionHelper.getParameter(request, dstor, "ftpUser");
		if (value != null) {
			bean.setFtpUser(value);
		}

		value = ActionHelper.getParameter(request, dstor, "ftpPassword");
		if (value != null) {
			bean.setFtpPassword(value);
		}

		value = ActionHelper.getParameter(request, dstor, "ftpAccount");
		if (value != null) {
			bean.setFtpAccount(value);
		}

		value = ActionHelper.getParameter(request, dstor, "ftpDirectory");
		if (value != null) {
			bean.setFtpDirectory(value);
		}

		value = ActionHelper.getParameter(request, dstor, "ftpFileType");
		if (value != null) {
			bean.setFtpFileType(value);
		}

		value = ActionHelper.getParameter(request, dstor, "ftpFilename");
		if (value != null) {
			bean.setFtpFilename(value);
		}

		value = ActionHelper.getParameter(request, dstor, "ftpAddExtension");
		if (value != null) {
			bean.setFtpAddExtension("true".equals(value));
		}

		value = ActionHelper.getParameter(request, dstor, "ftpCreateUniqueFileName");
		if (value != null) {
			bean.setFtpCreateUniqueFileName("true".equals(value));
		}

		// grab inbox options

		value = ActionHelper.getParameter(request, dstor, "cleanup");
		if (value != null) {
			bean.setCleanup("true".equals(value));
		}

		value = ActionHelper.getParameter(request, dstor, "inboxUsersOverLimit");
		if (value != null) {
			bean.setInboxUsersOverLimit("true".equals(value));
		}

		value = ActionHelper.getParameter(request, dstor, "inboxGroupsOverLimit");
		if (value != null) {
			bean.setInboxGroupsOverLimit("true".equals(value));
		}

		value = ActionHelper.getParameter(request, dstor, "inboxSelectedInboxes");
		if (value != null) {
			bean.setInboxSelectedInboxes(value);
		}

		value = ActionHelper.getParameter(request, dstor, "inboxSelectedGroups");
		if (value != null) {
			bean.setInboxSelectedGroups(value);
		}

		value = ActionHelper.getParameter(request, dstor, "inboxFileName");
		if (value != null) {
			bean.setInboxFileName(value);
		}

		value = ActionHelper.getParameter(request, dstor, "inboxFileType");
		if (value != null) {
			bean.setInboxFileType(value);
		}

		// grab inbox filter options
		value = ActionHelper.getParameter(request, dstor, "inboxFilter");
		if (value != null) {
			bean.setInboxFilter(value);
		}

		value = ActionHelper.getParameter(request, dstor, "oldInboxFilter");
		if (value != null) {
			bean.setOldInboxFilter(value);
		}

		value = ActionHelper.getParameter(request, dstor, "doSearch");
		if (value != null) {
			bean.setDoSearch("true".equals(value));
		}

		value = ActionHelper.getParameter(request, dstor, "inboxShowUsersOrGroups");
		if (value != null) {
			bean.setInboxShowUsersOrGroups(value);
		}

		value = ActionHelper.getParameter(request, dstor, "inboxCurrentlyUsed");
		if (value != null) {
			bean.setInboxCurrentlyUsed(value);
		}

		value = ActionHelper.getParameter(request, dstor, "inboxSendAsShortcut");
		if (value != null) {
			bean.setInboxSendAsShortcut("true".equals(value));
		}

		// grab inbox user/group initialized options
		value = ActionHelper.getParameter(request, dstor, "inboxUsersInitDone");
		if (value != null) {
			bean.setInboxUsersInitDone("true".equals(value));
		}

		value = ActionHelper.getParameter(request, dstor, "inboxGroupsInitDone");
		if (value != null) {
			bean.setInboxGroupsInitDone("true".equals(value));
		}

		value = ActionHelper.getParameter(request, dstor, "inboxShowRecipients");
		if (value != null) {
			bean.setInboxShowRecipients("true".equals(value));
		}

		value = ActionHelper.getParameter(request, dstor, "showDeliverPerUser");
		if (value != null) {
			bean.setShowDeliverPerUser("true".equals(value));
		}

		value = ActionHelper.getParameter(request, dstor, "showDirPlaceholders");
		if (value != null) {
			bean.setShowDirPlaceholders("true".equals(value));
		}
	}

	/**
	 * Queries necessary before showing Schedule Document dialog.
	 *
	 * @param form
	 *            The form which stores the infoObject values
	 * @param request
	 *            The HTTP request we are processing
	 *
	 * @throws SDKException
	 *             if an error occurs
	 */
	protected void querySchedulingDestinationObjects(DestinationFormatBean form, HttpServletRequest request)
			throws SDKException {
		String props =
			"SI_ID, SI_NAME," +
			"SI_KIND, SI_PROGID, SI_DEST_GLOBALOPTIONS, SI_DEST_SCHEDULEOPTIONS,"
					+ "SI_TYPE, SI_FEATURES";
		String from = "CI_SYSTEMOBJECTS";

		IInfoStore iStore = this.getInfoStore(request);

		// Query for scheduling destination plugin objects
		String pluginString = "";

		for (int i = pluginsToLoad.length - 1; i >= 0; i--) {
			pluginString += "'" + pluginsToLoad[i] + "'";
			if (i != 0) {
				pluginString += ", ";
			}
		}

		// This query does not check rights, as the plugin objects are global themes that an
		// individual user
		// has no control over.
		String destPluginsWhere = "SI_PARENTID=29" + " and SI_NAME in (" // 29 == Destination
				+ // Plugins folder
				pluginString + ")";

		String whereString = "(" + (destPluginsWhere) + ")";

		String orderBy = "SI_NAME";

		Query query = new Query(props, from, whereString, orderBy);

		TraversalLogic traversal = TraversalLogic.getInstance();

		// Run the query
		IInfoObjects objs = traversal.getInfoObjects(iStore, query);
		// Store the results
		form.setDestPluginObjects(objs);
	}

	/**
	 * Handles scheduling init cases.  This method should be called to initialize the values
	 * in object at the first type scheduling.
	 *
	 * @throws SDKException
	 *             if an error occurs
	 * @param obj
	 *            The object if scheduling
	 * @param bean
	 *            For the new value of the infostore
	 * @param request
	 *            The HTTP request we are processing
	 */
	protected void initBeanFromCMS(IInfoObject obj, DestinationFormatBean bean, HttpServletRequest request)
			throws SDKException {

		// Re-check for right to schedule.
		IEnterpriseSession es = this.getEnterpriseSession(request);
		if (!AdministrationLogic.getInstance().canScheduleToDestinationBySystem(es)) {
			// Remove plugins so that this can be checked in the JSP.
			bean.setDestinationPlugins(null);
			return;
		}

		IDestinations destinations = obj.getSchedulingInfo().getDestinations();

		boolean[] destUseDefaults = {true, true, true, true};
		boolean[] isDeliverPerUser = {true, true, true, true};

		if (destinations.size() == 1 && !"".equals(((IDestination) destinations.get(0)).getName())) {
			// default behavior: just show the first available selected destination (singular) for
			// now.

			// at this point, we have only one plugin, and it is not the unnamed default one
			IDestination destination = (IDestination) destinations.get(0);
			String name = destination.getName();

			// if the destination is not default we load something
			if (!this.getDestUseDefaults(destination)) {

				this.loadDestination(bean, name, destination, request);
			}

			int index = FullClientDestinationFormatAction.getIndexFromPlugin(name);
			boolean currUseDefaults = this.getDestUseDefaults((IDestination) destinations.get(0));
			destUseDefaults[index] = currUseDefaults;

			isDeliverPerUser[index] = destination.isDeliverPerUser();

			// use the statics to force the right static destinations to be enabled
			Iterator itStaticDocuments = destination.getDestinationStaticDocuments().iterator();
			while (itStaticDocuments.hasNext()) {
				int staticDocID = ((IDestinationStaticDocument) itStaticDocuments.next()).getStaticDocumentID();
				DestinationFormatBean.DocumentWrapper doc = bean.getDocFromID(staticDocID);
				if (doc != null && doc.isStatic()) {
					doc.getStaticDestinations()[index].setIsSelected(true);
				}
			}

			bean.setIsDefaultOption(destUseDefaults[index]);
			bean.setIsDeliverPerUser(isDeliverPerUser[index]);

			// at this point, DestinationName is "" for a first scheduling procedure
			// and the selected destination, if any, otherwise.
			if ("".equals(bean.getDestinationName())) {
				bean.setDestinationName(name);
			}

			IDestinationFormats destFormats = destination.getDestinationFormats();
			Iterator destFormatIterator = destFormats.iterator();
			while (destFormatIterator.hasNext()) {
				IDestinationFormat df = (IDestinationFormat) destFormatIterator.next();
				int curDocID = df.getSourceDocumentID();
				DestinationFormatBean.DocumentWrapper doc = bean.getDocFromID(curDocID);
				if (doc == null) {
					continue; // could be component
				}

				Iterator formatInfoIterator = df.getFormatInfos().iterator();
				while (formatInfoIterator.hasNext()) {
					IFormatInfo formatInfo = (IFormatInfo) formatInfoIterator.next();
					int formatType = formatInfo.getFormat();

					// select format and destination checkboxes
					doc.getSelectedFormats()[formatType].setIsSelected(true);
					doc.getSelectedFormats()[formatType].getSelectedDestinations()[index].setIsSelected(true);

				}
			}
		}
		//get the current format and destination
		DestinationFormatBean.DocumentWrapper docWrap = bean.getCurrentDoc();
		IFullClientBase procFullClientPubInfo = (IFullClientBase) Utility.getFullClientProcInfo(docWrap.getDoc());
		int format = procFullClientPubInfo.getFullClientFormatOptions().getFormat();
		for (int i = 0; i < docWrap.getSelectedFormats().length; i++) {
			docWrap.getSelectedFormats()[i].setIsSelected(false);
			if (format == i) {
				docWrap.getSelectedFormats()[i].setIsSelected(true);
				bean.setCurrentFormat(docWrap.getSelectedFormats()[i].getFormatID());
			}
		}

		if (bean.getIsCurrentDocStatic()) {
			//	set static destinations
			bean.setSelectedDestinations(bean.getCurrentDoc().getStaticDestinations());
		}
		else {
			//	set rest destinations
			bean.setSelectedDestinations(bean.getCurrentDoc().getSelectedFormats()[getFormatIdx(bean.getCurrentFormat())]
					.getSelectedDestinations());
		}

		//	the first destination is available
		bean.getCurrentDoc().getSelectedFormats()[0].getSelectedDestinations()[0]
				.setIsAvailable(true);

		// Retrieve all of the inboxes
		this.queryForInboxes(bean, request);

		bean.setSelectedUseDefaults(destUseDefaults);
		bean.setSelectedDeliverPerUser(isDeliverPerUser);
	}

	/**
	 * Marks the destinations selected in the documents as available.
	 *
	 * @param bean
	 *            being processed
	 */
	protected void setAvailableDestinations(DestinationFormatBean bean) {

		boolean availableDest = false; //to know if we have a destination

		//first set all destinations to not available
		for (int l = 0; l < bean.getSelectedDestinations().length; l++) {
			bean.getSelectedDestinations()[l].setIsAvailable(false);
		}

		Iterator it = bean.getDocuments().iterator();

		while (it.hasNext()) {
			DestinationFormatBean.DocumentWrapper doc = ((DestinationFormatBean.DocumentWrapper) it.next());
			if (!doc.isStatic()) {
				//find the available destinations
				for (int i = 0; i < doc.getSelectedFormats().length; i++) {
					if (doc.getSelectedFormats()[i].getIsSelected()) {
						for (int j = 0; j < doc.getSelectedFormats()[i].getSelectedDestinations().length; j++) {
							if (doc.getSelectedFormats()[i].getSelectedDestinations()[j].getIsSelected()) {
								String destName = bean.getSelectedDestinations()[j].getDestName();
								bean.setDestinationName(destName);
								availableDest = true;
								bean.getSelectedDestinations()[j].setIsAvailable(true);

							}
						}
					}
				}
			}
			else {
				for (int j = 0; j < doc.getStaticDestinations().length; j++) {
					if (doc.getStaticDestinations()[j].getIsSelected()) {
						availableDest = true;
						bean.getSelectedDestinations()[j].setIsAvailable(true);
						if (null == bean.getDestinationName()) {
							bean.setDestinationName(doc.getStaticDestinations()[j].getDestName());
						}
					}
				}
			}
		}

		if (!availableDest) {
			//no available destination
			bean.setDestinationName(null);
		}
	}

	/**
	 * Does the logged in user have right to change destination values for the selected document.
	 *
	 * @param bean
	 *            The bean contains the info objects
	 * @return true if user can modify destinations of the document; false otherwise.
	 * @throws SDKException
	 *             if an error occurs
	 */
	protected boolean isSetDestinationAllowed(DestinationFormatBean bean) throws SDKException {
		if (bean.getSetDestinationAllowed() == null) {
			IInfoObjects objs = bean.getObj();
			IInfoObject obj = (IInfoObject) objs.get(0);
			bean
					.setSetDestinationAllowed(new Boolean(obj.getSecurityInfo().checkRight(62)));
		}

		return bean.getSetDestinationAllowed().booleanValue();
	}

	/**
	 * Remove passwords for destination object plugins prior to loading plugins into session.
	 *
	 * @param pluginsToLoad
	 *            List of plugins to loop through
	 * @param plugins
	 *            The current scheduling destination plugins
	 * @param useDefaults
	 *            Is default option checked
	 * @param selectedDestPlugin
	 *            Name of the selected plugin
	 */
	protected void removePasswords(String[] pluginsToLoad, IInfoObjects plugins, boolean useDefaults,
			String selectedDestPlugin) {
		for (int i = 0; (i < pluginsToLoad.length && i < plugins.size()); i++) {
			IInfoObject plugin = (IInfoObject) plugins.get(i);
			String curPlugin = plugin.getTitle();

			IDestinationPlugin destinationPlugin = (IDestinationPlugin) plugin;

			// If we are not showing passwords, remove them.
			if (useDefaults || !selectedDestPlugin.equals(curPlugin)) {
				if ("CrystalEnterprise.DiskUnmanaged".equals(curPlugin)) {
					((IDiskUnmanagedOptions) destinationPlugin.getScheduleOptions()).setPassword("");
				}
				else if ("CrystalEnterprise.Ftp".equals(curPlugin)) {
					((IFTPOptions) destinationPlugin.getScheduleOptions()).setPassword("");
				}
			}
		}
	}

	/**
	 * Loads the options of the given scheduling destination into the form.
	 *
	 * @param form
	 *            The form we are processing
	 * @param selectedDestPlugin
	 *            Which plugin is selected (new or existing)
	 * @param destination
	 *            The scheduling destination
	 * @param request
	 *            The HTTP request we are processing
	 * @throws SDKException
	 *             if an error occurs
	 */
	protected void loadDestination(DestinationFormatBean form, String selectedDestPlugin, IDestination destination,
			HttpServletRequest request) throws SDKException {
		if ("CrystalEnterprise.DiskUnmanaged".equals(selectedDestPlugin)) {
			IDestinationPlugin destinationPlugin = ((IDestinationPlugin) form.getDestinationPlugins().get(
					selectedDestPlugin));
			destination.copyToPlugin(destinationPlugin);
			IDiskUnmanagedOptions options = (IDiskUnmanagedOptions) destinationPlugin.getScheduleOptions();
			form.setDiskUser(options.getUserName());
			if (options.isPasswordSet() && options.isPasswordNotEmpty()) {
				form.setDiskPassword(DEFAULT_PASSWORD);
			}
			else {
				form.setDiskPassword("");
			}

			List files = options.getDestinationFiles();
			if (files.size() > 0) {
				String[] pathInfo = parseFile((String) files.get(0));

				form.setDiskDirectory(pathInfo[0]);
				form.setDiskFilename(pathInfo[1]);

				if (0 == pathInfo[1].length()) {
					form.setDiskFileType("default");
				}
				else {
					form.setDiskFileType("specified");
				}
			}

			// Determine if file name requires other parameters
			String fileName = form.getDiskFilename();
			if (null != fileName && 0 != fileName.length()) {
				form.setDiskAddExtension(fileName.endsWith(".%EXT%"));
				form.setDiskCreateUniqueFileName((-1 != fileName.indexOf("%SI_ID%")));
			}
			else {
				form.setDiskAddExtension(false);
				form.setDiskCreateUniqueFileName(false);
			}

		}
		else if ("CrystalEnterprise.Smtp".equals(selectedDestPlugin)) {

			IDestinationPlugin destinationPlugin = ((IDestinationPlugin) form.getDestinationPlugins().get(
					selectedDestPlugin));
			destination.copyToPlugin(destinationPlugin);

			ISMTPOptions options = (ISMTPOptions) destinationPlugin.getScheduleOptions();

			form.setSmtpSender(options.getSenderAddress());
			form.setSmtpSubject(options.getSubject());
			form.setSmtpMessage(options.getMessage());
			form.setSmtpUseAttachment(options.isAttachmentsEnabled());

			form.setSmtpTo(this.createAddressString(options.getToAddresses()));
			form.setSmtpCc(this.createAddressString(options.getCCAddresses()));

			// only the first attachment is used
			IAttachments attachments = options.getAttachments();
			String filename = "";
			if (attachments.size() > 0) {
				filename = ((IAttachment) attachments.get(0)).getEmbedName();
			}

			if (filename.length() == 0) {
				form.setSmtpFileType("default");
			}
			else {
				form.setSmtpFileType("specified");
				form.setSmtpFilename(filename);
			}
			// Determine if file name requires other parameters
			String fileName = form.getSmtpFilename();
			if (null != fileName && 0 != fileName.length()) {
				form.setSmtpAddExtension(fileName.endsWith(".%EXT%"));
				form.setSmtpCreateUniqueFileName((-1 != fileName.indexOf("%SI_ID%")));
			}
			else {
				form.setSmtpAddExtension(false);
				form.setSmtpCreateUniqueFileName(false);
			}

		}
		else if ("CrystalEnterprise.Ftp".equals(selectedDestPlugin)) {

			IDestinationPlugin destinationPlugin = ((IDestinationPlugin) form.getDestinationPlugins().get(
					selectedDestPlugin));
			destination.copyToPlugin(destinationPlugin);

			IFTPOptions options = (IFTPOptions) destinationPlugin.getScheduleOptions();

			form.setFtpAccount(options.getAccount());
			form.setFtpHost(options.getServerName());
			form.setFtpPort(options.getPort());
			form.setFtpUser(options.getUserName());
			if (options.isPasswordSet() && options.isPasswordNotEmpty()) {
				form.setFtpPassword(DEFAULT_PASSWORD);
			}
			else {
				form.setFtpPassword("");
			}
			List files = options.getDestinationFiles();
			if (files.size() > 0) {
				String[] pathInfo = parseFile((String) files.get(0));

				form.setFtpDirectory(pathInfo[0]);
				form.setFtpFilename(pathInfo[1]);

				if (0 == pathInfo[1].length()) {
					form.setFtpFileType("default");
				}
				else {
					form.setFtpFileType("specified");
				}
			}

			// Determine if file name requires other parameters
			String fileName = form.getFtpFilename();
			if (null != fileName && 0 != fileName.length()) {
				form.setFtpAddExtension(fileName.endsWith(".%EXT%"));
				form.setFtpCreateUniqueFileName((-1 != fileName.indexOf("%SI_ID%")));
			}
			else {
				form.setFtpAddExtension(false);
				form.setFtpCreateUniqueFileName(false);
			}

		}
		else if ("CrystalEnterprise.Managed".equals(selectedDestPlugin)) {
			IDestinationPlugin destinationPlugin = ((IDestinationPlugin) form.getDestinationPlugins().get(
					selectedDestPlugin));
			destination.copyToPlugin(destinationPlugin);

			IManagedOptions options = (IManagedOptions) destinationPlugin.getScheduleOptions();

			String fileName = options.getTargetObjectName();
			if (fileName == null) {
				fileName = "";
			}
			form.setInboxFileName(fileName);

			if ("".equals(fileName)) {
				form.setInboxFileType("default");
			}
			else {
				form.setInboxFileType("specified");
			}

			// 1 is the "send as shortcut" option
			if (options.getSendOption() != 1) {
				form.setInboxSendAsShortcut(false);
			}

			// Step 1: Formulate a set of inbox IDs
			Set targetIds = options.getDestinations();

			// Step 2: Retrieve objects from the CMS (just the name)
			StringBuffer sb = new StringBuffer(497);
			Iterator it = targetIds.iterator();
			if (it.hasNext()) {
				while (it.hasNext()) {
					sb.append(it.next().toString());
					if (it.hasNext()) {
						sb.append(',');
					}
				}

				String where = ("SI_ID in (" + sb.toString() + ")");
				Query query = new Query("SI_NAME, SI_ID, SI_PROGID", "CI_SYSTEMOBJECTS", where, "SI_NAME");
				IInfoObjects inboxes = TraversalLogic.getInstance().getInfoObjects(getInfoStore(request), query);

				// Step 3: Populate relevant panels on screen with this info + set selected flags
				int size = inboxes.size();

				StringBuffer users = new StringBuffer(512);
				StringBuffer groups = new StringBuffer(514);

				List userList = form.getInboxes();
				List groupList = form.getInboxGroups();

				DestinationFormatBean.InboxData box = null;
				IInfoObject obj;

				for (int i = 0; i < size; i++) {
					obj = (IInfoObject) inboxes.get(i);
					if ("CrystalEnterprise.User".equals(obj.getProgID())) {
						if (users.length() > 0) {
							users.append(",");
						}
						users.append(obj.getID());
						box = new DestinationFormatBean.InboxData(obj.getTitle(), obj.getID());
						box.isSelected = true;
						userList.add(box);
					}
					else if ("CrystalEnterprise.UserGroup".equals(obj.getProgID())) {
						if (groups.length() > 0) {
							groups.append(",");
						}
						groups.append(obj.getID());
						box = new DestinationFormatBean.InboxData(obj.getTitle(), obj.getID());
						box.isSelected = true;
						groupList.add(box);
					}
				}
				form.setInboxSelectedInboxes(users.toString());
				form.setInboxSelectedGroups(groups.toString());
			}
			else {
				form.setInboxSelectedInboxes("");
				form.setInboxSelectedGroups("");
			}

			//always show the users section first
			form.setInboxShowUsersOrGroups("users");
		}
	}

	/**
	 * Takes the information provided in the bean and formulates the internal object.
	 *
	 * @param bean
	 *            The form whose values to OR in to the object destination field
	 * @param obj
	 *            The object we are scheduling
	 * @param request
	 *            The HTTP servlet request
	 * @throws SDKException
	 *             if an error occurs
	 */
	protected void setFinalDestination(DestinationFormatBean bean, IInfoObject obj, HttpServletRequest request)
			throws SDKException {
		// Get the set of selected destinations from the JSP
		for (int l = 0; l < bean.getSelectedDestinations().length; l++) {
			bean.getSelectedDestinations()[l].setIsSelected(false);
		}

		Iterator it = bean.getDocuments().iterator();

		while (it.hasNext()) {
			DestinationFormatBean.DocumentWrapper doc = ((DestinationFormatBean.DocumentWrapper) it.next());
			if (!doc.isStatic()) {
				//find the selected destinations
				for (int i = 0; i < doc.getSelectedFormats().length; i++) {
					if (doc.getSelectedFormats()[i].getIsSelected()) {
						for (int j = 0; j < doc.getSelectedFormats()[i].getSelectedDestinations().length; j++) {
							if (doc.getSelectedFormats()[i].getSelectedDestinations()[j].getIsSelected()) {
								bean.getSelectedDestinations()[j].setIsSelected(true);
							}
						}
					}
				}
			}
			else {
				//static destinations
				for (int j = 0; j < doc.getStaticDestinations().length; j++) {
					if (doc.getStaticDestinations()[j].getIsSelected()) {
						bean.getSelectedDestinations()[j].setIsSelected(true);
					}
				}
			}
		}

		IDestinations destinations = obj.getSchedulingInfo().getDestinations();

		// Flush the destinations collection. Although the set in the collection all have their own
		// properties,
		// in order to have the set for each document correct, we have to clear them and rebuild them
		// each time.
		destinations.clear();

		// Now, start searching over each destination plugin to see if each is selected
		boolean[] useDefaultsArray = bean.getSelectedUseDefaults();
		boolean hasOnlyDefault = true;
		for (int i = 0; i < bean.getSelectedDestinations().length; i++) {
			if (bean.getSelectedDestinations()[i].getIsSelected()) {
				String plugin = bean.getSelectedDestinations()[i].getDestName();
				boolean useDefaults = useDefaultsArray[getIndexFromPlugin(plugin)];

				this.setEachFinalDestination(useDefaults, destinations, true, bean, plugin,
						bean.getSelectedDeliverPerUser()[i], obj);
				hasOnlyDefault = false;
			}
		}

		boolean cleanUpDest = bean.isCleanup();
		destinations.setCleanup(!hasOnlyDefault && cleanUpDest);

	}

	/**
	 * Sets the selected format in the full client processing info of the object.
	 *
	 * @param bean
	 *            The form containing the selected formats
	 * @param obj
	 *            The object we are scheduling
	 * @throws SDKException
	 *             if an error occurs
	 */
	void setFormatInProcessingInfo(DestinationFormatBean bean, IInfoObject obj) throws SDKException {
		Iterator it = bean.getDocuments().iterator();
		if (!it.hasNext()) {
			return;
		}

		DestinationFormatBean.DocumentWrapper doc = ((DestinationFormatBean.DocumentWrapper) it.next());
		for (int i = 0; i < doc.getSelectedFormats().length; i++) {
			if (doc.getSelectedFormats()[i].getIsSelected()) {
				IFullClientBase fullClientProcInfo = (IFullClientBase) Utility.getFullClientProcInfo(obj);
				IFullClientFormatOptions fullClientFormatOptions = fullClientProcInfo.getFullClientFormatOptions();
				fullClientFormatOptions.setFormat(doc.getSelectedFormats()[i].getFormat());
			}
		}

	}

	/**
	 * Retrieves the destination from the set.
	 *
	 * @param destinations
	 *            are the destinations
	 * @param name
	 *            is the destination name
	 * @return the destination corresponding to the name, otherwise the last one iterated
	 */

	protected IDestination getDestinationByName(IDestinations destinations, String name) {
		Iterator it = destinations.iterator();
		IDestination dest = null;

		while (it.hasNext()) {
			dest = (IDestination) it.next();
			if (name.equals(dest.getName())) {
				return dest;
			}
		}

		return dest;
	}

	/**
	 * Sets the List of static destinations checked by the user.
	 *
	 * @param destination
	 *            is the current destination
	 * @param bean
	 *            is the bean that contains the user input
	 * @throws SDKException
	 *             if an error occurs
	 */
	protected void setStaticDocuments(IDestination destination, DestinationFormatBean bean) throws SDKException {
		Iterator docsIt = bean.getDocuments().iterator();
		while (docsIt.hasNext()) {
			DestinationFormatBean.DocumentWrapper doc = (DestinationFormatBean.DocumentWrapper) docsIt.next();
			if (doc.isStatic()) {
				for (int i = 0; i < doc.getStaticDestinations().length; i++) {
					if (destination.getName().equals(doc.getStaticDestinations()[i].getDestName())) {
						if (doc.getStaticDestinations()[i].getIsSelected()) {
							IDestinationStaticDocument df = destination.getDestinationStaticDocuments().add();
							df.setStaticDocumentID(doc.getDocID());
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the destination within the destinations collection, according to the values
	 * specified in the bean.
	 *
	 * @param useDefaults
	 *            Is the current destination using the default options
	 * @param destinations
	 *            is the set of destination that is updated
	 * @param createDest
	 *            indicates if a new destination must be added; otherwise the first existing one
	 *            is reused
	 * @param bean
	 *            in which the form values can be found
	 * @param plugin
	 *            is the name of the plugin to update
	 * @param deliverPerUser
	 *            value (true/false) for this destination
	 * @param obj
	 *            The object we are scheduling
	 * @throws SDKException
	 *             if an error occurs
	 */
	protected void setEachFinalDestination(boolean useDefaults, IDestinations destinations, boolean createDest,
			DestinationFormatBean bean, String plugin, boolean deliverPerUser, IInfoObject obj) throws SDKException {

		IDestination destination;

		if ("".equals(plugin)) {
			// add just the default destination and return
			destinations.add("");
			return;
		}
		else if (createDest || destinations.isEmpty()) {
			// if asked to create or if destinations is empty, add a new destination
			destination = destinations.add(plugin);
		}
		else {
			// reuse the first destination with the new name
			destination = (IDestination) destinations.get(0);
			destination.setName(plugin);
		}

		IDestinationPlugin destinationPlugin;
		destinationPlugin = (IDestinationPlugin) bean.getDestinationPlugins().get(plugin); // may be null if not found

		if (null == destinationPlugin) {
			// If destination plugin is not found, then it cannot be assigned.
			return;

		}
		// If default options are selected, set new destination plugin in these options
		if (useDefaults) {
			destination.clear();

			if ("CrystalEnterprise.Managed".equals(plugin)) {
				// For managed options in default case, create a new object
				IManagedOptions options = (IManagedOptions) destinationPlugin.getScheduleOptions();

				options.setCreateNewObject(true);
				destination.setFromPlugin(destinationPlugin);
			}
		}
		else if (plugin.equals("CrystalEnterprise.DiskUnmanaged")) {
			IDiskUnmanagedOptions options = (IDiskUnmanagedOptions) destinationPlugin.getScheduleOptions();
			options.setUserName(bean.getDiskUser());

			String diskPassword = bean.getDiskPassword();
			if (!DEFAULT_PASSWORD.equals(diskPassword)) {
				options.setPassword(diskPassword);
				// Don't put in scrambled default password if filled in with empty one
				if (0 == diskPassword.length()) {
					bean.setDiskPassword("");
				}
				else {
					bean.setDiskPassword(DEFAULT_PASSWORD);
				}
			}

			List files = options.getDestinationFiles();
			addFile(bean.getDiskDirectory(), bean.getDiskFileType(), bean.getDiskFilename(), files);
			destination.setFromPlugin(destinationPlugin);
		}
		else if (plugin.equals("CrystalEnterprise.Smtp")) {
			ISMTPOptions options = (ISMTPOptions) destinationPlugin.getScheduleOptions();
			options.setSenderAddress(bean.getSmtpSender());
			options.setSubject(bean.getSmtpSubject());
			options.setMessage(bean.getSmtpMessage());
			options.setAttachmentsEnabled(bean.isSmtpUseAttachment());
			addAddresses(bean.getSmtpTo(), options.getToAddresses());
			addAddresses(bean.getSmtpCc(), options.getCCAddresses());
			IAttachments files = options.getAttachments();
			files.clear();

			//in case default type has been selected, we set the name to empty
			String filename = bean.getSmtpFilename();
			if ("default".equals(bean.getSmtpFileType())) {
				filename = "";
			}
			files.add("", filename); // set the name
			destination.setFromPlugin(destinationPlugin);
		}
		else if (plugin.equals("CrystalEnterprise.Ftp")) {
			IFTPOptions options = (IFTPOptions) destinationPlugin.getScheduleOptions();
			options.setAccount(bean.getFtpAccount());
			options.setServerName(bean.getFtpHost());
			options.setPort(bean.getFtpPort());
			options.setUserName(bean.getFtpUser());
			String ftpPassword = bean.getFtpPassword();
			if (!DEFAULT_PASSWORD.equals(ftpPassword)) {
				options.setPassword(ftpPassword);
				// Don't put in scrambled default password if filled in with empty one
				if (0 == ftpPassword.length()) {
					bean.setFtpPassword("");
				}
				else {
					bean.setFtpPassword(DEFAULT_PASSWORD);
				}
			}

			List files = options.getDestinationFiles();
			addFile(bean.getFtpDirectory(), bean.getFtpFileType(), bean.getFtpFilename(), files);
			destination.setFromPlugin(destinationPlugin);
		}
		else if ("CrystalEnterprise.Managed".equals(plugin)) {
			// Manage the options here for the managed options plugin
			IManagedOptions options = (IManagedOptions) destinationPlugin.getScheduleOptions();
			options.setDestinationOption(0);

			// 1 sends a shortcut, 0 sends a copy
			if (bean.getInboxSendAsShortcut()) {
				options.setSendOption(1);
			}
			else {
				options.setSendOption(0);
			}

			// in case default type has been selected, we set the name to empty
			String filename = bean.getInboxFileName();
			if ("default".equals(bean.getInboxFileType())) {
				filename = "";
			}
			options.setTargetObjectName(filename);

			// Get the collection of IDs to scheduled objects
			Set destIds = options.getDestinations();
			destIds.clear();

			// Formulate the set of IDs for inboxes that are selected
			destIds.addAll(this.buildDestinationInboxIDSet(bean));

			Set srcIds = options.getSourceObjects();
			srcIds.clear();

			if (bean.getInboxSendAsShortcut()) {
				options.setCreateNewObject(false);
			}
			else {
				options.setCreateNewObject(true);
			}
			destination.setFromPlugin(destinationPlugin);
		}

		this.setStaticDocuments(destination, bean);
		destination.setDeliverPerUser(deliverPerUser);
	}

	/**
	 * Splits a path+name into a String array, with the first element being the path and the second
	 * one being the file name.
	 *
	 * @param file
	 *            The path to parse
	 * @return a String array with the folder and filename as separate elements
	 */
	private String[] parseFile(String file) {
		String[] result = {"", ""}; // default, both empty

		// No further checking is required if we were passed an empty string
		if (file.length() == 0) {
			return result;
		}

		char dirSeparator = '/';
		int index = file.indexOf("/");
		if (index == -1) {
			index = file.indexOf("\\");
			if (index == -1) {
				result[1] = file;
				return result;
			}
			dirSeparator = '\\';
		}

		file = this.unifyAllSlashes(file, dirSeparator);

		index = file.lastIndexOf(dirSeparator);

		result[0] = file.substring(0, index);

		result[1] = file.substring(index + 1);

		return result;
	}

	/**
	 * Gets a consistent path if there are mixed slashes
	 */
	private String unifyAllSlashes(String path, char dirSeparator) {
		char toReplace = ((dirSeparator == '/') ? '\\' : '/');
		return path.replace(toReplace, dirSeparator);
	}

	/**
	 * Creates a single string separated with '; ' from the supplied list
	 *
	 * @param addresses
	 *            List of all addresses
	 * @return A single String of address recipients
	 */
	private String createAddressString(List addresses) {
		String result = "";
		for (int i = 0; i < addresses.size(); i++) {
			if (i > 0) {
				result += "; ";
			}
			result += addresses.get(i);
		}

		return result;
	}

	/**
	 * Insert the specified file into the list
	 *
	 * @param directory
	 *            Name of the directory to save off file into
	 * @param fileType
	 *            Default or specified filename type
	 * @param filename
	 *            Name to save out to
	 * @param files
	 *            List to insert this file into. This list is cleared first
	 */
	private void addFile(String directory, String fileType, String filename, List files) {

		// Add a relative entry if no directory was given
		if (directory.length() == 0) {
			directory = "./";
		}

		// Properly separate file paths
		directory = directory.replace('\\', '/');

		if (directory.charAt(directory.length() - 1) != '/') {
			directory += "/";
		}
		if ("default".equals(fileType)) {
			filename = "";
		}
		files.clear();
		files.add(directory + filename);
	}

	/**
	 * Add all of the addresses in the given string into the destination
	 *
	 * @param addresses
	 *            The delimited string with all addresses to split out
	 * @param addressList
	 *            The list to put these addresses into
	 */
	private void addAddresses(String addresses, List addressList) {
		addressList.clear();
		StringTokenizer tokenizer = new StringTokenizer(addresses, ";");
		while (tokenizer.hasMoreTokens()) {
			addressList.add(tokenizer.nextToken().trim());
		}
	}

	/**
	 * Formulate a set of inbox IDs
	 *
	 * @param form
	 *            The form we are processing
	 * @return the set of all inbox IDs
	 */
	private Set buildDestinationInboxIDSet(DestinationFormatBean form) {
		Set IDs = new HashSet();

		String selectedInboxes = form.getInboxSelectedInboxes();
		String selectedGroups = form.getInboxSelectedGroups();

		StringTokenizer st = new StringTokenizer(selectedInboxes, ",");
		while (st.hasMoreTokens()) {
			IDs.add(new Integer(st.nextToken()));
		}

		st = new StringTokenizer(selectedGroups, ",");
		while (st.hasMoreTokens()) {
			IDs.add(new Integer(st.nextToken()));
		}

		return IDs;
	}

	/**
	 * Retrieves whether the scheduling destination object uses the default options.
	 *
	 * @param destination
	 *            is the current scheduling destination
	 * @return A boolean to inform that default options are used.
	 */
	protected boolean getDestUseDefaults(IDestination destination) {

		boolean useDefaults = false;

		IProperty destOptions = destination.properties().getProperty(CePropertyID.SI_DEST_SCHEDULEOPTIONS);

		// Default case occurs if there is no option type saved.
		if ((destOptions == null) || ((IProperties) destOptions.getValue()).isEmpty()) {
			useDefaults = true;

		}
		return useDefaults;
	}

	/**
	 * Wraps <code>querySchedulingDestinationObjects</code> to check whether there are any plugins
	 * already retrieved and saved in the form, and stores the plugins by name in the form.
	 *
	 * @param form
	 *            The form the values must be stored in
	 * @param request
	 *            The HTTP servlet request
	 *
	 * @throws SDKException
	 *             if an error occurs
	 */
	protected void queryDestinationPlugins(DestinationFormatBean form, HttpServletRequest request) throws SDKException {
		form.setDestinationPlugins(new HashMap(pluginsToLoad.length));
		IInfoObjects plugins = form.getDestPluginObjects();
		if (plugins == null) {
			this.querySchedulingDestinationObjects(form, request);
			plugins = form.getDestPluginObjects();
		}

		for (int i = 0; (i < pluginsToLoad.length && i < plugins.size()); i++) {
			IInfoObject plugin = (IInfoObject) plugins.get(i);
			String curPlugin = plugin.getTitle();
			IDestinationPlugin destinationPlugin = (IDestinationPlugin) plugin;
			form.getDestinationPlugins().put(curPlugin, destinationPlugin);
		}
	}

	/*
	 * Based on the user's input, it queries for the appropriate users and/or groups The actual query
	 * process is always the same. The only difference is the where statement of the query.
	 */
	private void queryForInboxes(DestinationFormatBean form, HttpServletRequest request) throws SDKException {
		String where = null;
		List selectedInboxes = null;
		Set selectedIds = new HashSet();

		//Process both users and groups
		for (int k = 0; k < 2; ++k) {

			// if we are looking at users
			if (k == 0) {
				selectedIds.addAll(this.buildSelectedUsersOrGroupsIDSet(form, "users"));
				where = "(SI_PROGID = 'CrystalEnterprise.User')";
				selectedInboxes = form.getInboxUsers();
			}
			else { // we are looking at groups
				selectedIds.addAll(this.buildSelectedUsersOrGroupsIDSet(form, "groups"));
				where = "(SI_PROGID = 'CrystalEnterprise.UserGroup')";
				selectedInboxes = form.getInboxGroups();
			}

			// remove all users that are no longer set -- this gets rid of users if the search name
			// filter changes
			Iterator iter = selectedInboxes.iterator();
			while (iter.hasNext()) {
				DestinationFormatBean.InboxData inbox = (DestinationFormatBean.InboxData) iter.next();
				//The inbox has been unselected
				if (!selectedIds.contains(new Integer(inbox.getId()))) {
					iter.remove();
				}
				else {
					inbox.isSelected = true;
				}
			}

			String filter = form.getInboxFilter();
			if (filter != null && filter.length() > 0) {
				where += " AND (SI_NAME like '%"
						+ LogicUtils.WrapWildCardCharsFromString(filter).replace("'", "''") + "%')";
			}

			// second, retrieve up to 100 user/group inboxes matching the filter
			String query =
				"select top 100 SI_ID, SI_NAME from CI_SYSTEMOBJECTS where " + where + " ORDER BY SI_NAME";
			IInfoObjects inboxes = this.getInfoStore(request).query(query);

			// See whether we can set the flag for exceeding the maximum number of users/groups
			if (k == 1) {
				form.setInboxGroupsOverLimit(inboxes.getResultSize() > 100);
			}
			else {
				form.setInboxUsersOverLimit(inboxes.getResultSize() > 100);
			}

			int size = inboxes.size();
			for (int i = 0; i < size; i++) {
				IInfoObject inbox = (IInfoObject) inboxes.get(i);
				Integer idInt = new Integer(inbox.getID());
				if (!selectedIds.contains(idInt)) {
					DestinationFormatBean.InboxData box =
						new DestinationFormatBean.InboxData(inbox.getTitle(), inbox.getID());
					if (inbox instanceof IUser) {
						form.getInboxUsers().add(box);
					}
					else if (inbox instanceof IUserGroup) {
						form.getInboxGroups().add(box);
					}
				}
			}
		}
	}

	/*
	 * Formulate a set of inbox IDs that are selected
	 */
	private Set buildSelectedUsersOrGroupsIDSet(DestinationFormatBean form, String usersOrGroups) {
		Set IDs = new HashSet();
		String selectedObjects = null;

		if (usersOrGroups.equals("groups")) {
			selectedObjects = form.getInboxSelectedGroups();
		}
		else {
			selectedObjects = form.getInboxSelectedInboxes();
		}

		StringTokenizer st = new StringTokenizer(selectedObjects, ",");
		while (st.hasMoreTokens()) {
			IDs.add(new Integer(st.nextToken()));
		}

		return IDs;
	}

	private static int getIndexFromPlugin(String plugin) {
		int index = -1;
		if ("CrystalEnterprise.Managed".equals(plugin)) {
			index = DEST_MANAGED;
		}
		else if ("CrystalEnterprise.Ftp".equals(plugin)) {
			index = DEST_FTP;
		}
		else if ("CrystalEnterprise.Smtp".equals(plugin)) {
			index = DEST_SMTP;
		}
		else if ("CrystalEnterprise.DiskUnmanaged".equals(plugin)) {
			index = DEST_UNMANAGED;
		}

		return index;
	}

	private static int getFormatIdx(String format) {
		if ("FullClient".equals(format)) {
			return 0;
		}
		else if ("Pdf".equals(format)) {
			return 2;
		}
		else if ("Excel".equals(format)) {
			return 1;
		}
		else if ("Txt".equals(format)) {
			return 3;
		}
		else if ("Rtf".equals(format)) {
			return 4;
		}
		else if ("HTML".equals(format)) {
			return 5;
		}
		else if ("Agnostic".equals(format)) {
			// this one should not happen
			return -1;
		}
		//this one should not happen
		return -1;
	}

	/*
	 * Stores the changes of the object in the delta store.
	 */
	private void updateDelta(IInfoObject infoObject, IDeltaStore deltaStore, boolean isNewObject) throws SDKException {
		if (isNewObject) {
			//add new infoobject
			this.setNewInfoObjectsToDelta(infoObject, deltaStore);
		}
		else {
			// update an existing object
			String newDelta = infoObject.getDelta();
			deltaStore.setDelta(infoObject.getCUID(), newDelta);
		}
	}
}
