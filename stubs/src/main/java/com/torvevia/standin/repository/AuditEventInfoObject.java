// Part of the stand-in for the platform's repository server: the audit-event-info object. Its
// SI_AUDIT_EVENTS bag holds an entry per event, named by the event's id, whose entries are the
// event's descriptions named by locale ("fr_FR", or a language alone: "fr").
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.torvevia.sdk.plugin.desktop.auditeventinfo.IAuditEvent;
import com.torvevia.sdk.plugin.desktop.auditeventinfo.IAuditEventInfo;
import com.torvevia.sdk.plugin.desktop.auditeventinfo.IAuditEvents;

import java.util.Locale;

public class AuditEventInfoObject extends InfoObject implements IAuditEventInfo
{
    private static final long serialVersionUID = 1L;

    AuditEventInfoObject(Repository r, int user, String table, PropertyBag bag) { super(r, user, table, bag); }

    public IAuditEvents getAuditEvents()
    {
        return new IAuditEvents()
        {
            public IAuditEvent getEvent(int id)
            {
                PropertyBag events = m_bag.getPropertyBag("SI_AUDIT_EVENTS");
                final PropertyBag texts = events == null ? null : events.getPropertyBag(String.valueOf(id));
                if (texts == null)
                    return null;
                return new IAuditEvent()
                {
                    /** The description in the locale, else in its language, else in English. */
                    public String getDescription(Locale locale)
                    {
                        String text = texts.getString(locale.toString());
                        if (text == null)
                            text = texts.getString(locale.getLanguage());
                        return text != null ? text : texts.getString("en");
                    }
                };
            }
        };
    }
}
