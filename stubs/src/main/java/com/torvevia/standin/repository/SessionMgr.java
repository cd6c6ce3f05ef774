// Part of the stand-in for the platform's repository server: sign-in. The system named at logon
// is the repository file; logon checks only that the user exists in it (a User object of that
// SI_NAME, or the file's first user when the name is empty).
package com.torvevia.standin.repository;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;

import java.io.IOException;

public class SessionMgr implements ISessionMgr
{
    public IEnterpriseSession logon(String user, String password, String system, String authentication) throws SDKException
    {
        Repository repository;
        try
        {
            repository = Repository.load(system);
        }
        catch (IOException e)
        {
            throw new SDKException("Cannot reach the repository " + system + ": " + e.getMessage(), e);
        }
        InfoObject found = repository.find("User", user == null || user.isEmpty() ? null : user, 0);
        if (found == null)
            throw new SDKException("Logon failed: no user " + user);
        return new Session(repository, found.getID(), found.getTitle());
    }

    public IEnterpriseSession logonWithToken(String token) throws SDKException
    {
        String[] parts = token == null ? new String[0] : token.split("\\|");
        Repository repository = parts.length == 3 ? Repository.byKey(parts[0]) : null;
        if (repository == null)
            throw new SDKException("Logon failed: invalid token");
        return new Session(repository, Integer.parseInt(parts[1]), parts[2]);
    }
}
