// Stand-in for the platform SDK's audit event: its description in a locale.
package com.torvevia.sdk.plugin.desktop.auditeventinfo;

import java.util.Locale;

public interface IAuditEvent
{
    String getDescription(Locale locale);
}
