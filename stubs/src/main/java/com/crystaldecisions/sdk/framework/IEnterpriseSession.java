// Stand-in for the platform SDK's logged-on session.
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.properties.IProperties;

public interface IEnterpriseSession
{
    IUserInfo getUserInfo() throws SDKException;
    /** "InfoStore" gives the repository service, "ReportEngines" the session's report engines. */
    Object getService(String name) throws SDKException;
    Object getService(String server, String name) throws SDKException;
    IPluginMgr getPluginManager() throws SDKException;
    IProperties getSystemInfoProperties() throws SDKException;
    String getSerializedSession() throws SDKException;
    void logoff();
}
