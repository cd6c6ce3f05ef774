// Stand-in for the platform SDK's schedule options of the managed destination (users' inboxes).
package com.crystaldecisions.sdk.plugin.destination.managed;

import java.util.Set;

public interface IManagedOptions
{
    void setDestinationOption(int option);
    /** 1 sends a shortcut, 0 a copy. */
    int getSendOption();
    void setSendOption(int option);
    void setCreateNewObject(boolean create);
    boolean isCreateNewObject();
    boolean isInstanceAsParent();
    /** The name of the object made in each inbox; "" or null gives the default name. */
    String getTargetObjectName();
    void setTargetObjectName(String name);
    /** The ids of the users and groups whose inboxes receive the document (live, of Integer). */
    Set getDestinations();
    /** The ids of the objects sent (live, of Integer). */
    Set getSourceObjects();
}
