// Part of the stand-in for the platform's repository server: rights of the session's user on an
// object (see Repository.isAllowed).
package com.torvevia.standin.repository;

import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo2;

public class SecurityInfo2 implements ISecurityInfo2
{
    private final InfoObject m_object;

    SecurityInfo2(InfoObject object) { m_object = object; }

    public boolean checkCustomRight(int rightId, String kind)
    {
        return m_object.repository().isAllowed(m_object.bag(), m_object.userID(), rightId);
    }

    public boolean checkRight(int rightId, String kind, boolean ownerRight) { return checkCustomRight(rightId, kind); }

    public boolean[] checkRights(int[] rightIds, String[] kinds, boolean ownerRights)
    {
        boolean[] results = new boolean[rightIds.length];
        for (int i = 0; i < rightIds.length; i++)
            results[i] = checkCustomRight(rightIds[i], kinds[i]);
        return results;
    }
}
