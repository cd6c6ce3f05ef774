/*
 * Handles the Web Intelligence save-as request. On a first call it builds a redirect URL to the
 * generic platform save page; on a return call it forwards to the mapping target. autoWrapPerform
 * picks the branch by whether an action parameter is present. init builds the base query from
 * request parameters and the applet or DHTML mode, then addUrlParameters opens the document to
 * append its folder, categories, name, description, keywords and formatting flags. In applet mode
 * the submit and cancel URLs point back to this same action with an action value, so the next pass
 * takes the forward branch.
 */
package com.torvevia.clientaction.shared;

import com.torvevia.rebean.wi.DocumentInstance;
import com.torvevia.rebean.wi.DocumentLocaleType;
import com.torvevia.rebean.wi.ReportEngine;
import com.torvevia.rebean.wi.ReportEngines;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.Encoder;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.struts.CheckSessionAction;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.ICategoryContent;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The purpose of this servlet is to create SaveAs URL based on the input params from user request.
 * 
 */
public class WebiSaveAsAction extends CheckSessionAction {
	/**
	 * Request parameter whose presence marks a return from the save page; init sets it to
	 * ACTION_SUBMIT or ACTION_CANCEL in the applet callback URLs.
	 */
	private final String ACTION = "action";

	private final String GENERIC_SAVE = "/PlatformServices/service/saveAs.do";

	/**
	 * Path of this action, so that the save page's applet submit and cancel links come back here.
	 */
	private final String SELF_URL = "/AnalyticalReporting/WebiSaveAs.do";

	private final String ACTION_SUBMIT = "submit";

	private final String ACTION_CANCEL = "cancel";

	/**
	 * Default constructor.
	 */
	public WebiSaveAsAction() {
		super();
		/* do nothing */
	}

	/**
	 * Redirects to the save page on the first call, otherwise forwards to the mapping's target.
	 */
	protected ActionForward autoWrapPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException, SDKException {
		String action = request.getParameter(ACTION);
		// No action parameter means a first call: init has already written a redirect to the
		// response, so null is returned and Struts performs no forward.
		if (null == action) {
			init(request, response);
			return null;
		} else {
			// Any action value, submit and cancel alike, goes to the forward named by the
			// mapping's parameter attribute.
			return mapping.findForward(mapping.getParameter());
		}
	}

	/**
	 * Create the SaveAs URL.
	 * 
	 * @param request
	 * @param response
	 * @throws IOException
	 * @throws SDKException
	 */
	protected void init(HttpServletRequest request, HttpServletResponse response) throws IOException, SDKException {

		// get all the input params.
		String context = ActionHelper.getContextPath(request, "/");
		String additionalHeader = "";
		String appletSave = request.getParameter("isAppletSave");
		String sEntry = request.getParameter("sEntry");
		String sDocId = request.getParameter("id");
		// The query starts with a bare '?', and every later parameter is appended with a leading
		// '&', e.g. "...saveAs.do?&docId=42&showRefreshOnOpen=...".
		String url = context + GENERIC_SAVE + "?";
		if ((sDocId != null) && (!sDocId.equals(""))) {
			// A non-numeric id makes Integer.parseInt throw NumberFormatException, which
			// propagates out of init.
			url += "&" + "docId" + "=" + Integer.parseInt(sDocId);
		}

		// Boolean.valueOf is true only for a case-insensitive "true"; any other value, or a
		// missing parameter, takes the DHTML branch.
		if ((null != appletSave) && (Boolean.valueOf(appletSave))) {
			// always go to root folder in case of applet save.
			url += "&showRefreshOnOpen=true&" + "folderid" + "=0";
			// Both callback URLs target this action with the action parameter set, so the next
			// request takes the forward branch of autoWrapPerform.
			url += "&" + "submitUrl" + "=" + ActionHelper.createActionUrl(context + SELF_URL, null, request, ACTION + "=" + ACTION_SUBMIT);
			url += "&" + "cancelUrl" + "=" + ActionHelper.createActionUrl(context + SELF_URL, null, request, ACTION + "=" + ACTION_CANCEL);
			url += "&" + "cssUrl" + "=" + "/AnalyticalReporting" + "/jsp/shared/savepage.css";
			// for applet, css, cancel and submit url are generated here.
			url += "&" + "isAppletSave" + "=" + appletSave;
		} else {
			// In DHTML mode the caller's whole query string is passed on, and the submit and
			// cancel URLs are the caller's own values, encoded again.
			url += "&" + "showRefreshOnOpen" + "=false&" + request.getQueryString();
			url += "&" + "submitUrl" + "=" + Encoder.encodeURL(request.getParameter("submitUrl"));
			url += "&" + "cancelUrl" + "=" + Encoder.encodeURL(request.getParameter("cancelUrl"));
		}

		if ((sEntry != null) && (!sEntry.equals(""))) {
			url += "&" + "sEntry" + "=" + Encoder.encodeURL(sEntry);
		}
		url += "&cmd=redisplay";
		// The ses parameter is copied only when no session cookie is found on the request.
		url += "&service=" + Encoder.encodeURL(request.getParameter("service")) + "&appKind=" + Encoder.encodeURL(request.getParameter("appKind"))
				+ (ActionHelper.getSessionCookie(request) == null ? ("&ses=" + Encoder.encodeURL(request.getParameter("ses"))) : "");

		// Document-derived parameters come last because they require opening the document through
		// the report engine.
		url = addUrlParameters(request, url, sEntry, sDocId, appletSave);
		// forward to generic save.
		ClientUtils.redirectToUrl(response, url, 0);

	}

	/**
	 * Get the document when called by applet.
	 * 
	 * @param request
	 * @param sEntry
	 * @param sDocId
	 * @return
	 * @throws SDKException
	 */
	protected DocumentInstance GetDocInCaseOfApplet(HttpServletRequest request, String sEntry, String sDocId) throws SDKException {

		// Returns null if the engine collection or the "CrystalEnterprise.Webi" engine is missing;
		// addUrlParameters then falls back to the containerId folder.
		ReportEngines reportEngines = Utility.getReportEngines(request, getEnterpriseSession(request));
		if (reportEngines == null) {
			return null;
		}
		ReportEngine reportEngine = Utility.getReportEngine(request, reportEngines, "CrystalEnterprise.Webi");
		if (reportEngine == null) {
			return null;
		}

		// A valid storage token wins over the id. An id that is null, empty or "0" opens nothing
		// and yields null.
		if ((sEntry != null) && (reportEngine.isStorageTokenValid(sEntry))) {
			return reportEngine.getDocumentFromStorageToken(sEntry);
		} else if ((sDocId != null) && (!sDocId.equals("")) && (!sDocId.equals("0"))) {
			return reportEngine.openDocument(Integer.parseInt(sDocId));
		}
		return null;
	}

	/**
	 * Open document when called by desktop DHTML.
	 * 
	 * @param request
	 * @param sEntry
	 * @return
	 * @throws SDKException
	 */
	protected DocumentInstance GetDocInCaseOfDHTML(HttpServletRequest request, String sEntry) throws SDKException {

		// DHTML mode uses only the storage token, resolved through the engine collection itself. A
		// null or empty sEntry returns null without looking up any engine.
		if ((sEntry != null) && (!sEntry.equals(""))) {
			ReportEngines reportEngines = Utility.getReportEngines(request, getEnterpriseSession(request));
			if (reportEngines == null) {
				return null;
			}
			return reportEngines.getDocumentFromStorageToken(sEntry);

		}
		return null;
	}

	/**
	 * method add params like name,folder etc.
	 * 
	 * @param url
	 * @param sEntry
	 * @param sDocId
	 * @param appletSave
	 * @return
	 * @throws SDKException
	 */
	protected String addUrlParameters(HttpServletRequest request, String url, String sEntry, String sDocId, String appletSave) throws SDKException {
		DocumentInstance doc = null;

		boolean isApplet = false;
		if ((appletSave != null) && (Boolean.valueOf(appletSave))) {
			doc = GetDocInCaseOfApplet(request, sEntry, sDocId);
			isApplet = true;
		} else {
			doc = GetDocInCaseOfDHTML(request, sEntry);
		}

		// Without a document, only folderId taken from containerId is added, and the name,
		// description and other document fields are left out.
		if (doc == null) {
			url += "&" + "folderId" + "=" + Encoder.encodeURL(request.getParameter("containerId"));
			return url;
		}
		// Folder and categories are read from the repository object with id sDocId. This step is
		// skipped for an empty id or "0", leaving no folderId in that case.
		if (sDocId != null && sDocId.length() != 0) { // Add Category parameter.

			if (!sDocId.equals("0")) {
				IInfoObject obj = TraversalLogic.getInstance().getInfoObject(getInfoStore(request), Integer.parseInt(sDocId),
						"SI_PARENT_FOLDER, SI_PERSONAL_CATEGORIES, SI_CORPORATE_CATEGORIES");
				// The parent folder id is sent as folderId in place of containerId.
				int parentID = (Integer) obj.properties().getProperty(PropertyIDs.SI_PARENT_FOLDER).getValue();
				
				url += "&folderId=" + parentID;
				if (obj instanceof ICategoryContent) {
					Set corpCategory = ((ICategoryContent) obj).getCorporateCategories();
					Set personalCategory = ((ICategoryContent) obj).getPersonalCategories();
					
					// Each category set is filtered to those the current user may modify, then
					// joined as comma-separated ids, e.g. "12,7".
					url += "&categories=" + createCSList(getUserEditableCategories(corpCategory, request));
					url += "&personalCategories=" + createCSList(getUserEditableCategories(personalCategory, request));
				}
			}
		}

		Properties props = doc.getProperties();
		url += "&name=" + Encoder.encodeURL(props.getProperty("name"));
		url += "&description=" + Encoder.encodeURL(props.getProperty("description"));
		url += "&keywords=" + Encoder.encodeURL(props.getProperty("keywords"));
		String sRefreshOnOpen = props.getProperty("refreshonopen");

		if (sRefreshOnOpen == null) {
			// A missing refreshonopen property counts as false.
			sRefreshOnOpen = "false";
		}

		// new Boolean(String) gives true only for a case-insensitive "true"; anything else gives
		// false.
		Boolean refreshOnOpen = new Boolean(sRefreshOnOpen);
		url += "&refreshOnOpen=" + Encoder.encodeURL("" + refreshOnOpen.booleanValue());
		boolean baseLocale = false;
		// permanentRegionalFormatting is true only when the document's formatting locale is the
		// base locale.
		if (doc.getFormattingLocale() == DocumentLocaleType.BASELOCALE)
			baseLocale = true;

		url += "&permanentRegionalFormatting=" + Encoder.encodeURL("" + baseLocale);
		// now close the document
		if ((null == sEntry && "".equals(sEntry)) || isApplet) {
			// In applet mode the document opened above is closed once its properties have been
			// read.
			doc.closeDocument();
		}
		return url;
	}

	/**
	 * Re-queries the repository for the given category ids and keeps only those the current user
	 * passes the IsAllowed check on, returning them as a new HashSet of info objects. If
	 * createCSList yields no ids (e.g. an empty set), the input set is returned unchanged and no
	 * query runs.
	 */
	private Set getUserEditableCategories(Set categories, HttpServletRequest request) throws SDKException {
		String ids = createCSList(categories);
		
		if (ids != null && ids.length() > 0) {
			// 6 is the modify right
			Query query = new Query("SI_ID, SI_NAME", "CI_INFOOBJECTS",
					"SI_ID IN (" + ids + ") AND IsAllowed(" + getEnterpriseSession(request).getUserInfo().getUserID()
							+ ", " + 6 + ")", null);
			IInfoObjects objs = TraversalLogic.getInstance().getInfoObjects(getInfoStore(request), query);
			return new HashSet(objs);
		}
		return categories;
	}

	/**
	 * Joins category ids into a comma-separated string in the set's iteration order. IInfoObject
	 * elements give getID, Integer elements give their value, and any other element leaves id at
	 * -1 and is skipped. Each id is written with a leading comma and the first comma is removed at
	 * the end, so {12, 7} gives ",12,7" and then "12,7". An empty or all-skipped set gives "".
	 */
	protected String createCSList(Set categories) {
		StringBuffer sb = new StringBuffer(categories.size() * 6); // assume a reasonable number of digits
		Iterator iter = categories.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			int id = -1;
			if (obj instanceof IInfoObject) {
				id = ((IInfoObject) obj).getID();
			} else if (obj instanceof Integer) {
				id = ((Integer) obj).intValue();
			}
			if (id > -1) {
				sb.append(",");
				sb.append(id);
			}
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(0);
		}
		return sb.toString();
	}
}
