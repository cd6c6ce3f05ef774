// Stand-in for the platform SDK's schedule options of the unmanaged disk destination.
package com.crystaldecisions.sdk.plugin.destination.diskunmanaged;

import java.util.List;

public interface IDiskUnmanagedOptions
{
    String getUserName();
    void setUserName(String name);
    void setPassword(String password);
    boolean isPasswordSet();
    boolean isPasswordNotEmpty();
    /** The files written, directory and name (live, of String). */
    List getDestinationFiles();
}
