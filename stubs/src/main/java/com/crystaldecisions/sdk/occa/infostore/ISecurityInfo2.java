// Stand-in for the platform SDK's second security info interface.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISecurityInfo2
{
    boolean checkCustomRight(int rightId, String kind) throws SDKException;
    /** Whether the session user holds the right on the object. */
    boolean checkRight(int rightId, String kind, boolean ownerRight) throws SDKException;
    boolean[] checkRights(int[] rightIds, String[] kinds, boolean ownerRights) throws SDKException;
}
