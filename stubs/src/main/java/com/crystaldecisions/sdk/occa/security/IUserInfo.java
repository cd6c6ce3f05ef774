// Stand-in for the platform SDK's logged-on user info.
package com.crystaldecisions.sdk.occa.security;

import com.crystaldecisions.sdk.exception.SDKException;

import java.util.TimeZone;

public interface IUserInfo
{
    int getUserID();
    String getUserName();
    TimeZone getTimeZone();
    /** The id of the user's personal object of the given kind ("FavoritesFolder", "Inbox"). */
    int getPersonalObjectID(String kind) throws SDKException;
}
