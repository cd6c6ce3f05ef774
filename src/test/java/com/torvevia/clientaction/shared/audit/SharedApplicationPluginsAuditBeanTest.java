/*
 * Shows and saves audit settings through the shared audit bean. The display lists the audit events
 * with their labels, the title and the enabled events. An update writes the enabled flag and the
 * posted events as a numbered list. With the second resource file the event descriptions are
 * absent. Both the shared bean and the reporter bean then list no events but keep the enabled ids
 * from the stored object, and a save keeps them too.
 */
package com.torvevia.clientaction.shared.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import org.junit.Test;

public class SharedApplicationPluginsAuditBeanTest
{
    @Test
    public void displayInTheProductLocaleThenSaveWritesTheSettings() throws Exception
    {
        Host host = new Host("src/test/resources/audit.txt", null);
        Host.Result display = host.step("sharedApplicationPluginsAuditBean?objIds=100");
        assertTrue(display.page, display.page.contains("{auditEnabled=true, auditEnabledSelected=[1001], "
            + "auditEvents=[1001:Consultation, 1002:Actualisation, 1003:Save], title=WebIntelligence (rich client only)}"));

        // auditEnabledSelected is repeated once per event; the saved list numbers them 1 and 2 in
        // posted order and replaces the stored 1001.
        Host.Result save = host.step("sharedApplicationPluginsAuditBean.update?objIds=100&auditEnabled=false&auditEnabledSelected=1002&auditEnabledSelected=1003");
        String saved = save.changes.get(0).replaceAll("\\s+", " ");
        assertTrue(saved, saved.contains("SI_ENABLE_AUDIT = false"));
        assertTrue(saved, saved.contains("SI_ENABLED_AUDIT_EVENTS SI_TOTAL = 2 1 = 1002 2 = 1003"));
    }

    @Test
    public void withoutTheAuditEventInfoObjectBothBeansListNoEventsButKeepTheEnabledOnes() throws Exception
    {
        Host host = new Host("src/test/resources/audit-no-event-info.txt", null);
        Host.Result shared = host.step("sharedApplicationPluginsAuditBean?objIds=100");
        assertTrue(shared.page, shared.page.contains("{auditEnabled=true, auditEnabledSelected=[1001], auditEvents=[], title=WebIntelligence"));
        Host.Result reporter = host.step("busObjReporterAuditBean?objIds=101");
        assertEquals("busObjReporterAuditBean: BusObjReporterAuditBean{auditEnabled=true, auditEnabledSelected=[1002], auditEvents=[]}", reporter.page);

        // No auditEnabledSelected is posted, yet the saved list still holds 1001, so an absent
        // list keeps the stored events rather than clearing them.
        String saved = host.step("sharedApplicationPluginsAuditBean.update?objIds=100&auditEnabled=true").changes.get(0).replaceAll("\\s+", " ");
        assertTrue(saved, saved.contains("SI_ENABLED_AUDIT_EVENTS SI_TOTAL = 1 1 = 1001"));
    }
}
