/*
 * Drives the caching action of a full-client document through a Host loaded from deski.txt. A
 * display step fills the cachingForm bean, and a submit step that carries the display's ts writes
 * the pre-cache flags. One test chains two actions through a delta object whose id the first step
 * records. Another checks that any objIds other than one id is refused.
 */
package com.torvevia.clientaction.deski.caching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import org.junit.Before;
import org.junit.Test;

public class FullClientCachingActionTest
{
    private static final String BASE = "/deski/caching.do?appKind=InfoView&ctx=standalone";
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/deski.txt", null);
    }

    @Test
    public void displayThenSubmitSavesTheFlags()
    {
        Host.Result display = host.step(BASE + "&deltaId=0&objIds=600&actId=300&cmd=");
        assertEquals("default", display.forwardName);
        FullClientCachingBean form = (FullClientCachingBean) display.attributes.get("cachingForm");
        assertTrue(form.getIsPreCacheHtml() && !form.getIsPreCachePdf() && !form.getIsPreCacheXls());

        // Only xls and pdf are sent; html, ticked on display, is left out and so is saved as
        // false, because an unticked checkbox sends no parameter.
        Host.Result submit = host.step(BASE + "&deltaId=0&objIds=600&actId=300&cmd=submit&ts=" + display.attributes.get("ts")
            + "&isPreCacheXls=true&isPreCachePdf=true");
        String saved = submit.changes.get(0);
        assertTrue(saved, saved.contains("SI_PRECACHE_XLS = true") && saved.contains("SI_PRECACHE_PDF = true")
            && saved.contains("SI_PRECACHE_HTML = false"));
        assertTrue(submit.response, submit.response.contains("\"done\""));
    }

    @Test
    public void actionSetHandsTheDeltaToTheNextAction()
    {
        Host.Result display = host.step(BASE + "&deltaId=0&objIds=600&actId=310&cmd=");
        // With actId 310 the display step records a change holding an SI_ID, and the regex pulls
        // that number out so later steps can pass it as deltaId.
        String id = display.changes.get(0).replaceAll("(?s).*?SI_ID = (\\d+).*", "$1");

        // With a delta id the submit records one change and answers with a redirect to the next
        // action instead of the done signal.
        Host.Result submit = host.step(BASE + "&deltaId=" + id + "&objIds=600&actId=300&cmd=submit&isPreCachePdf=true");
        assertEquals(1, submit.changes.size());
        assertTrue(submit.changes.get(0), submit.changes.get(0).contains("SI_PRECACHE_PDF = true"));
        // Keeps the path after /portal/AnalyticalReporting in the quoted redirect, for example
        // /deski/print.do?actId=301&deltaId=... with objIds=600.
        String next = submit.response.replaceAll("(?s).*\"/portal/AnalyticalReporting(/[^\"]*)\".*", "$1");
        assertTrue(next, next.startsWith("/deski/print.do?actId=301&deltaId=" + id + "&objIds=600"));

        // The print step, run from the redirect, ends the sequence and commits both pages' changes.
        Host.Result print = host.step(next + "&cmd=submit&printerEnabled=true");
        String saved = print.changes.get(0);
        assertTrue(saved, saved.contains("SI_PRECACHE_PDF = true") && saved.contains("SI_ENABLED = true"));
        assertEquals("deleted CI_INFOOBJECTS SI_ID = " + id + "\n", print.changes.get(1));
    }

    @Test
    public void objIdsOtherThanOneIdAreInvalid()
    {
        // Two ids, a non-number and an empty value must each be refused.
        for (String ids : new String[] {"600,601", "abc", ""})
        {
            Host.Result r = host.step(BASE + "&deltaId=0&actId=300&cmd=&objIds=" + ids);
            assertTrue(ids, Host.errorName(r.error).contains("InvalidObjectID"));
        }
    }
}
