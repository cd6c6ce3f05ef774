// Stand-in for the platform SDK's destination plugin object (CI_SYSTEMOBJECTS, SI_PARENTID = 29,
// SI_NAME = its prog id).
package com.crystaldecisions.sdk.occa.infostore;

public interface IDestinationPlugin extends IInfoObject
{
    /** The plugin's options (its SI_DEST_SCHEDULEOPTIONS), as the options interface of its kind. */
    Object getScheduleOptions();
}
