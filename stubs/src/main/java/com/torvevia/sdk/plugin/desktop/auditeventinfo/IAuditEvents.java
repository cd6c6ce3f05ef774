// Stand-in for the platform SDK's audit events, by id.
package com.torvevia.sdk.plugin.desktop.auditeventinfo;

public interface IAuditEvents
{
    /** The event of the id, or null when there is none. */
    IAuditEvent getEvent(int id);
}
