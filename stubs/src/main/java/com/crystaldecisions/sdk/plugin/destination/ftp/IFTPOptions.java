// Stand-in for the platform SDK's FTP destination options.
package com.crystaldecisions.sdk.plugin.destination.ftp;

import java.util.List;

public interface IFTPOptions
{
    String getServerName();
    /** The files' full paths on the server. */
    List getDestinationFiles();
}
