// Stand-in for the platform SDK's second security info interface.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISecurityInfo2
{
    boolean checkCustomRight(int rightId, String kind) throws SDKException;
    boolean[] checkRights(int[] rightIds, String[] kinds, boolean ownerRights) throws SDKException;
}
