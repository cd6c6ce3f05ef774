// Stand-in for the platform SDK's destinations of a schedule (a live list of IDestination).
package com.crystaldecisions.sdk.occa.infostore;

import java.util.List;

public interface IDestinations extends List
{
    /** Appends a destination of the plugin's prog id ("" for the default destination). */
    IDestination add(String progId);
    /** Whether the files sent to the destinations are removed once delivered. */
    void setCleanup(boolean cleanup);
}
