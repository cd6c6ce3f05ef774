// Stand-in for the platform SDK's session manager. The "system" named at logon is the repository
// file the stand-in repository server loads.
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISessionMgr
{
    IEnterpriseSession logon(String user, String password, String system, String authentication) throws SDKException;
    IEnterpriseSession logonWithToken(String token) throws SDKException;
}
