// Stand-in for the platform SDK's audit-event-info object: the audit events the system knows.
package com.torvevia.sdk.plugin.desktop.auditeventinfo;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IAuditEventInfo extends IInfoObject
{
    IAuditEvents getAuditEvents();
}
