// Stand-in for the platform SDK's user object: profile strings live in its SI_DATA bag.
package com.crystaldecisions.sdk.plugin.desktop.user;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IUser extends IInfoObject
{
    /** Throws PropertyNotFound when the user holds no such profile string. */
    String getProfileString(String name) throws SDKException;
    void setProfileString(String name, String value) throws SDKException;
    String getFullName();
    String getEmailAddress();
}
