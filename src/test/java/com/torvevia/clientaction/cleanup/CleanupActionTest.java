/*
 * Tests the cleanup action through a Host loaded from webi-caching.txt. Report engines placed in
 * the HTTP session must be closed, the session ended and the page written, and a repeated call
 * must still succeed.
 */
package com.torvevia.clientaction.cleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvevia.clientaction.shared.Utility;
import com.torvevia.rebean.wi.ReportEngines;
import com.torvevia.standin.host.Host;

import org.junit.Test;

public class CleanupActionTest
{
    @Test
    public void cleanupClosesTheEnginesAndEndsTheSessionThenOnlyWritesThePage() throws Exception
    {
        Host host = new Host("src/test/resources/webi-caching.txt", null);
        ReportEngines engines = (ReportEngines) host.session().getService(Utility.REPORT_ENGINES);
        host.httpSession().setAttribute(Utility.REPORT_ENGINES, engines);
        // An unrelated attribute, so ending the session is checked on more than the engines alone.
        host.httpSession().setAttribute("other", "value");

        Host.Result r = host.step("/cleanup.do?appKind=InfoView");
        assertNull(r.error);
        assertTrue(engines.isClosed());
        assertNull(host.httpSession());
        assertTrue(r.response.contains("AR cleaned up"));

        // The session is already gone on this call, yet it must succeed and write only the fixed
        // page.
        Host.Result again = host.step("/cleanup.do?appKind=InfoView");
        assertNull(again.error);
        assertEquals("<html><head></head><body> AR cleaned up </body></html>", again.response);
    }
}
