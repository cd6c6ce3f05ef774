// Stand-in for the platform SDK's schedule options of the FTP destination.
package com.crystaldecisions.sdk.plugin.destination.ftp;

import java.util.List;

public interface IFTPOptions
{
    String getServerName();
    void setServerName(String host);
    int getPort();
    void setPort(int port);
    String getUserName();
    void setUserName(String name);
    String getAccount();
    void setAccount(String account);
    void setPassword(String password);
    boolean isPasswordSet();
    boolean isPasswordNotEmpty();
    /** The files written, directory and name (live, of String). */
    List getDestinationFiles();
}
