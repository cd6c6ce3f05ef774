// Stand-in for the platform SDK's destination of a schedule: the plugin's prog id (SI_NAME, ""
// for the default) and its options (SI_DEST_SCHEDULEOPTIONS, empty meaning the plugin's defaults).
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.properties.IProperties;

public interface IDestination
{
    String getName();
    IProperties properties();
    /** Sets the destination's options, when it has any, into the plugin. */
    void copyToPlugin(IDestinationPlugin plugin) throws SDKException;
}
