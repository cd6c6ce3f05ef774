// Stand-in for the platform SDK's entry point: hands out the session manager of the stand-in
// repository server.
package com.crystaldecisions.sdk.framework;

import com.torvevia.standin.repository.SessionMgr;

public class CrystalEnterprise
{
    private static final ISessionMgr SESSION_MGR = new SessionMgr();

    public static ISessionMgr getSessionMgr()
    {
        return SESSION_MGR;
    }
}
