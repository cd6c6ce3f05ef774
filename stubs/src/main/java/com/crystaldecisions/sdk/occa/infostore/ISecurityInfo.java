// Stand-in for the platform SDK's security info: whether the session user holds a right.
package com.crystaldecisions.sdk.occa.infostore;

public interface ISecurityInfo
{
    boolean checkRight(int rightId);
}
