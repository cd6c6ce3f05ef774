// Stand-in for the platform SDK's right-id translation. The stand-in repository keeps one right
// number for every kind, so the generic right is the kind's right.
package com.crystaldecisions.sdk.occa.security.internal;

public class SecurityIDs
{
    public static int getAuthenticRightID(int rightId, short pluginType)
    {
        return rightId;
    }
}
