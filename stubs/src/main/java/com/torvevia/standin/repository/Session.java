// Part of the stand-in for the platform's repository server: a user's logged-on session.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.properties.IProperties;
import com.torvevia.rebean.wi.ReportEngines;

import java.util.TimeZone;

/**
 * Ties a user id and name to one loaded repository; the info store, user info and services it
 * hands out all read that repository as this user.
 */
public class Session implements IEnterpriseSession
{
    private final Repository m_repository;
    private final int m_userID;
    private final String m_userName;

    Session(Repository repository, int userID, String userName)
    {
        m_repository = repository;
        m_userID = userID;
        m_userName = userName;
    }

    public Repository repository() { return m_repository; }

    public InfoStore infoStore() { return m_repository.store(m_userID); }

    public IUserInfo getUserInfo()
    {
        return new IUserInfo()
        {
            public int getUserID() { return m_userID; }
            public String getUserName() { return m_userName; }

            public TimeZone getTimeZone()
            {
                InfoObject user = m_repository.get(m_userID, m_userID);
                String zone = user == null ? null : user.bag().getString("SI_TIMEZONE");
                return TimeZone.getTimeZone(zone == null ? "UTC" : zone);
            }

            /** The user's own object of that kind (SI_KIND = kind, SI_OWNERID = the user). */
            public int getPersonalObjectID(String kind) throws SDKException
            {
                Object found = infoStore().query("SELECT SI_ID FROM CI_INFOOBJECTS, CI_SYSTEMOBJECTS WHERE SI_KIND='" + kind.replace("'", "''") + "' AND SI_OWNERID=" + m_userID);
                if (((java.util.List) found).isEmpty())
                    throw new SDKException.InvalidArg();
                return ((InfoObject) ((java.util.List) found).get(0)).getID();
            }
        };
    }

    public Object getService(String name) throws SDKException
    {
        if ("InfoStore".equals(name))
            return infoStore();
        if ("ReportEngines".equals(name))
            return new ReportEngines(this);
        throw new SDKException("No service named " + name);
    }

    public Object getService(String server, String name) throws SDKException { return getService(name); }

    public IPluginMgr getPluginManager() { return new PluginMgr(); }

    /** The SystemInfo object's properties; SI_CAN_SCHEDULE_TO_DEST is true unless it says otherwise. */
    public IProperties getSystemInfoProperties()
    {
        InfoObject info = m_repository.find("SystemInfo", null, m_userID);
        PropertyBag bag = info == null ? new PropertyBag() : info.bag();
        if (bag.getProperty("SI_CAN_SCHEDULE_TO_DEST") == null)
            bag.add("SI_CAN_SCHEDULE_TO_DEST", Boolean.TRUE, 0);
        return bag;
    }

    public String getSerializedSession() { return m_repository.key() + "|" + m_userID + "|" + m_userName; }

    /**
     * An empty body: the session and its serialized token stay usable after logoff, unlike the
     * SDK, where logoff ends the session.
     */
    public void logoff() {}
}
