// Stand-in for the platform SDK's handlers of one publication event (live, of
// IPublicationEventHandlerInfo).
package com.torvevia.sdk.plugin.desktop.publication;

public interface IPublicationEventHandler
{
    int size();
    Object get(int index);
    /** Appends an empty handler info. */
    Object add();
}
