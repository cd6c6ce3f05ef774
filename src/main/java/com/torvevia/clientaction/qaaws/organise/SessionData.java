package com.torvevia.clientaction.qaaws.organise;

import com.torvevia.clientaction.qaaws.organise.exception.CMCException;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This holds the CMS session and InfoStore for one HTTP session. Both getSessionData variants use
 * the key "cmcSessionData", so they return the same instance.
 */
public class SessionData {

	/**
	 * Get the session data object.
	 * 
	 * @param request
	 * @return the session data object associated with the current session
	 */
	public static SessionData getSessionData(HttpServletRequest request) {
		SessionData sessionData;
		HttpSession httpSession = request.getSession();

		sessionData = (SessionData) httpSession.getAttribute("cmcSessionData");
		// The object is created and stored on the first lookup in a session, and later lookups
		// return that same object.
		if (sessionData == null) {
			sessionData = new SessionData();
			httpSession.setAttribute("cmcSessionData", sessionData);
		}

		return sessionData;
	}

	/**
	 * Get the session data object.
	 * 
	 * @return the session data object associated with the current session
	 */
	public static SessionData getSessionData() {
		SessionData sessionData;
		FacesContext facesContext = FacesContext.getCurrentInstance();
		Map sessionMap = facesContext.getExternalContext().getSessionMap();
		sessionData = (SessionData) sessionMap.get("cmcSessionData");
		// This uses the same lazy creation as the request-based getter, but goes through the Faces
		// session map.
		if (sessionData == null) {
			sessionData = new SessionData();
			sessionMap.put("cmcSessionData", sessionData);
		}
		return sessionData;
	}

	/**
	 * The CMS Session
	 */
	private IEnterpriseSession enterpriseSession = null;

	/**
	 * @param value sets the enterpriseSession attribute
	 */
	public void setEnterpriseSession(IEnterpriseSession value) {
		enterpriseSession = value;
	}

	/**
	 * @return the enterpriseSession attribute
	 */
	public IEnterpriseSession getEnterpriseSession() {
		return enterpriseSession;
	}

	/**
	 * Get the enterpriseSession attribute, retrieving it with the logon token if necessary.
	 * 
	 * @return the enterpriseSession object
	 * @throws SDKException
	 */
	public IEnterpriseSession retrieveEnterpriseSession() throws SDKException, CMCException {
		// A session found here is returned without logging on again. After a failed logon the
		// field stays null, so the next call tries again.
		if (enterpriseSession != null) {
			return enterpriseSession;
		}

		// The enterpriseSession is not available, so try to get it from the logon token.
		// If that fails, a CMCException is thrown.
		enterpriseSession = logonWithLogonToken();
		return enterpriseSession;
	}

	/**
	 * The cookie name for the logon token.
	 */
	public static final String CookieName_LogonToken = "WCSLOGONTOKEN";

	/**
	 * Logs onto the SDK with a logon token and returns the corresponding IEnterpriseSession.
	 * 
	 * @return the logged-on IEnterpriseSession object
	 * @throws SDKException
	 */
	private IEnterpriseSession logonWithLogonToken() throws SDKException, CMCException {
		// recreate the enterprise session with the cookie
		String logonToken = AdminUtils.getRequestCookie(CookieName_LogonToken);
		// A missing or empty token fails here, before the session manager is contacted.
		if (logonToken == null || logonToken.length() == 0) {
			throw new CMCException("ErrorFailToRetrieveEnterpriseSession", new String[] { AdminUtils.getLocalizedString("ErrorNoLogonToken") });
		}

		ISessionMgr sessionMgr = CrystalEnterprise.getSessionMgr();

		if (sessionMgr == null) {
			throw new CMCException("ErrorFailToRetrieveEnterpriseSession", new String[] { AdminUtils.getLocalizedString("ErrorNoSessionManager") });
		}

		// create the IEnterpriseSession here with the logon token
		IEnterpriseSession es = sessionMgr.logonWithToken(logonToken);
		// A null result from logonWithToken is turned into the same exception type used by the
		// other failure paths.
		if (es == null) {
			throw new CMCException("ErrorFailToRetrieveEnterpriseSession", new String[] { "" });
		}

		return es;
	}

	/**
	 * The infoStore attribute
	 */
	private IInfoStore infoStore = null;

	/**
	 * @param value
	 *          sets the infoStore attribute
	 */
	public void setInfoStore(IInfoStore value) {
		infoStore = value;
	}

	/**
	 * @return the infoStore attribute
	 */
	public IInfoStore getInfoStore() {
		return infoStore;
	}

	/**
	 * Get the infoStore attribute, retrieving it from the enterprise session if necessary.
	 * 
	 * @return the infoStore object
	 * @throws SDKException
	 */
	public IInfoStore retrieveInfoStore() throws SDKException, CMCException {
		if (infoStore != null) {
			return infoStore;
		}

		// The infoStore is not available, so try to get it from the enterprise session.
		IEnterpriseSession es = retrieveEnterpriseSession();
		if (es == null) {
			return null;
		}
		// Here enterpriseSession refers to the same session that retrieveEnterpriseSession just
		// stored.
		infoStore = (IInfoStore) enterpriseSession.getService("", "InfoStore");
		if (infoStore == null) {
			// If the service lookup returns null, infoStore stays null, so a later call asks the
			// session again.
			throw new CMCException("ErrorFailToRetrieveInfoStore");
		}
		return infoStore;
	}

}
