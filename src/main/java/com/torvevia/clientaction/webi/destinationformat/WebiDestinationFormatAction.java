/*
 * Struts action behind a page that chooses the output format and delivery destinations for
 * scheduling one object, and then writes that choice into the object's scheduling and processing
 * info. Each request loads the object named by objIds and, when deltaId names a delta store,
 * reapplies that store's pending changes. It restores the page state from a serialized
 * DestinationFormatBean, or builds a fresh bean on the first visit. updateBeanFromRequest then
 * merges the submitted fields, and the cmdMultiFormat and okOrCancel parameters choose one of
 * these steps: recompute availability, search inboxes, commit the schedule, cancel, or load the
 * stored settings from the CMS. Committing goes through setFinalDestination,
 * setEachFinalDestination and setFormatInProcessingInfo, and every rendered page reserializes the
 * bean so the next post can restore it.
 */
package com.torvevia.clientaction.webi.destinationformat;

import com.torvevia.clientaction.shared.AdministrationLogic;
import com.torvevia.clientaction.shared.LogicUtils;
import com.torvevia.clientaction.shared.Query;
import com.torvevia.clientaction.shared.TraversalLogic;
import com.torvevia.clientaction.shared.Utility;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.sdk.plugin.desktop.webi.IWebiProcessingInfo;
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
 * The class holds only static constants, so all state between requests travels in the serialized
 * bean, in the request attributes or in the optional delta store.
 */
public class WebiDestinationFormatAction extends CheckSessionAction {

	/**
	 * Mask sent to the page in place of a stored disk or FTP password. setEachFinalDestination
	 * reads a posted value equal to this mask as "unchanged" and leaves the plugin password as it
	 * is.
	 */
	protected static final String DEFAULT_PASSWORD = "********";

	/**
	 * The length of this array sizes every DestOption array. The order of the names here differs
	 * from the DEST_* slots, which are assigned by name in setDestinations.
	 * querySchedulingDestinationObjects builds its name list from this array.
	 */
	protected static final String[] pluginsToLoad = new String[] { 
		"CrystalEnterprise.DiskUnmanaged", 
		"CrystalEnterprise.Smtp", 
		"CrystalEnterprise.Ftp", 
		"CrystalEnterprise.Managed" };

	/**
	 * Fixed slot of each destination in every DestOption array and in the selectedUseDefaults and
	 * selectedDeliverPerUser flag arrays. getIndexFromPlugin maps a plugin name to one of these
	 * slots.
	 */
	private static final int DEST_MANAGED = 0;
	private static final int DEST_UNMANAGED = 1;
	private static final int DEST_FTP = 2;
	private static final int DEST_SMTP = 3;

	/**
	 * Handles one request of the page. The order of the steps matters. The delta store and the
	 * target object load first, and the pending delta is applied before the bean is built. Posted
	 * fields are merged before the command runs, and the bean is serialized last so that it
	 * includes every change. The method returns null when a redirect or callback has already
	 * written the response, and otherwise forwards to "default".
	 */
	protected ActionForward autoWrapPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException, SDKException {
		IDeltaStore dstor = null;
		IInfoObject obj = null;
		boolean isComponent = false;

		TraversalLogic traversal = TraversalLogic.getInstance();
		IInfoStore infoStore = getInfoStore(request);
		// deltaId must parse as an integer, or a NumberFormatException ends the request. When no
		// object matches, tempColl stays empty, temp and dstor stay null, and the request runs
		// without a delta store.
		IInfoObjects tempColl = traversal.getInfoObjects(infoStore, new int[] { Integer.parseInt(request.getParameter("deltaId")) }, " SI_NAME, SI_CUID, SI_ID, SI_ACTION_SEQUENCE_PARAMETERS, SI_CUID2DELTA_MAP, SI_WEB_REQUEST_PARAMETERS, SI_DELTA_METAINFO ");
		IInfoObject temp = null;
		dstor = null;
		if (tempColl.size() > 0) {
			temp = (IInfoObject) tempColl.get(0);
			dstor = (IDeltaStore) temp;
		}
		boolean isNewObject = false;
		IInfoObjects objs = null;
		// The lookup is given dstor, which is still null on a first visit that has no store.
		String infoObjectId = ActionHelper.getParameter(request, dstor, "objIds");
		String properties = "SI_ID, SI_CUID, SI_NAME, SI_PROCESSINFO, SI_SCHEDULEINFO, SI_COMPONENT, SI_PARENTID, SI_INSTANCE, "
				+ "SI_SCHEDULE_STATUS, SI_OWNERID, SI_PROGID, SI_PROGID_MACHINE, SI_UPDATE_TS, SI_DEFAULT_DESTINATION_PLUGIN_FORMATS, "
				+ "SI_LOC_NAMES, SI_LOC_ORIGINAL_LOCALE ";

		int infoObjectIdValue;
		// A non-numeric objIds value is reported as an invalid object id. A comma-separated list
		// such as "12,13" fails here as well, so this page handles exactly one object.
		try {
			infoObjectIdValue = Integer.parseInt(infoObjectId);
		} catch (NumberFormatException e) {
			throw new SDKException.InvalidObjectID(infoObjectId);
		}
		// The id in the where clause is rebuilt from the parsed int, so only digits reach the
		// query text. All three tables are searched for the object.
		Query userQry = new Query(properties, "CI_APPOBJECTS, CI_SYSTEMOBJECTS, CI_INFOOBJECTS", "SI_ID='" + infoObjectIdValue + "'", null);
		objs = traversal.getInfoObjects(infoStore, userQry);
		// An empty result ends the request before any bean or delta store is created.
		if (objs.size() == 0) {
			throw new SDKException.InvalidObjectID(infoObjectId);
		}
		obj = (IInfoObject) objs.get(0);
		ActionSequence actionSeq = null;
		Locale locale = getProductLocale(request);
		// initial phase
		if (null != temp) {
			dstor = (IDeltaStore) temp;
			// Reapplies the delta that updateDelta stored under this CUID in an earlier request,
			// so the page shows the edited state that has not been committed.
			String delta = dstor.getStoredDelta(obj.getCUID());
			if (delta != null)
				obj.applyDelta(delta);
			// With a delta store, the action sequence is built from the store together with the
			// actId and ctx values. actId must parse as an integer.
			actionSeq = new ActionSequence(dstor, Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")), ActionHelper.getParameter(request, temp, "ctx"));
		} else {
			// On the first entry without a store, the sequence is built from the action id, the
			// context, appKind and the parsed object ids in the request.
			actionSeq = new ActionSequence(Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")), 
					ActionHelper.getParameter(request, temp, "ctx"), request.getParameter("appKind"), infoStore, 
					ActionHelper.parseObjIds(ActionHelper.getParameter(request, temp, "objIds")), locale);
			// A sequence of several steps needs state kept between actions. A new delta store is
			// added to tempColl, parented to the session folder and titled from its own id. The
			// sequence is stored in it and it is saved at once, so later requests can name it by
			// id.
			if (!actionSeq.isASingleAction()) {
				IPluginInfo plugin = infoStore.getPluginMgr().getPluginInfo("CrystalEnterprise.DeltaStore");
				temp = tempColl.add(plugin);
				dstor = (IDeltaStore) temp;
				dstor.setParentID(infoStore.getSessionFolderID());
				dstor.setTitle("temp" + dstor.getID());
				actionSeq.store(dstor, infoStore);
				dstor.save();
			} else {
				// A single action keeps no store, so the page receives the object's update
				// timestamp as "ts". The schedule branch later compares it with the current
				// timestamp.
				request.setAttribute("ts", new Long(obj.getUpdateTimeStamp().getTime()));
			}
		}

		String contextPath = actionSeq.currentAction().getContextPath();
		String rpContextPath = ActionHelper.getContextPath(request, contextPath);
		// rpContext is the part of the full path that comes before the action's context path. For
		// example, a full path "/app/x/act" with context path "/x" gives "/app". It prefixes the
		// next action's path when the request redirects.
		String rpContext = rpContextPath.substring(0, rpContextPath.indexOf(contextPath));

		request.setAttribute("contextPath", rpContextPath);
		request.setAttribute("ctx", actionSeq.getContext());
		request.setAttribute("helpURL", actionSeq.currentAction().getHelpUrl());
		request.setAttribute("rpContext", rpContext);

		DestinationFormatBean bean = new DestinationFormatBean();
		// If a serialized bean is present, the page is being re-posted. Without one, the bean is
		// built from the object.
		String serializedBean = ActionHelper.getParameter(request, dstor, "serializedBean");
		if (serializedBean != null) {
			// not the first time on this page: restore the bean state
			bean = DestinationFormatBean.deserializeDestinationBean(serializedBean);
			isComponent = bean.isComponent();
		} else {
			{
				List docsList = new ArrayList();

				// Localized labels for the formats and destinations come from this bundle in the
				// product locale.
				ResourceBundle bundle = ResourceBundle.getBundle("com.torvevia.clientaction.shared.ARResources", locale);

				// Store info about the first document
				int docID = obj.getID();
				bean.setCurrent_docID(docID);
				String name = obj.getTitle();

				// On a first visit the bean's document list receives exactly this one wrapper, so
				// the current document is the target object.
				DestinationFormatBean.DocumentWrapper docWrap = new DestinationFormatBean.DocumentWrapper(docID, obj, name, null, false);
				setDestinations(docWrap, bundle);

				docsList.add(docWrap);

				// SI_COMPONENT is cast straight to Boolean. The isComponent flag later decides
				// whether destinations may be set and whether setFinalDestination runs.
				if ((Boolean) obj.properties().getProperty("SI_COMPONENT").getValue())
					isComponent = true;
				bean.set_isComponent(isComponent);

				// When the bean holds no plugin map yet, the destination plugin objects are
				// queried and cached in the bean for later requests.
				if (null == bean.getDestinationPlugins())
					// if the instances were not already loaded, get them
					queryDestinationPlugins(bean, request);
				bean.setCurrentFormat("Webi"); // set the storage format over which iterating
				bean.setDocuments(docsList);
			}
		}

		// This runs on every request, first visit included, so posted fields override both a
		// restored bean and a fresh bean before any command runs.
		updateBeanFromRequest(dstor, bean, request, objs);

		// cmdMultiFormat is checked before okOrCancel. When neither parameter holds a known
		// command, the bean is initialised from the CMS.
		String okOrCancel = ActionHelper.getParameter(request, dstor, "okOrCancel");
		String cmdMultiFormat = ActionHelper.getParameter(request, dstor, "cmdMultiFormat");
		if ("chgDoc".equals(cmdMultiFormat)) {
			// Switching document only recomputes which destinations are available.
			// updateBeanFromRequest has already saved the outgoing document's checkboxes.
			setAvailableDestinations(bean);
		}
		else if ("chgDest".equals(cmdMultiFormat)) {
			request.setAttribute("cmd", "showOptions");
			setAvailableDestinations(bean);
		} else if ("doSearch".equals(okOrCancel)) {
			request.setAttribute("cmd", "showOptions");
			// A search turns off the use-defaults flag for the current destination. It then
			// applies the posted filter and selection and queries the inboxes again.
			bean.setIsDefaultOption(false);
			String value = ActionHelper.getParameter(request, dstor, "inboxFilter");
			if (value != null)
				bean.setInboxFilter(value);
			value = ActionHelper.getParameter(request, dstor, "inboxSelectedInboxes");
			if (value != null)
				bean.setInboxSelectedInboxes(value);
			queryForInboxes(bean, request);
		} else if ("schedule".equals(okOrCancel)) {
			IEnterpriseSession es = getEnterpriseSession(request);
			// Without the right to schedule to destinations, the request returns null and nothing
			// is saved.
			if (!AdministrationLogic.getInstance().canScheduleToDestinationBySystem(es))
				return null;
			// Component objects keep their stored destinations, and only their format is written.
			if (!isComponent) {
				setFinalDestination(bean, obj, request);
			}
			setFormatInProcessingInfo(bean, obj);
			// without a temporary store, check that the object was not changed meanwhile
			if (null == dstor) {
				// In the single-action case the check is optimistic. ts is the timestamp sent with
				// the page, and a difference means the object was saved somewhere else after the
				// page was rendered. A missing ts parameter makes parseLong throw.
				long updateTs = obj.getUpdateTimeStamp().getTime();
				long ts = Long.parseLong(request.getParameter("ts"));
				if (updateTs != ts) {
					throw new SDKException.OriginalObjectHasChanged(new Integer(obj.getID()), obj.getTitle(), obj.getKind());
				}
			}
			// This is the last step of a standalone sequence. The object is committed, the delta
			// store is deleted if one exists, and the caller is told "done".
			if (null == actionSeq.nextAction() && // no next Action
			!"singlepage".equals(actionSeq.getContext()))// not in a singlepage actionsequence
			{
				infoStore.commit(objs);
				if (dstor != null)
					dstor.deleteNow();
				ActionHelper.onDoneOrCancelCallback(response, contextPath, "done", request.getParameter("actId"));
			} else {
				// With a store, the change is written to the store as a delta and only tempColl is
				// committed, so the object itself stays unchanged until the final step. Without a
				// store, the object is committed directly.
				if ( dstor != null ) {
					updateDelta(obj, dstor, isNewObject);
					infoStore.commit(tempColl);
				} else
					infoStore.commit(objs);
				if (null != actionSeq.nextAction()) {
					// there is a next action
					String nextActionUrl = ActionHelper.createActionUrl(request, rpContext + actionSeq.nextAction().getContextPath() + actionSeq.nextAction().getUrl(), "" + actionSeq.nextAction().getId(), null);
					ClientUtils.redirectToUrl(response, nextActionUrl, 0);
				} else if ("singlepage".equals(actionSeq.getContext()))
					// singlepage sub-action 
					Utility.callParentSubmitNext(response);
			}
			return null;
		} else if ("cancel".equals(okOrCancel)) {
			// Cancel throws away the delta store, so no pending change from this sequence
			// survives.
			if (dstor != null)
				dstor.deleteNow();
			ActionHelper.onDoneOrCancelCallback(response, contextPath, "cancel", request.getParameter("actId"));
			return null;
		} else {
			//init page
			initBeanFromCMS(obj, bean, request);
		}

		// all other cases
		bean.setInboxShowRecipients(true);
		// These display flags are forced on every rendered page and override any posted values for
		// them.
		bean.setShowDeliverPerUser(true);
		bean.setShowDirPlaceholders(false);

		request.setAttribute("hasExternalViewer", "true");
		// The page may offer destination editing only for objects that are not components, which
		// matches the check in the schedule branch.
		request.setAttribute("setDestinationAllowed", Boolean.valueOf(!isComponent));

		request.setAttribute("bean", bean);
		// ctx is set again from the parameter, which replaces the sequence context set earlier in
		// this request.
		request.setAttribute("ctx", ActionHelper.getParameter(request, dstor, "ctx"));
		request.setAttribute("tempObj", dstor);

		// A copy of the bean is serialized for the next post. This must stay after every change
		// above, or the next request would restore stale state.
		request.setAttribute("serializedBean", DestinationFormatBean.serializeDestinationBean(new DestinationFormatBean(bean)));
		return mapping.findForward("default");
	}
	
	/**
	 * Builds three format options, Webi, Excel and Pdf at indexes 0, 1 and 2, which are the
	 * indexes getFormatIdx returns for them, with Webi preselected. Each format gets its own new
	 * array of four DestOptions placed at the DEST_* slots, so checking a destination under one
	 * format leaves the other formats untouched.
	 */
	protected void setDestinations( DestinationFormatBean.DocumentWrapper docWrap, ResourceBundle bundle ) {

		final int nbFormats = 3;
		DestinationFormatBean.FormatOption[] formatOptions = new DestinationFormatBean.FormatOption[ nbFormats ];

		formatOptions[0] = new DestinationFormatBean.FormatOption( 0, "Webi", bundle
				.getString( "schedule.format.webi" ) );
		formatOptions[0].setIsSelected( true );
		formatOptions[1] = new DestinationFormatBean.FormatOption( 1, "Excel", bundle
				.getString( "schedule.format.excel" ) );
		formatOptions[2] = new DestinationFormatBean.FormatOption( 2, "Pdf", bundle
				.getString( "schedule.format.pdf" ) );

		for ( int k = 0; k < nbFormats; k++ ) {
			DestinationFormatBean.DestOption[] destOptions = new DestinationFormatBean.DestOption[ pluginsToLoad.length ];
			// keep the destinations at their fixed indexes
			destOptions[DEST_MANAGED] = new DestinationFormatBean.DestOption( "CrystalEnterprise.Managed", bundle.getString( "schedule.destination.managed" ) );
			destOptions[DEST_FTP] = new DestinationFormatBean.DestOption( "CrystalEnterprise.Ftp", bundle.getString( "schedule.destination.ftp" ) );
			destOptions[DEST_SMTP] = new DestinationFormatBean.DestOption( "CrystalEnterprise.Smtp", bundle.getString( "schedule.destination.smtp" ) );
			destOptions[DEST_UNMANAGED] = new DestinationFormatBean.DestOption( "CrystalEnterprise.DiskUnmanaged", bundle.getString( "schedule.destination.disk" ) );

			formatOptions[k].setSelectedDestinations( destOptions );
		}
		docWrap.setSelectedFormats( formatOptions );
	}
	
	/**
	 * Gives a document one destination array that is not split by format, using the same DEST_*
	 * slot layout. Static documents are read through this array wherever isStatic() is true.
	 */
	protected void setStaticDestinations( DestinationFormatBean.DocumentWrapper docWrap, ResourceBundle bundle ) {

		DestinationFormatBean.DestOption[] destOptions = new DestinationFormatBean.DestOption[ pluginsToLoad.length ];
		// keep the destinations at their fixed indexes
		destOptions[DEST_MANAGED] = new DestinationFormatBean.DestOption( "CrystalEnterprise.Managed", bundle.getString( "schedule.destination.managed" ) );
		destOptions[DEST_FTP] = new DestinationFormatBean.DestOption( "CrystalEnterprise.Ftp", bundle.getString( "schedule.destination.ftp" ) );
		destOptions[DEST_SMTP] = new DestinationFormatBean.DestOption( "CrystalEnterprise.Smtp", bundle.getString( "schedule.destination.smtp" ) );
		destOptions[DEST_UNMANAGED] = new DestinationFormatBean.DestOption( "CrystalEnterprise.DiskUnmanaged", bundle.getString( "schedule.destination.disk" ) );

		docWrap.setStaticDestinations( destOptions );
	}
	
	/**
	 * Copies the posted form fields into the bean. A field is applied only when its parameter is
	 * present, so fields that are not posted keep their restored values. Boolean fields count only
	 * the exact string "true", or "on" for checkboxes, as true. A document switch is handled first
	 * so that the fields below apply to the bean after the switch.
	 */
	protected void updateBeanFromRequest( IDeltaStore dstor, DestinationFormatBean bean, HttpServletRequest request, IInfoObjects objs ) throws SDKException {

		String value = null;

		// store the objects in the bean
		bean.setObj( objs );

		// generic
		value = ActionHelper.getParameter( request, dstor, "isDefaultOption" );
		if ( value != null ) {
			int index = getIndexFromPlugin( bean.getDestinationName() );
			bean.getSelectedUseDefaults()[index] = ( "true".equals( value ) );
		}
		value = ActionHelper.getParameter( request, dstor, "isDeliverPerUser" );
		if ( value != null ) {
			int index = getIndexFromPlugin( bean.getDestinationName() );
			bean.getSelectedDeliverPerUser()[index] = ( "true".equals( value ) );
		}

		// update destination and format info

		// when changing doc, info about the next doc comes with the request
		String docID = ActionHelper.getParameter( request, dstor, "chgDocId" );
		if ( null != docID && !docID.equals( "" ) ) {
			// first update status of current document
			DestinationFormatBean.DocumentWrapper doc = bean.getCurrentDoc();

			if ( !doc.isStatic() ) {
				// The loop stops at the option whose id equals currentFormat, so currentFormat
				// must be one of the option ids.
				int i;
				for ( i = 0; i < doc.getSelectedFormats().length; i++ ) {
					if ( doc.getSelectedFormats()[i].getFormatID().equals( bean.getCurrentFormat() ) ) {
						break;
					}
				}

				// Each destination checkbox is posted under its plugin name and counts as checked
				// only when its value is "on". A missing parameter therefore clears the selection.
				// The last checked destination becomes the bean's destination, and that slot's two
				// flags are loaded into the bean.
				for ( int j = 0; j < doc.getSelectedFormats()[i].getSelectedDestinations().length; j++ ) {
					String destName = doc.getSelectedFormats()[i].getSelectedDestinations()[j].getDestName();
					value = ActionHelper.getParameter( request, dstor, destName );
					boolean isSelected = ( "on".equals( value ) );
					doc.getSelectedFormats()[i].getSelectedDestinations()[j].setIsSelected( isSelected );

					if ( isSelected ) {
						// set in bean settings proper to this destination
						bean.setDestinationName( destName );
						int index = getIndexFromPlugin( destName );
						bean.setIsDefaultOption( bean.getSelectedUseDefaults()[index] );
						bean.setIsDeliverPerUser( bean.getSelectedDeliverPerUser()[index] );
					}
				}

				// Format flags change only when they are posted. They are written at the fixed
				// indexes that setDestinations laid out.
				value = ActionHelper.getParameter( request, dstor, "Webi" );
				if ( value != null ) {
					boolean isSelected = "true".equals( value );
					doc.getSelectedFormats()[0].setIsSelected( isSelected );
				}

				value = ActionHelper.getParameter( request, dstor, "Excel" );
				if ( value != null ) {
					boolean isSelected = "true".equals( value );
					doc.getSelectedFormats()[1].setIsSelected( isSelected );
				}

				value = ActionHelper.getParameter( request, dstor, "Pdf" );
				if ( value != null ) {
					boolean isSelected = "true".equals( value );
					doc.getSelectedFormats()[2].setIsSelected( isSelected );
				}

			} else {
				// Static documents follow the same checkbox rules on their single destination
				// array.
				for ( int j = 0; j < doc.getStaticDestinations().length; j++ ) {
					String destName = doc.getStaticDestinations()[j].getDestName();
					value = ActionHelper.getParameter( request, dstor, destName );
					boolean isSelected = ( "on".equals( value ) );
					doc.getStaticDestinations()[j].setIsSelected( isSelected );

					if ( isSelected ) {
						// set in bean settings proper to this destination
						bean.setDestinationName( destName );
						int index = getIndexFromPlugin( destName );
						bean.setIsDefaultOption( bean.getSelectedUseDefaults()[index] );
						bean.setIsDeliverPerUser( bean.getSelectedDeliverPerUser()[index] );
					}
				}
			}

			// then update info for a new current document
			int chgDocId = Integer.parseInt( docID );
			bean.setCurrent_docID( chgDocId );

			if ( !bean.getIsCurrentDocStatic() ) {
				// store the selected format
				String selectedFormat = ActionHelper.getParameter( request, dstor, "selectedFormat" );
				bean.setCurrentFormat( selectedFormat );

				// load the available destinations from the correct format for this new current document
				bean.setSelectedDestinations( bean.getCurrentDoc().getSelectedFormats()[getFormatIdx( selectedFormat )].getSelectedDestinations() );
			} else {
				// load the available destinations
				bean.setSelectedDestinations( bean.getCurrentDoc().getStaticDestinations() );
			}
		}

		// From here on, each setter runs only when its parameter was posted.
		value = ActionHelper.getParameter( request, dstor, "sendToChoice" );
		if ( value != null ) {
			bean.setSendToChoice( value );
		}

		// disk / unmanaged
		value = ActionHelper.getParameter( request, dstor, "showUnmanagedDestinations" );
		if ( value != null ) {
			bean.setShowUnmanagedDestinations( "true".equals( value ) );
		}
		value = ActionHelper.getParameter( request, dstor, "diskDirectory" );
		if ( value != null ) {
			bean.setDiskDirectory( value );
		}
		value = ActionHelper.getParameter( request, dstor, "diskFileType" );
		if ( value != null ) {
			bean.setDiskFileType( value );
		}
		value = ActionHelper.getParameter( request, dstor, "diskFilename" );
		if ( value != null ) {
			bean.setDiskFilename( value );
		}
		value = ActionHelper.getParameter( request, dstor, "diskUser" );
		if ( value != null ) {
			bean.setDiskUser( value );
		}
		value = ActionHelper.getParameter( request, dstor, "diskPassword" );
		if ( value != null ) {
			bean.setDiskPassword( value );
		}
		value = ActionHelper.getParameter( request, dstor, "diskAddExtension" );
		if ( value != null ) {
			bean.setDiskAddExtension( "true".equals( value ) );
		}
		value = ActionHelper.getParameter( request, dstor, "diskCreateUniqueFileName" );
		if ( value != null ) {
			bean.setDiskCreateUniqueFileName( "true".equals( value ) );
		}

		// smtp
		value = ActionHelper.getParameter( request, dstor, "smtpSender" );
		if ( value != null ) {
			bean.setSmtpSender( value );
		}
		value = ActionHelper.getParameter( request, dstor, "smtpTo" );
		if ( value != null ) {
			bean.setSmtpTo( value );
		}
		value = ActionHelper.getParameter( request, dstor, "smtpCc" );
		if ( value != null ) {
			bean.setSmtpCc( value );
		}
		value = ActionHelper.getParameter( request, dstor, "smtpSubject" );
		if ( value != null ) {
			bean.setSmtpSubject( value );
		}
		value = ActionHelper.getParameter( request, dstor, "smtpMessage" );
		if ( value != null ) {
			bean.setSmtpMessage( value );
		}
		value = ActionHelper.getParameter( request, dstor, "smtpUseAttachmentChk" );
		if ( value != null ) {
			bean.setSmtpUseAttachment( "on".equals( value ) );
		}
		value = ActionHelper.getParameter( request, dstor, "smtpFileType" );
		if ( value != null ) {
			bean.setSmtpFileType( value );
		}
		value = ActionHelper.getParameter( request, dstor, "smtpFilename" );
		if ( value != null ) {
			bean.setSmtpFilename( value );
		}
		value = ActionHelper.getParameter( request, dstor, "smtpAddExtension" );
		if ( value != null ) {
			bean.setSmtpAddExtension( "true".equals( value ) );
		}
		value = ActionHelper.getParameter( request, dstor, "smtpCreateUniqueFileName" );
		if ( value != null ) {
			bean.setSmtpCreateUniqueFileName( "true".equals( value ) );
		}
		value = ActionHelper.getParameter( request, dstor, "smtpAttachmentsDisabled" );
		if ( value != null ) {
			bean.setSmtpAttachmentsDisabled( "true".equals( value ) );
		}

		// ftp
		value = ActionHelper.getParameter( request, dstor, "ftpHost" );
		if ( value != null ) {
			bean.setFtpHost( value );
		}
		// A non-numeric port is ignored, and the port restored from the bean is kept.
		try {
			value = ActionHelper.getParameter( request, dstor, "ftpPort" );
			if ( value != null ) {
				bean.setFtpPort( Integer.parseInt( value ) );
			}
		} catch ( NumberFormatException e ) {
			//ignore
		}
		value = ActionHelper.getParameter( request, dstor, "ftpUser" );
		if ( value != null ) {
			bean.setFtpUser( value );
		}
		value = ActionHelper.getParameter( request, dstor, "ftpPassword" );
		if ( value != null ) {
			bean.setFtpPassword( value );
		}
		value = ActionHelper.getParameter( request, dstor, "ftpAccount" );
		if ( value != null ) {
			bean.setFtpAccount( value );
		}
		value = ActionHelper.getParameter( request, dstor, "ftpDirectory" );
		if ( value != null ) {
			bean.setFtpDirectory( value );
		}
		value = ActionHelper.getParameter( request, dstor, "ftpFileType" );
		if ( value != null ) {
			bean.setFtpFileType( value );
		}
		value = ActionHelper.getParameter( request, dstor, "ftpFilename" );
		if ( value != null ) {
			bean.setFtpFilename( value );
		}
		value = ActionHelper.getParameter( request, dstor, "ftpAddExtension" );
		if ( value != null ) {
			bean.setFtpAddExtension( "true".equals( value ) );
		}
		value = ActionHelper.getParameter( request, dstor, "ftpCreateUniqueFileName" );
		if ( value != null ) {
			bean.setFtpCreateUniqueFileName( "true".equals( value ) );
		}

		// general
		value = ActionHelper.getParameter( request, dstor, "cleanup" );
		if ( value != null ) {
			bean.setCleanup( "true".equals( value ) );
		}

		// managed
		value = ActionHelper.getParameter( request, dstor, "inboxUsersOverLimit" );
		if ( value != null ) {
			bean.setInboxUsersOverLimit( "true".equals( value ) );
		}
		value = ActionHelper.getParameter( request, dstor, "inboxGroupsOverLimit" );
		if ( value != null ) {
			bean.setInboxGroupsOverLimit( "true".equals( value ) );
		}
		value = ActionHelper.getParameter( request, dstor, "inboxSelectedInboxes" );
		if ( value != null ) {
			bean.setInboxSelectedInboxes( value );
		}
		value = ActionHelper.getParameter( request, dstor, "inboxSelectedGroups" );
		if ( value != null ) {
			bean.setInboxSelectedGroups( value );
		}
		value = ActionHelper.getParameter( request, dstor, "inboxFileName" );
		if ( value != null ) {
			bean.setInboxFileName( value );
		}
		value = ActionHelper.getParameter( request, dstor, "inboxFileType" );
		if ( value != null ) {
			bean.setInboxFileType( value );
		}
		value = ActionHelper.getParameter( request, dstor, "inboxFilter" );
		if ( value != null ) {
			bean.setInboxFilter( value );
		}
		value = ActionHelper.getParameter( request, dstor, "oldInboxFilter" );
		if ( value != null ) {
			bean.setOldInboxFilter( value );
		}
		value = ActionHelper.getParameter( request, dstor, "doSearch" );
		if ( value != null ) {
			bean.setDoSearch( "true".equals( value ) );
		}
		value = ActionHelper.getParameter( request, dstor, "inboxShowUsersOrGroups" );
		if ( value != null ) {
			bean.setInboxShowUsersOrGroups( value );
		}
		value = ActionHelper.getParameter( request, dstor, "inboxCurrentlyUsed" );
		if ( value != null ) {
			bean.setInboxCurrentlyUsed( value );
		}
		value = ActionHelper.getParameter( request, dstor, "inboxSendAsShortcut" );
		if ( value != null ) {
			bean.setInboxSendAsShortcut( "true".equals( value ) );
		}
		value = ActionHelper.getParameter( request, dstor, "inboxUsersInitDone" );
		if ( value != null ) {
			bean.setInboxUsersInitDone( "true".equals( value ) );
		}
		value = ActionHelper.getParameter( request, dstor, "inboxGroupsInitDone" );
		if ( value != null ) {
			bean.setInboxGroupsInitDone( "true".equals( value ) );
		}

		// misc
		value = ActionHelper.getParameter( request, dstor, "inboxShowRecipients" );
		if ( value != null ) {
			bean.setInboxShowRecipients( "true".equals( value ) );
		}
		value = ActionHelper.getParameter( request, dstor, "showDeliverPerUser" );
		if ( value != null ) {
			bean.setShowDeliverPerUser( "true".equals( value ) );
		}
		value = ActionHelper.getParameter( request, dstor, "showDirPlaceholders" );
		if ( value != null ) {
			bean.setShowDirPlaceholders( "true".equals( value ) );
		}
	}
	
	/**
	 * Loads the destination plugin objects from the system table into the bean, ordered by name.
	 * The IN list is built from pluginsToLoad in reverse: "'CrystalEnterprise.Managed',
	 * 'CrystalEnterprise.Ftp', 'CrystalEnterprise.Smtp', 'CrystalEnterprise.DiskUnmanaged'". The
	 * result order comes from the ORDER BY clause, not from this list.
	 */
	protected void querySchedulingDestinationObjects( DestinationFormatBean form, HttpServletRequest request ) throws SDKException 
	{

		String props = "SI_ID, SI_NAME,SI_KIND, SI_PROGID, SI_DEST_GLOBALOPTIONS, SI_DEST_SCHEDULEOPTIONS,SI_TYPE, SI_FEATURES";
		String from = "CI_SYSTEMOBJECTS";

		IInfoStore iStore = getInfoStore( request );

		String pluginString = "";
		for ( int i = pluginsToLoad.length - 1; i >= 0; i-- ) {
			pluginString += "'" + pluginsToLoad[i] + "'";
			if ( i != 0 )
				pluginString += ", ";
		}
		String destPluginsWhere = "SI_PARENTID=29 and SI_NAME in (" + pluginString + ")";

		String whereString = "(" + destPluginsWhere + ")";
		String orderBy = "SI_NAME";

		// Objects are returned only when they sit under the fixed parent id and have one of the
		// listed names.
		Query query = new Query( props, from, whereString, orderBy );
		TraversalLogic traversal = TraversalLogic.getInstance();
		IInfoObjects objs = traversal.getInfoObjects( iStore, query );

		form.setDestPluginObjects( objs );

	}

	/**
	 * Fills the bean from the object's stored scheduling info when the page is first shown. It
	 * marks the stored formats and destinations, makes the format in the Webi processing info
	 * current, and selects the matching destination array. It then refreshes the inbox lists and
	 * installs the per-destination flag arrays. Without the scheduling right, the plugin map is
	 * set to null and nothing else is loaded.
	 */
	protected void initBeanFromCMS( IInfoObject obj, DestinationFormatBean bean, HttpServletRequest request ) throws SDKException {

		IEnterpriseSession es = getEnterpriseSession( request );
		if ( !AdministrationLogic.getInstance().canScheduleToDestinationBySystem( es ) ) {
			bean.setDestinationPlugins( null );
			return;
		}

		IDestinations destinations = obj.getSchedulingInfo().getDestinations();

		//init each format tab
		boolean[] destUseDefaults = { true, true, true, true }; // this variable stores the status for each tab
		boolean[] isDeliverPerUser = { true, true, true, true };// this variable stores the status for each tab

		// Only a single destination with a name is read back. Several destinations, or one with an
		// empty name, leave every flag at its default and no boxes checked.
		if ( destinations.size() == 1 && !"".equals( ( (IDestination) destinations.get( 0 ) ).getName() ) ) // if there is a named destination
		{
			IDestination destination = (IDestination) destinations.get( 0 );
			String name = destination.getName();
			// The stored options are copied into the form fields only when the destination does
			// not use defaults.
			boolean currUseDefaults = getDestUseDefaults( destination );
			if ( !currUseDefaults ) {
				//set the correct destination
				loadDestination( bean, name, destination, request );
			}
			// The stored name must be one of the four plugin names, because the index is used
			// directly in the arrays.
			int index = getIndexFromPlugin( name );
			destUseDefaults[index] = currUseDefaults;
			isDeliverPerUser[index] = destination.isDeliverPerUser();

			// set the selected documents
			Iterator itStaticDocuments = destination.getDestinationStaticDocuments().iterator();
			while ( itStaticDocuments.hasNext() ) {

				int staticDocID = ( (IDestinationStaticDocument) itStaticDocuments.next() ).getStaticDocumentID();
				DestinationFormatBean.DocumentWrapper doc = bean.getDocFromID( staticDocID );
				if ( doc.isStatic() ) {
					doc.getStaticDestinations()[index].setIsSelected( true );
				}
			}

			//override info
			bean.setIsDefaultOption( destUseDefaults[index] );
			bean.setIsDeliverPerUser( isDeliverPerUser[index] );
			// An empty destination name in the bean is replaced by the stored one. A non-empty
			// name posted in the request is kept.
			if ( "".equals( bean.getDestinationName() ) ) {
				bean.setDestinationName( name );
			}

			IDestinationFormats destgroups = destination.getDestinationFormats();
			Iterator destFormatIterator = destgroups.iterator();

			// Each format entry names a source document, and entries for documents that are not in
			// the bean are skipped. The IFormatInfo format value is used directly as the index
			// into the format options, so 0, 1 and 2 select Webi, Excel and Pdf, and the stored
			// destination's slot is checked under that format.
			while ( destFormatIterator.hasNext() ) {
				IDestinationFormat df = (IDestinationFormat) destFormatIterator.next();

				int curDocID = df.getSourceDocumentID();
				DestinationFormatBean.DocumentWrapper doc = bean.getDocFromID( curDocID );
				if ( doc == null ) {
					continue;
				}

				Iterator formatInfoIterator = df.getFormatInfos().iterator();
				while ( formatInfoIterator.hasNext() ) {
					IFormatInfo formatInfo = (IFormatInfo) formatInfoIterator.next();
					int formatType = formatInfo.getFormat();

					doc.getSelectedFormats()[formatType].setIsSelected( true );
					doc.getSelectedFormats()[formatType].getSelectedDestinations()[index].setIsSelected( true );
				}
			}
		}

		// select the format stored in the processing info of the current document
		DestinationFormatBean.DocumentWrapper docWrap = bean.getCurrentDoc();

		// The format in the processing info decides the current format. The option at that index
		// is selected and every other option is cleared, so format 2 selects "Pdf". A format
		// outside 0 to 2 leaves no option selected and currentFormat unchanged.
		IWebiProcessingInfo procWebiPubInfo = Utility.getWebiProcInfo( docWrap.getDoc() );

		int format = procWebiPubInfo.getWebiFormatOptions().getFormat();
		for ( int i = 0; i < docWrap.getSelectedFormats().length; i++ ) {
			docWrap.getSelectedFormats()[i].setIsSelected( false );
			if ( format == i ) {
				docWrap.getSelectedFormats()[i].setIsSelected( true );
				bean.setCurrentFormat( docWrap.getSelectedFormats()[i].getFormatID() );
			}
		}

		// indicate to the correct destinations all destinations from this current format are available
		if ( bean.getIsCurrentDocStatic() ) {
			// load the available destinations
			bean.setSelectedDestinations( bean.getCurrentDoc().getStaticDestinations() );
		} else {
			// load the available destinations
			bean.setSelectedDestinations( bean.getCurrentDoc().getSelectedFormats()[getFormatIdx( bean.getCurrentFormat() )].getSelectedDestinations() );
		}

		// force indicate available destination 
		bean.getCurrentDoc().getSelectedFormats()[0].getSelectedDestinations()[0].setIsAvailable( true );

		// in case inboxes was selected and session lost
		queryForInboxes( bean, request );

		// The flag arrays are installed last, after queryForInboxes, and replace any arrays the
		// bean held before.
		bean.setSelectedUseDefaults( destUseDefaults );
		bean.setSelectedDeliverPerUser( isDeliverPerUser );
	}

	/**
	 * Recomputes which destination slots the page offers. A slot becomes available when it is
	 * checked under a selected format of a non-static document, or checked on a static document.
	 * The bean's destination name follows the last slot found in a non-static document, and
	 * becomes null when none is found there.
	 */
	protected void setAvailableDestinations( DestinationFormatBean bean ) {

		// init all to unavailable
		boolean availableDest = false;
		for ( int l = 0; l < bean.getSelectedDestinations().length; l++ ) {
			bean.getSelectedDestinations()[l].setIsAvailable( false );
		}

		Iterator it = bean.getDocuments().iterator();
		while ( it.hasNext() ) {
			DestinationFormatBean.DocumentWrapper doc = (DestinationFormatBean.DocumentWrapper) it.next();
			if ( !doc.isStatic() ) {

				for ( int i = 0; i < doc.getSelectedFormats().length; i++ ) {
					if ( doc.getSelectedFormats()[i].getIsSelected() ) {
						for ( int j = 0; j < doc.getSelectedFormats()[i].getSelectedDestinations().length; j++ ) {
							if ( doc.getSelectedFormats()[i].getSelectedDestinations()[j].getIsSelected() ) {
								String destName = bean.getSelectedDestinations()[j].getDestName();
								//force bean.destinationName
								bean.setDestinationName( destName );
								availableDest = true;
								bean.getSelectedDestinations()[j].setIsAvailable( true );
							}
						}
					}
				}

			} else {

				for ( int j = 0; j < doc.getStaticDestinations().length; j++ ) {
					if ( doc.getStaticDestinations()[j].getIsSelected() ) {
						bean.getSelectedDestinations()[j].setIsAvailable( true );
						if ( null == bean.getDestinationName() ) {
							bean.setDestinationName( doc.getStaticDestinations()[j].getDestName() );
						}
					}
				}
			}
		}

		if ( !availableDest ) {
			bean.setDestinationName( null );
		}
	}

	/**
	 * Checks the right once on the first object and caches the result in the bean as a Boolean, so
	 * later calls skip the security lookup.
	 */
	protected boolean isSetDestinationAllowed( DestinationFormatBean bean ) throws SDKException {

		if ( bean.getSetDestinationAllowed() == null ) {

			IInfoObjects objs = bean.getObj();
			IInfoObject obj = (IInfoObject) objs.get( 0 );

			bean.setSetDestinationAllowed( Boolean.valueOf( obj.getSecurityInfo().checkRight( 62 ) ) );
		}
		return bean.getSetDestinationAllowed();
	}

	/**
	 * Blanks the stored disk and FTP passwords on the plugin objects, matched by title. The
	 * selected plugin keeps its password when it is not using defaults. The loop stops at the
	 * shorter of pluginsToLoad and the plugin collection.
	 */
	protected void removePasswords( String[] pluginsToLoad, IInfoObjects plugins, boolean useDefaults, String selectedDestPlugin ) {
		for ( int i = 0; i < pluginsToLoad.length && i < plugins.size(); i++ ) {
			IInfoObject plugin = (IInfoObject) plugins.get( i );
			String curPlugin = plugin.getTitle();
			IDestinationPlugin destinationPlugin = (IDestinationPlugin) plugin;
			if ( useDefaults || !selectedDestPlugin.equals( curPlugin ) ) {
				if ( "CrystalEnterprise.DiskUnmanaged".equals( curPlugin ) ) {
					( (IDiskUnmanagedOptions) destinationPlugin.getScheduleOptions() ).setPassword( "" );
				} else if ( "CrystalEnterprise.Ftp".equals( curPlugin ) ) {
					( (IFTPOptions) destinationPlugin.getScheduleOptions() ).setPassword( "" );
				}
			}
		}
	}

	/**
	 * Copies a stored destination into its cached plugin object, and from there into that plugin's
	 * form fields. The bean's plugin map must already be loaded, which queryDestinationPlugins
	 * does. A name matching none of the four plugins changes nothing.
	 */
	protected void loadDestination( DestinationFormatBean form, String selectedDestPlugin, IDestination destination, HttpServletRequest request ) throws SDKException {
		IDestinationPlugin destinationPlugin;
		if ( "CrystalEnterprise.DiskUnmanaged".equals( selectedDestPlugin ) ) {

			destinationPlugin = (IDestinationPlugin) form.getDestinationPlugins().get( selectedDestPlugin );
			destination.copyToPlugin( destinationPlugin );

			IDiskUnmanagedOptions options = (IDiskUnmanagedOptions) destinationPlugin.getScheduleOptions();
			form.setDiskUser( options.getUserName() );
			// A stored password is never sent to the page. The mask only shows that a non-empty
			// password exists.
			if ( options.isPasswordSet() && options.isPasswordNotEmpty() ) {
				form.setDiskPassword( DEFAULT_PASSWORD );
			} else {
				form.setDiskPassword( "" );
			}

			// set the directory, file name and diskFileType
			List files = options.getDestinationFiles(); // of String
			if ( files.size() > 0 ) {
				// Only the first destination file is read. For example, "/out/reports/sales.%EXT%"
				// splits into the directory "/out/reports" and the file name "sales.%EXT%", and
				// the non-empty name makes the file type "specified".
				String[] pathInfo = parseFile( (String) files.get( 0 ) );
				form.setDiskDirectory( pathInfo[0] );
				form.setDiskFilename( pathInfo[1] );
				if ( 0 == pathInfo[1].length() ) {
					form.setDiskFileType( "default" );
				} else {
					form.setDiskFileType( "specified" );
				}
			}

			// load addExt + createunique from filename
			String fileName = form.getDiskFilename();
			if ( null == fileName || 0 == fileName.length() ) {
				form.setDiskAddExtension( false );
				form.setDiskCreateUniqueFileName( false );
			} else {
				form.setDiskAddExtension( fileName.endsWith( ".%EXT%" ) );
				form.setDiskCreateUniqueFileName( -1 != fileName.indexOf( "%SI_ID%" ) );
			}

		} else if ( "CrystalEnterprise.Smtp".equals( selectedDestPlugin ) ) {

			destinationPlugin = (IDestinationPlugin) form.getDestinationPlugins().get( selectedDestPlugin );
			destination.copyToPlugin( destinationPlugin );

			ISMTPOptions options = (ISMTPOptions) destinationPlugin.getScheduleOptions();
			form.setSmtpSender( options.getSenderAddress() );
			form.setSmtpSubject( options.getSubject() );
			form.setSmtpMessage( options.getMessage() );
			form.setSmtpUseAttachment( options.isAttachmentsEnabled() );
			// Address lists are joined with "; ", so ["a", "b"] gives "a; b", which is the
			// separator addAddresses splits on when saving.
			form.setSmtpTo( createAddressString( options.getToAddresses() ) );
			form.setSmtpCc( createAddressString( options.getCCAddresses() ) );

			IAttachments attachments = options.getAttachments();
			String filename = "";
			if ( attachments.size() > 0 ) {
				// only the first attachment's name is used
				filename = ( (IAttachment) attachments.get( 0 ) ).getEmbedName();
			}
			// An empty first attachment name means the default file type. The name is stored in
			// the bean only for "specified".
			if ( filename.length() == 0 ) {
				form.setSmtpFileType( "default" );
			} else {
				form.setSmtpFileType( "specified" );
				form.setSmtpFilename( filename );
			}

			// load addExt + createunique from filename
			String fileName = form.getSmtpFilename();
			if ( null == fileName || 0 == fileName.length() ) {
				form.setSmtpAddExtension( false );
				form.setSmtpCreateUniqueFileName( false );
			} else {
				form.setSmtpAddExtension( fileName.endsWith( ".%EXT%" ) );
				form.setSmtpCreateUniqueFileName( -1 != fileName.indexOf( "%SI_ID%" ) );
			}

		} else if ( "CrystalEnterprise.Ftp".equals( selectedDestPlugin ) ) {

			destinationPlugin = (IDestinationPlugin) form.getDestinationPlugins().get( selectedDestPlugin );
			destination.copyToPlugin( destinationPlugin );

			IFTPOptions options = (IFTPOptions) destinationPlugin.getScheduleOptions();
			form.setFtpAccount( options.getAccount() );
			form.setFtpHost( options.getServerName() );
			form.setFtpPort( options.getPort() );
			form.setFtpUser( options.getUserName() );
			if ( options.isPasswordSet() && options.isPasswordNotEmpty() ) {
				form.setFtpPassword( DEFAULT_PASSWORD );
			} else {
				form.setFtpPassword( "" );
			}

			// set the directory, file name and ftpFileType
			List files = options.getDestinationFiles(); // of String
			if ( files.size() > 0 ) {
				String[] pathInfo = parseFile( (String) files.get( 0 ) );
				form.setFtpDirectory( pathInfo[0] );
				form.setFtpFilename( pathInfo[1] );
				if ( 0 == pathInfo[1].length() ) {
					form.setFtpFileType( "default" );
				} else {
					form.setFtpFileType( "specified" );
				}
			}

			// load addExt + createunique from filename
			String fileName = form.getFtpFilename();
			if ( null == fileName || 0 == fileName.length() ) {
				form.setFtpAddExtension( false );
				form.setFtpCreateUniqueFileName( false );
			} else {
				form.setFtpAddExtension( fileName.endsWith( ".%EXT%" ) );
				form.setFtpCreateUniqueFileName( -1 != fileName.indexOf( "%SI_ID%" ) );
			}

		} else if ( "CrystalEnterprise.Managed".equals( selectedDestPlugin ) ) {

			destinationPlugin = (IDestinationPlugin) form.getDestinationPlugins().get( selectedDestPlugin );
			destination.copyToPlugin( destinationPlugin );

			IManagedOptions options = (IManagedOptions) destinationPlugin.getScheduleOptions();

			// initialize the filename, filetype and sendShortcut
			String fileName = options.getTargetObjectName();
			if ( fileName == null ) {
				fileName = "";
			}
			form.setInboxFileName( fileName );
			if ( "".equals( fileName ) ) {
				form.setInboxFileType( "default" );
			} else {
				form.setInboxFileType( "specified" );
			}
			// Send option 1 matches the shortcut value written in setEachFinalDestination. Any
			// other value clears the shortcut flag, and 1 leaves the bean's flag as it was.
			if ( options.getSendOption() != 1 ) {
				form.setInboxSendAsShortcut( false );
			}

			// The stored target ids are joined into a comma list, so {5, 9} gives "5,9". They are
			// then looked up in one query to sort them into users and groups.
			Set targetIds = options.getDestinations(); // of Integer
			StringBuffer sb = new StringBuffer( 497 );
			Iterator it = targetIds.iterator();

			if ( it.hasNext() ) {
				// init the selected users or groups
				while ( it.hasNext() ) {
					sb.append( it.next().toString() );
					if ( it.hasNext() ) {
						sb.append( ',' );
					}
				}

				String where = "SI_ID in (" + sb.toString() + ")";
				Query query = new Query( "SI_NAME, SI_ID, SI_PROGID", "CI_SYSTEMOBJECTS", where, "SI_NAME" ); /* of IUserGroup, IUser */
				IInfoObjects inboxes = TraversalLogic.getInstance().getInfoObjects( getInfoStore( request ), query );

				int size = inboxes.size();
				StringBuffer users = new StringBuffer( 512 );
				StringBuffer groups = new StringBuffer( 514 );
				List userList = form.getInboxes();
				List groupList = form.getInboxGroups();
				DestinationFormatBean.InboxData box = null;
				// Each user or group found is added to the bean's lists as a selected entry, and
				// its id is appended to the matching comma string. Objects of any other kind are
				// ignored.
				for ( int i = 0; i < size; i++ ) {
					IInfoObject obj = (IInfoObject) inboxes.get( i );
					if ( "CrystalEnterprise.User".equals( obj.getProgID() ) ) {
						if ( users.length() > 0 ) {
							users.append( "," );
						}
						users.append( obj.getID() );
						box = new DestinationFormatBean.InboxData( obj.getTitle(), obj.getID() );
						box.isSelected = true;
						userList.add( box );
					} else if ( "CrystalEnterprise.UserGroup".equals( obj.getProgID() ) ) {
						if ( groups.length() > 0 ) {
							groups.append( "," );
						}
						groups.append( obj.getID() );
						box = new DestinationFormatBean.InboxData( obj.getTitle(), obj.getID() );
						box.isSelected = true;
						groupList.add( box );
					}
				}
				form.setInboxSelectedInboxes( users.toString() );
				form.setInboxSelectedGroups( groups.toString() );

			} else {
				form.setInboxSelectedInboxes( "" );
				form.setInboxSelectedGroups( "" );
			}

			// show users by default
			form.setInboxShowUsersOrGroups( "users" );

		}
	}

	/**
	 * Rebuilds the object's destinations from the bean when the user schedules. The bean's
	 * selected array is first reset, then re-marked with every slot checked under any selected
	 * format of any document, or on any static document. The stored destinations are then cleared,
	 * and one destination is created for each marked slot.
	 */
	protected void setFinalDestination( DestinationFormatBean bean, IInfoObject obj, HttpServletRequest request ) throws SDKException {

		for ( int l = 0; l < bean.getSelectedDestinations().length; l++ ) {
			bean.getSelectedDestinations()[l].setIsSelected( false );
		}

		Iterator it = bean.getDocuments().iterator();
		while ( it.hasNext() ) {
			DestinationFormatBean.DocumentWrapper doc = (DestinationFormatBean.DocumentWrapper) it.next();
			if ( !doc.isStatic() ) {

				for ( int i = 0; i < doc.getSelectedFormats().length; i++ ) {
					if ( doc.getSelectedFormats()[i].getIsSelected() ) {
						for ( int j = 0; j < doc.getSelectedFormats()[i].getSelectedDestinations().length; j++ ) {
							if ( doc.getSelectedFormats()[i].getSelectedDestinations()[j].getIsSelected() ) {
								bean.getSelectedDestinations()[j].setIsSelected( true );
							}
						}
					}
				}

			} else {

				for ( int j = 0; j < doc.getStaticDestinations().length; j++ ) {
					if ( doc.getStaticDestinations()[j].getIsSelected() ) {
						bean.getSelectedDestinations()[j].setIsSelected( true );
					}
				}
			}
		}

		// Reinitialize CMS set in case first time
		IDestinations destinations = obj.getSchedulingInfo().getDestinations();
		// Clearing first makes the stored destinations depend only on the bean, whatever was
		// stored before.
		destinations.clear();

		boolean[] useDefaultsArray = bean.getSelectedUseDefaults();
		boolean hasOnlyDefault = true;

		// Find all selected destinations
		for ( int i = 0; i < bean.getSelectedDestinations().length; i++ ) {
			if ( bean.getSelectedDestinations()[i].getIsSelected() ) {

				String plugin = bean.getSelectedDestinations()[i].getDestName();
				// useDefaults is read by plugin name, and deliver-per-user is read by the loop
				// index. Both point to the same slot because the selected array follows the DEST_*
				// layout.
				boolean useDefaults = useDefaultsArray[getIndexFromPlugin( plugin )];
				setEachFinalDestination( useDefaults, destinations, true, bean, plugin, bean.getSelectedDeliverPerUser()[i], obj );
				hasOnlyDefault = false;
			}
		}

		// If there is only the default one, then we don't do the cleanup
		boolean cleanUpDest = bean.isCleanup();
		// Cleanup is turned on only when at least one destination was created and the bean asks
		// for it.
		destinations.setCleanup( !hasOnlyDefault && cleanUpDest );
	}

	/**
	 * Writes the selected format of the first document into the object's Webi processing info. If
	 * several formats are selected, each is written in turn and the last one remains. An empty
	 * document list does nothing.
	 */
	void setFormatInProcessingInfo( DestinationFormatBean bean, IInfoObject obj ) throws SDKException {

		Iterator it = bean.getDocuments().iterator();
		if ( !it.hasNext() ) { // nothing to do
			return;
		}
		DestinationFormatBean.DocumentWrapper doc = (DestinationFormatBean.DocumentWrapper) it.next();
		for ( int i = 0; i < doc.getSelectedFormats().length; i++ ) {
			if ( doc.getSelectedFormats()[i].getIsSelected() ) {
				IWebiProcessingInfo webiProcInfo = Utility.getWebiProcInfo( obj );
				webiProcInfo.getWebiFormatOptions().setFormat( doc.getSelectedFormats()[i].getFormat() );
			}
		}
	}

	/**
	 * Searches for an IDestination object by name.
	 * @param destinations the collection of IDestination objects
	 * @param name the name of the destination to find
	 * @return the IDestination object with the given name, or the last one if none found
	 */
	protected IDestination getDestinationByName( IDestinations destinations, String name ) {
		// An empty collection returns null. name must not be null, because equals is called on it.
		Iterator it = destinations.iterator();
		IDestination dest = null;
		while ( it.hasNext() ) {
			dest = (IDestination) it.next();
			if ( name.equals( dest.getName() ) ) {
				return dest;
			}
		}
		return dest;
	}

	/**
	 * Adds a static-document entry to the destination for each static document whose slot with the
	 * same destination name is checked.
	 */
	protected void setStaticDocuments( IDestination destination, DestinationFormatBean bean ) throws SDKException {

		// set the available documents
		Iterator docsIt = bean.getDocuments().iterator();
		while ( docsIt.hasNext() ) {

			DestinationFormatBean.DocumentWrapper doc = (DestinationFormatBean.DocumentWrapper) docsIt.next();

			if ( doc.isStatic() ) {
				for ( int i = 0; i < doc.getStaticDestinations().length; i++ ) {
					if ( destination.getName().equals( doc.getStaticDestinations()[i].getDestName() ) ) {
						if ( doc.getStaticDestinations()[i].getIsSelected() ) {
							IDestinationStaticDocument df = destination.getDestinationStaticDocuments().add();
							df.setStaticDocumentID( doc.getDocID() );
						}
					}
				}
			}
		}
	}
	
	/**
	 * Creates or reuses one IDestination for the plugin and fills it from the bean. With defaults,
	 * the destination is cleared, and only the managed plugin is reset from its plugin object with
	 * create-new-object on. Otherwise the plugin's schedule options are set from the form fields
	 * and copied in with setFromPlugin. Static documents and deliver-per-user are applied last.
	 */
	protected void setEachFinalDestination( boolean useDefaults, IDestinations destinations, boolean createDest, DestinationFormatBean bean, String plugin, boolean deliverPerUser, IInfoObject obj ) throws SDKException {

		// An empty plugin name adds an unnamed destination and returns.
		if ( "".equals( plugin ) ) {
			// empty destination
			destinations.add( "" );
		} else {
			IDestination destination;

			// When createDest is false and an entry exists, the first destination is reused and
			// renamed. setFinalDestination always passes true, so each plugin gets a new entry.
			if ( createDest || destinations.isEmpty() ) {
				destination = destinations.add( plugin );
			} else {
				//already created, reuse destination
				destination = (IDestination) destinations.get( 0 );
				destination.setName( plugin ); // reset name since the same object is reused
			}
			// A plugin missing from the map returns before static documents or deliver-per-user
			// are set.
			IDestinationPlugin destinationPlugin = (IDestinationPlugin) bean.getDestinationPlugins().get( plugin );
			if ( null == destinationPlugin ) {
				// must be the destination that corresponds to None i.e. the entry ""
				return;
			}

			if ( useDefaults ) {
				// reset old settings
				destination.clear();

				if ( "CrystalEnterprise.Managed".equals( plugin ) ) {
					// this will set the default options
					destination.copyToPlugin( destinationPlugin );
					IManagedOptions options = (IManagedOptions) destinationPlugin.getScheduleOptions();
					options.setCreateNewObject( true );
					destination.setFromPlugin( destinationPlugin );
				}

			} else if ( plugin.equals( "CrystalEnterprise.DiskUnmanaged" ) ) {

				IDiskUnmanagedOptions options = (IDiskUnmanagedOptions) destinationPlugin.getScheduleOptions();
				options.setUserName( bean.getDiskUser() );
				String diskPassword = bean.getDiskPassword();
				// A posted mask means the password was not changed, so the plugin keeps its value.
				// A real value is written to the plugin, and the bean gets the mask back so the
				// next page does not show the password. An empty value clears the password.
				if ( !DEFAULT_PASSWORD.equals( diskPassword ) ) {
					options.setPassword( diskPassword );
					if ( 0 == diskPassword.length() ) {
						bean.setDiskPassword( "" );
					} else {
						bean.setDiskPassword( DEFAULT_PASSWORD );
					}
				}

				List files = options.getDestinationFiles(); // of String
				// The directory and file name become the single destination file, as laid out in
				// addFile.
				addFile( bean.getDiskDirectory(), bean.getDiskFileType(), bean.getDiskFilename(), files );
				destination.setFromPlugin( destinationPlugin );

			} else if ( plugin.equals( "CrystalEnterprise.Smtp" ) ) {

				ISMTPOptions options = (ISMTPOptions) destinationPlugin.getScheduleOptions();
				options.setSenderAddress( bean.getSmtpSender() );
				options.setSubject( bean.getSmtpSubject() );
				options.setMessage( bean.getSmtpMessage() );
				options.setAttachmentsEnabled( bean.isSmtpUseAttachment() );
				// addAddresses clears each address list before filling it again.
				addAddresses( bean.getSmtpTo(), options.getToAddresses() );
				addAddresses( bean.getSmtpCc(), options.getCCAddresses() );

				// The attachment list is replaced by exactly one entry. For the default file type,
				// that entry has an empty name.
				IAttachments files = options.getAttachments();
				files.clear();
				String filename = bean.getSmtpFilename();
				if ( "default".equals( bean.getSmtpFileType() ) ) {
					filename = "";
				}
				files.add( "", filename );
				destination.setFromPlugin( destinationPlugin );

			} else if ( plugin.equals( "CrystalEnterprise.Ftp" ) ) {

				IFTPOptions options = (IFTPOptions) destinationPlugin.getScheduleOptions();
				options.setAccount( bean.getFtpAccount() );
				options.setServerName( bean.getFtpHost() );
				options.setPort( bean.getFtpPort() );
				options.setUserName( bean.getFtpUser() );
				String ftpPassword = bean.getFtpPassword();
				if ( !DEFAULT_PASSWORD.equals( ftpPassword ) ) {
					options.setPassword( ftpPassword );
					if ( 0 == ftpPassword.length() ) {
						bean.setFtpPassword( "" );
					} else {
						bean.setFtpPassword( DEFAULT_PASSWORD );
					}
				}

				List files = options.getDestinationFiles(); // of String
				addFile( bean.getFtpDirectory(), bean.getFtpFileType(), bean.getFtpFilename(), files );
				destination.setFromPlugin( destinationPlugin );

			} else if ( "CrystalEnterprise.Managed".equals( plugin ) ) {

				IManagedOptions options = (IManagedOptions) destinationPlugin.getScheduleOptions();
				options.setDestinationOption( 0 );

				// 1 sends as shortcut, 0 as copy
				if ( bean.getInboxSendAsShortcut() ) {
					options.setSendOption( 1 );
				} else {
					options.setSendOption( 0 );
				}
				// the default file type uses an empty file name
				String filename = bean.getInboxFileName();
				if ( "default".equals( bean.getInboxFileType() ) ) {
					filename = "";
				}
				options.setTargetObjectName( filename );

				// The target ids are replaced by the union of the selected user ids and group ids,
				// and the source objects are cleared. Shortcut delivery turns create-new-object
				// off, and a copy turns it on.
				Set destIds = options.getDestinations(); // of Integer
				destIds.clear();
				destIds.addAll( buildDestinationInboxIDSet( bean ) );
				Set srcIds = options.getSourceObjects(); // of Source
				srcIds.clear();
				if ( bean.getInboxSendAsShortcut() ) {
					options.setCreateNewObject( false );
				} else {
					options.setCreateNewObject( true );
				}

				// copy the plugin parameters into the Destination
				destination.setFromPlugin( destinationPlugin );
			}

			//add static documents
			setStaticDocuments( destination, bean );
			// This runs for every named plugin found in the map, defaults included, once the
			// destination exists.
			destination.setDeliverPerUser( deliverPerUser );
		}
	}

	/**
	 * Strips the file name and file type from the complete file name.
	 * @return a two element array. The first element contains the directory path and the second element is the file name and file type.
	 */
	private String[] parseFile( String file ) {

		// The separator is taken from the first kind found, with "/" checked first, and the other
		// kind is converted to it. For example, "C:\out/x\a.pdf" contains "/", so it becomes
		// "C:/out/x/a.pdf" and splits into "C:/out/x" and "a.pdf". A path without any separator is
		// all file name, and an empty string gives two empty parts.
		String[] result = { "", "" };
		if ( file.length() == 0 ) {
			return result;
		}

		// figure out the directory separator convention
		char dirSeparator = '/';
		int index = file.indexOf( "/" );
		if ( index == -1 ) {
			index = file.indexOf( "\\" );
			if ( index == -1 ) {
				// no path, just one filename
				result[1] = file;
				return result;
			}

			dirSeparator = '\\';
		}

		// now unify the separator character
		file = unifyAllSlashes( file, dirSeparator );

		index = file.lastIndexOf( dirSeparator );
		result[0] = file.substring( 0, index ); // path, no trailing separator
		result[1] = file.substring( index + 1 ); // filename and type
		return result;
	}

	private String unifyAllSlashes( String path, char dirSeparator ) {
		char toReplace = ( dirSeparator == '/' ) ? '\\' : '/';
		return path.replace( toReplace, dirSeparator );
	}

	/**
	 * Joins the addresses with "; ". An empty list gives an empty string.
	 */
	private String createAddressString( List addresses ) {
		String result = "";
		for ( int i = 0; i < addresses.size(); i++ ) {
			if ( i > 0 ) {
				result += "; ";
			}
			result += addresses.get( i );
		}
		return result;
	}

	/**
	 * Converts the directory to forward slashes with a trailing "/", using "./" when it is empty,
	 * and replaces the list with one path. For example, directory "out\run" with file "a.pdf"
	 * gives "out/run/a.pdf". With file type "default", the entry is just "out/run/".
	 */
	private void addFile( String directory, String fileType, String filename, List files ) {
		// make sure directory is valid and always ends with a slash
		if ( directory.length() == 0 ) {
			directory = "./";
		}
		directory = directory.replace( '\\', '/' );
		if ( directory.charAt( directory.length() - 1 ) != '/' ) {
			directory += "/";
		}

		// add the filename
		if ( "default".equals( fileType ) ) {
			filename = "";
		}
		files.clear();
		files.add( directory + filename );
	}

	/**
	 * Splits on ";" and trims each part, so "a ; b" gives ["a", "b"]. Empty segments, as in
	 * "a;;b", produce no token.
	 */
	private void addAddresses( String addresses, List addressList ) {
		addressList.clear();
		StringTokenizer tokenizer = new StringTokenizer( addresses, ";" );
		while ( tokenizer.hasMoreTokens() ) {
			addressList.add( tokenizer.nextToken().trim() );
		}
	}

	/**
	 * Merges the comma-separated user and group id strings into a set of Integers, so "3,7" and
	 * "7,9" give {3, 7, 9}. A non-numeric token throws NumberFormatException.
	 */
	private Set buildDestinationInboxIDSet( DestinationFormatBean form ) {
		Set IDs = new HashSet();
		String selectedInboxes = form.getInboxSelectedInboxes();
		String selectedGroups = form.getInboxSelectedGroups();

		StringTokenizer st = new StringTokenizer( selectedInboxes, "," );
		while ( st.hasMoreTokens() ) {
			IDs.add( new Integer( st.nextToken() ) );
		}
		st = new StringTokenizer( selectedGroups, "," );
		while ( st.hasMoreTokens() ) {
			IDs.add( new Integer( st.nextToken() ) );
		}
		return IDs;
	}

	/**
	 * A destination uses defaults when it has no schedule options or an empty set of them. A
	 * managed destination also uses defaults when its options lack SI_OUTPUT_FILES. Any other
	 * destination that has options counts as custom.
	 */
	protected boolean getDestUseDefaults( IDestination destination ) {

		boolean useDefaults = false;
		// Get the destination options from the fields
		IProperty destOptions = destination.properties().getProperty( CePropertyID.SI_DEST_SCHEDULEOPTIONS );
		if ( destOptions == null || ( (IProperties) destOptions.getValue() ).isEmpty() ) {
			useDefaults = true;
		} else
		// a managed destination without output files uses the defaults
		if ( "CrystalEnterprise.Managed".equals( destination.getName() ) ) {
			IProperties props = (IProperties) destOptions.getValue();
			IProperty testProp = props.getProperty( "SI_OUTPUT_FILES" );
			if ( null == testProp ) {
				useDefaults = true;
			}
		}

		return useDefaults;
	}

	/**
	 * Replaces the bean's plugin map with one keyed by plugin title. The plugin objects are
	 * queried first when the bean has none cached. Only the first pluginsToLoad.length objects are
	 * taken.
	 */
	protected void queryDestinationPlugins( DestinationFormatBean form, HttpServletRequest request ) throws SDKException {
		form.setDestinationPlugins( new HashMap( pluginsToLoad.length ) );

		IInfoObjects plugins = form.getDestPluginObjects();
		if ( plugins == null ) {
			querySchedulingDestinationObjects( form, request );
			plugins = form.getDestPluginObjects();
		}

		for ( int i = 0; i < pluginsToLoad.length && i < plugins.size(); i++ ) {
			IInfoObject plugin = (IInfoObject) plugins.get( i );
			String curPlugin = plugin.getTitle();
			IDestinationPlugin destinationPlugin = (IDestinationPlugin) plugin;
			form.getDestinationPlugins().put( curPlugin, destinationPlugin );
		}
	}

	/**
	 * Performs two projections on the 'Inbox' table of the CMS.
	 * One for the users and one for the groups.
	 * We omit the inboxes or groups that are already selected for this document.
	 *
	 * Query the CMS for the inboxes that might be selected.
	 * The inboxes will be put in the given inbox collection.
	 * Only the inboxes / groups whose name matches the filter will be retrieved.
	 * The limit is at 100 by inbox type.
	 */
	private void queryForInboxes( DestinationFormatBean form, HttpServletRequest request ) throws SDKException 
	{

		String where = null;
		List selectedInboxes = null;
		Set selectedIds = new HashSet(); // of Integer

		// This loop runs twice, first for users and then for groups. selectedIds is not reset
		// between the passes, so the group pass is checked against both the user and the group
		// selections.
		for ( int k = 0; k < 2; k++ ) {
			if ( k == 0 ) {
				selectedIds.addAll( buildSelectedUsersOrGroupsIDSet( form, "users" ) );
				where = "(SI_PROGID = 'CrystalEnterprise.User')";
				selectedInboxes = form.getInboxUsers();
			} else {
				selectedIds.addAll( buildSelectedUsersOrGroupsIDSet( form, "groups" ) );
				where = "(SI_PROGID = 'CrystalEnterprise.UserGroup')";
				selectedInboxes = form.getInboxGroups();
			}

			// keep only the selected inboxes in the list
			Iterator iter = selectedInboxes.iterator();
			while ( iter.hasNext() ) {
				DestinationFormatBean.InboxData inbox = (DestinationFormatBean.InboxData) iter.next();
				if ( !selectedIds.contains( new Integer( inbox.getId() ) ) ) {
					iter.remove();
				} else {
					// always select the inbox
					inbox.isSelected = true;
				}
			}

			// The filter is passed through LogicUtils.WrapWildCardCharsFromString and placed
			// between "%" signs, so it matches names that contain it anywhere.
			String filter = form.getInboxFilter();
			if ( filter != null && filter.length() > 0 ) {
				where += " AND (SI_NAME like '%" + LogicUtils.WrapWildCardCharsFromString( filter ) + "%')";
			}
			// At most 100 rows are returned. The over-limit flag for the page is set when
			// getResultSize is above 100.
			String query = "select top 100 SI_ID, SI_NAME from CI_SYSTEMOBJECTS where " + where + " ORDER BY SI_NAME";
			IInfoObjects inboxes = getInfoStore( request ).query( query );

			// warn the user if we went over the max number of retrieved inboxes
			if ( k == 1 ) {
				form.setInboxGroupsOverLimit( inboxes.getResultSize() > 100 );
			} else {
				form.setInboxUsersOverLimit( inboxes.getResultSize() > 100 );
			}

			int size = inboxes.size();
			for ( int i = 0; i < size; i++ ) {
				IInfoObject inbox = (IInfoObject) inboxes.get( i );

				Integer idInt = new Integer( inbox.getID() );
				// fill in the bean's inbox with the objects not in the IDs set
				if ( !selectedIds.contains( idInt ) ) {
					DestinationFormatBean.InboxData box = new DestinationFormatBean.InboxData( inbox.getTitle(), inbox.getID() );
					if ( inbox instanceof IUser ) {
						form.getInboxUsers().add( box );
					} else if ( inbox instanceof IUserGroup ) {
						form.getInboxGroups().add( box );
					}
				}
				// otherwise do not add this inbox since it was already with the selected
			}
		}
	}

	/**
	 * Reads the group string for "groups" and the user string for any other value, then parses it
	 * the same way as buildDestinationInboxIDSet.
	 */
	private Set buildSelectedUsersOrGroupsIDSet( DestinationFormatBean form, String usersOrGroups ) {
		Set IDs = new HashSet(); // of Integer
		String selectedObjects = null;
		if ( usersOrGroups.equals( "groups" ) ) {
			selectedObjects = form.getInboxSelectedGroups();
		} else {
			selectedObjects = form.getInboxSelectedInboxes();
		}

		StringTokenizer st = new StringTokenizer( selectedObjects, "," );
		while ( st.hasMoreTokens() ) {
			IDs.add( new Integer( st.nextToken() ) );
		}
		return IDs;
	}

	/**
	 * Maps a plugin name to its DEST_* slot and returns -1 for any other name, null included.
	 * Callers use the result directly as an array index.
	 */
	private static int getIndexFromPlugin( String plugin ) {
		int index = -1;

		if ( "CrystalEnterprise.Managed".equals( plugin ) ) {
			index = DEST_MANAGED;
		} else if ( "CrystalEnterprise.Ftp".equals( plugin ) ) {
			index = DEST_FTP;
		} else if ( "CrystalEnterprise.Smtp".equals( plugin ) ) {
			index = DEST_SMTP;
		} else if ( "CrystalEnterprise.DiskUnmanaged".equals( plugin ) ) {
			index = DEST_UNMANAGED;
		}

		return index;
	}

	/**
	 * Maps a format id to its option index: Webi 0, Excel 1 and Pdf 2, as laid out by
	 * setDestinations. MHTML gives 3, and Agnostic or any other value gives -1.
	 */
	private static int getFormatIdx( String format ) {

		if ( "Webi".equals( format ) ) {
			return 0;
		} else if ( "Pdf".equals( format ) ) {
			return 2;
		} else if ( "Excel".equals( format ) ) {
			return 1;
		} else if ( "MHTML".equals( format ) ) {
			return 3;
		} else if ( "Agnostic".equals( format ) ) {
			return -1;
		}

		return -1;
	}

	/**
	 * Stores the object's pending changes in the delta store under its CUID, so a later request
	 * can reapply them through getStoredDelta. autoWrapPerform passes false for isNewObject, which
	 * takes the getDelta path.
	 */
	private void updateDelta( IInfoObject infoObject, IDeltaStore deltaStore, boolean isNewObject ) throws SDKException {
		if ( isNewObject ) {
			setNewInfoObjectsToDelta( infoObject, deltaStore );
		} else {
			String newDelta = infoObject.getDelta();
			deltaStore.setDelta( infoObject.getCUID(), newDelta );
		}
	}

}
