/*
 * These tests run the Webi create action against a fixture. With no universe chosen, the action
 * includes a list of universes. A selectedcuid instead forwards to the viewer page with a query
 * panel URL built from that CUID. The Offline and Viewer host variants cover the panel needing a
 * URL base and a user without panel rights.
 */
package com.torvevia.clientaction.webi.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.clientaction.shared.UniverseItem;
import com.torvevia.standin.host.Host;

import org.junit.Test;

public class WebiCreateActionTest
{
    private static final String FILE = "src/test/resources/webi-create.txt";
    private static final String STEP = "/webi/create.do?appKind=InfoView&actId=300&service=/InfoView/service.do";

    @Test
    public void listsTheUniversesThenOpensTheQueryPanelOnTheChosenOne() throws Exception
    {
        Host host = new Host(FILE, null);
        // DESC orders the universes by name from last to first, so Retail comes before Island
        // Resorts.
        Host.Result list = host.step(STEP + "&sortOrder=DESC");
        assertEquals("include /webi/create/listUniverses.jsp", list.dispatch);
        UniverseItem[] universes = (UniverseItem[]) list.attributes.get("unvlist");
        assertEquals(2, universes.length);
        assertEquals("Retail", universes[0].getName());
        assertEquals("Island Resorts", universes[1].getName());
        assertEquals("Sales", universes[0].getDomain());

        // The CUID's = and ; arrive percent-encoded and appear decoded in viewUrl's unvid.
        Host.Result open = host.step(STEP + "&selectedcuid=UnivCUID%3DAC620%3BUnivName%3DRetail");
        assertEquals("forward /jsp/common/webiview.jsp", open.dispatch);
        assertEquals("/portal/AnalyticalReporting/querywizard/index.jsp?viewType=I&unvid=UnivCUID=AC620;UnivName=Retail&lang=en&appKind=InfoView",
            open.attributes.get("viewUrl"));
        assertEquals("/help/en/accessible/html/default.htm", open.attributes.get("helpURL"));
    }

    @Test
    public void offlinePanelAsksForTheUrlBaseAndNoPanelRightsGiveTheErrorPage() throws Exception
    {
        // Under the Offline host, the action forwards to getUrlBase and sets postBackUrl to the
        // create action's own path.
        Host.Result offline = new Host(FILE, "Offline").step(STEP);
        assertEquals("getUrlBase", offline.forwardName);
        assertEquals("/webi/create.do", offline.attributes.get("postBackUrl"));

        // Under the Viewer host, the denial is a redirect to the error service rather than an
        // exception, and the page attribute contextPath is never set.
        Host.Result denied = new Host(FILE, "Viewer").step(STEP);
        assertEquals(null, denied.error);
        assertTrue(denied.response, denied.response.contains("/InfoView/service.do?service=error&error=You%20have%20no%20right"));
        assertEquals(null, denied.attributes.get("contextPath"));
    }
}
