// Stand-in for the platform SDK's file-system (unmanaged disk) destination options.
package com.crystaldecisions.sdk.plugin.destination.diskunmanaged;

import java.util.List;

public interface IDiskUnmanagedOptions
{
    /** The files' full paths. */
    List getDestinationFiles();
}
