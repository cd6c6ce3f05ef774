// Stand-in for the platform SDK's event handlers of a publication, one list per event.
package com.torvevia.sdk.plugin.desktop.publication;

public interface IPublicationEventHandlers
{
    /** The event's handlers, or null when the publication has none for it. */
    IPublicationEventHandler getPublicationEventHandler(int eventID);
    /** An empty list of handlers for the event. */
    IPublicationEventHandler addPublicationEventHandler(int eventID);
}
