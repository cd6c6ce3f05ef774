/*
 * Reads a user's Web Intelligence rights and profile preferences from a set of infostore objects.
 * One constructor queries for the WebIntelligence objects under parent 99 together with the
 * session user's own object; the other takes a ready-made set. Either way, eight rights are
 * checked once on the first WebIntelligence object in the set and cached as flags. The preference
 * getters look up the User object in the same set on each call and read named profile strings from
 * it, applying fixed defaults when nothing is stored.
 */
package com.torvevia.clientaction.shared;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo2;
import com.crystaldecisions.sdk.plugin.desktop.user.IUser;

import java.io.Serializable;
import java.util.Map;

public class RightsPrefs implements Serializable {
    private static final long serialVersionUID = 1L;
	// user property name
    private static final String UserProfile_DESKTOP_SETTINGS = "desktopsettings";

    public static String sessionAttributeName = "arrp";
    /**
     * Searched by kind for both the WebIntelligence object and the User object; replacing it
     * through setAppObjects changes later preference reads but not the cached rights.
     */
    private IInfoObjects m_appObjs = null;
    /**
     * Each rights flag stays false unless initializeRights finds a WebIntelligence object and the
     * check grants that right.
     */
    private boolean m_webiHtmlReportPanelAllowed = false;
    private boolean m_webiInteractiveViewingAllowed = false;
    private boolean m_webiJavaReportPanelAllowed = false;
    private boolean m_webiQueryHTMLPanelAllowed = false;
    private boolean m_webiDrillModeAllowed = false;
    private boolean m_webiOfflineApplicationAllowed = false;
    private boolean m_webiOfflineApplicationSetupDownloadAllowed = false;
    private boolean m_webiExtendScope = false;
    
    /**
     * A single query fetches both the WebIntelligence objects and the current user's object, so
     * getUserObj can find the user in the same result set.
     */
    public RightsPrefs(IEnterpriseSession ies, IInfoStore is) throws SDKException {
        if (m_appObjs == null) {
        	
        	m_appObjs = is.query("SELECT STATIC FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE (SI_PARENTID = 99 AND SI_KIND in ('WebIntelligence')) OR (SI_ID='" + ies.getUserInfo().getUserID() + "')");
            // m_appObjs must already be set, because both the rights check and getUserObj search
            // it.
            initializeRights();
            
            Utility.createClientPropertyBag((IUser)getUserObj(), is);
        }
    }
    
	/**
	 * Uses a caller-supplied set in place of the query; it needs a WebIntelligence object for any
	 * right to be granted and a User object for the preference getters to find stored values.
	 */
	public RightsPrefs(IEnterpriseSession ies, IInfoStore is, IInfoObjects objs) throws SDKException {
		if (m_appObjs == null) {
			m_appObjs = objs;
			initializeRights();
			
			Utility.createClientPropertyBag((IUser)getUserObj(), is);
		}
	}
	
    /**
     * Linear scan that returns the first object whose kind matches exactly; returns null when
     * nothing matches or when the SDK throws while the set is being read.
     */
    private IInfoObject getAppObj(String kind) {
        try {
            for (int i = 0; i < m_appObjs.size(); i++) {
                IInfoObject obj = (IInfoObject) m_appObjs.get(i);
                if (obj.getKind().equals(kind)) {
                    return obj;
                }
            }
        } catch (SDKException se) {
        }
        return null;
    }

    /**
     * Affects only later lookups; the rights flags were fixed by the constructor and are not
     * recalculated.
     */
    public void setAppObjects(IInfoObjects objs) {
        m_appObjs = objs;
    }

    private void initializeRights() throws SDKException {
        // right ids checked on the WebIntelligence application object;
        // the results are stored in this order below
        int[] webiRightsToCheck = { 9,
                32,
                11,
                13,
                10,
                50,
                57,
                12};
        IInfoObject app = getWebiAppObj();
         
        // Without a WebIntelligence object every rights flag stays false.
        if (app != null) {
            String kind = app.getKind();
            
            // checkRights takes one kind per right id, so the same kind is repeated once for each
            // id.
            String[] kinds = new String[webiRightsToCheck.length];
            for (int i = 0; i < kinds.length; i++) {
                kinds[i] = kind;
            }
            
            ISecurityInfo2 secInfo = app.getSecurityInfo2();
            boolean[] results = secInfo.checkRights(webiRightsToCheck, kinds, true);
            // Results are matched to webiRightsToCheck by position, so the ids and these
            // assignments must be reordered together; for example, results[0] answers id 9.
            m_webiInteractiveViewingAllowed = results[0];
            m_webiHtmlReportPanelAllowed = results[1];
            m_webiJavaReportPanelAllowed = results[2];
            m_webiDrillModeAllowed = results[3];
            m_webiQueryHTMLPanelAllowed = results[4];
            m_webiOfflineApplicationAllowed = results[5];
            m_webiOfflineApplicationSetupDownloadAllowed = results[6];
            m_webiExtendScope = results[7];
            
        } 
    }

    private IInfoObject getWebiAppObj() {
        return getAppObj("WebIntelligence");
    }

    public IInfoObject getUserObj() {
        return getAppObj("User");
    }

    public boolean isWebiHtmlReportPanelAllowed() {
        return m_webiHtmlReportPanelAllowed;
    }

    public boolean isWebiInteractiveViewingAllowed() {
        return m_webiInteractiveViewingAllowed;
    }

    public boolean isWebiJavaReportPanelAllowed() {
        return m_webiJavaReportPanelAllowed;
    }

    public boolean isWebiQueryHTMLPanelAllowed() {
        return m_webiQueryHTMLPanelAllowed;
    }

    public boolean isWebiDrillModeAllowed() {
        return m_webiDrillModeAllowed;
    }

    public boolean isWebiOfflineApplicationAllowed() {
        return m_webiOfflineApplicationAllowed;
    }
    
    public boolean isWebIntelligenceRichClientDownloadAllowed() {
        return m_webiOfflineApplicationSetupDownloadAllowed;
    }

	/**
	 * Permission to extend the scope of analysis.
	 */    
    public boolean isWebIntelligenceExtendScopeAllowed() {
        return m_webiExtendScope;
    }

    /**
     * Returns the DeskI Viewing mode preference from the user profile.
     * 
     * @return the stored preference, or "H" if none is set.
     */
    public String getPrefDeskiViewMode() {
        IUser user = (IUser)getUserObj();
        String viewPref = getUserProfileString(user, "DOCUMENT_DIViewTechno");
        // A null value covers both a missing User object and a missing or unreadable profile
        // string.
        if (null == viewPref || "".equals(viewPref)) {
            viewPref = "H";
        }
        return viewPref;
    }

    /**
     * Returns the WebI Reporting Panel preference from the user profile.
     * 
     * @return the stored preference, or "J" if none is set.
     */
    public String getPrefWebiReportPanel() {
        IUser user = (IUser)getUserObj();
        String viewPref = getUserProfileString(user, "DOCUMENT_WICreateTechno");
        if (null == viewPref || "".equals(viewPref)) {
            viewPref = "J";
        }
        return viewPref;
    }

    /**
     * Returns the WebI viewing mode preference from the user profile.
     * 
     * @return the stored preference, or "H" if none is set.
     */
    public String getPrefWebiViewMode() {
        IUser user = (IUser)getUserObj();
        String viewPref = getUserProfileString(user, "DOCUMENT_WIViewTechno");
        if (null == viewPref || "".equals(viewPref)) {
            viewPref = "H";
        }
        return viewPref;
    }
    
    /**
     * Returns the unit preference from the user profile.
     * 
     * @return the unit used by the user for a profile string
     */
    public String getUnitPref() {
    	IUser user = (IUser)getUserObj();
    	String userProfileString = getUserProfileString(user, UserProfile_DESKTOP_SETTINGS);
    	// The desktop settings profile string is parsed into named entries, and only the unit
    	// entry is read here.
    	Map prefsMap = Utility.parsePreferencesString(userProfileString);
    	String unit = (String)prefsMap.get("unit");
    	if (null == unit || "".equals(unit)) {
    		unit = "inch";
    	}
    	
    	return unit;
    }
    
    /**
     * Returns the default universe connection saved by the user. Note that
     * the user may have the "none" preference, in which this function would
     * return null
     * 
     * @return the saved "default universe" by the users in the profile.
     */
    public String getDefaultUnvConn() {
	    	IUser user = (IUser)getUserObj();
	    	String userProfileString = getUserProfileString(user, UserProfile_DESKTOP_SETTINGS);
	    	Map prefsMap = Utility.parsePreferencesString(userProfileString);
	    	String defaultunvConn = (String)prefsMap.get("defaultuniv");
	    	// Both "none" and an empty value mean no default connection. Any other stored value
	    	// has each colon turned into an equals sign, so "a:b" becomes "a=b". A missing value
	    	// stays null.
	    	if ("none".equals(defaultunvConn) || "".equals(defaultunvConn))
	    		defaultunvConn = null;
	    	else if (null != defaultunvConn)
	    		defaultunvConn = defaultunvConn.replace(':', '=');
	    	return defaultunvConn;
    }
    
    /**
     * Returns null when user is null or the SDK call fails. The failure is only printed, so
     * callers see it the same as an unset preference.
     */
    private String getUserProfileString(IUser user, String profileStringName) {
        String profileString = null;
        try {
            if (null != user) {
                profileString = user.getProfileString(profileStringName);
            }
        } catch (SDKException e) {
            e.printStackTrace();
        }
        return profileString;
    }
}
