/*
 * Checks the modify action for the webi-modify resource file in three ways. With a null second
 * Host argument, document 500 is included through popApplet.jsp with an AppletItem holding its id,
 * universe connection and a session string that starts with "CDZ". With "Designer" or "Analyst"
 * the request is forwarded to webiview.jsp with a viewUrl for the query wizard or the interactive
 * viewer. A request with no objIds fails with InvalidArg.
 */
package com.torvevia.clientaction.webi.modify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.clientaction.shared.AppletItem;
import com.torvevia.standin.host.Host;

import org.junit.Test;

public class WebiModifyActionTest
{
    private static final String FILE = "src/test/resources/webi-modify.txt";
    private static final String STEP = "/webi/modify.do?actId=302&appKind=InfoView&ctx=standalone";

    @Test
    public void javaPanelGetsTheAppletParametersOfANewServerInstance() throws Exception
    {
        Host.Result r = new Host(FILE, null).step(STEP + "&objIds=500");
        assertEquals("include /webi/modify/popApplet.jsp", r.dispatch);
        AppletItem applet = (AppletItem) r.attributes.get("appletparams");
        assertEquals("500", applet.getDocID());
        assertEquals("UnivCUID=AC620;UnivName=Retail", applet.getConnection());
        assertTrue(applet.getCDZSession(), applet.getCDZSession().startsWith("CDZ") && applet.getCDZSession().contains("500"));
        assertEquals("Sales", r.attributes.get("headerTitle"));
    }

    @Test
    public void aStepOfAnActionSetResumesFromItsDeltaStore() throws Exception
    {
        Host host = new Host(FILE, null);
        // A step of action 310 writes one store record; its SI_ID is then passed as deltaId so
        // that action 302 resumes from it.
        String store = host.step("/webi/modify.do?actId=310&appKind=InfoView&ctx=standalone&objIds=500").changes.get(0);
        // The (?s) flag lets .*? cross line breaks, so the lazy match stops at the first SI_ID in
        // the multi-line record, and the whole record is replaced by that id's digits.
        String id = store.replaceAll("(?s).*?SI_ID = (\\d+).*", "$1");
        Host.Result resumed = host.step(STEP + "&objIds=500&deltaId=" + id);
        assertEquals(null, resumed.error);
        assertEquals("include /webi/modify/popApplet.jsp", resumed.dispatch);
    }

    @Test
    public void htmlAndInteractivePanelsAndMissingArguments() throws Exception
    {
        Host.Result html = new Host(FILE, "Designer").step(STEP + "&objIds=500&strEntry=W500-1");
        assertEquals("forward /jsp/common/webiview.jsp", html.dispatch);
        assertEquals("/portal/AnalyticalReporting/querywizard/index.jsp?doctoken=W500-1&docid=500&mode=E&lang=en&viewType=H", html.attributes.get("viewUrl"));

        Host interactive = new Host(FILE, "Analyst");
        Host.Result viewer = interactive.step(STEP + "&objIds=501");
        assertEquals("/portal/AnalyticalReporting/viewers/cdz_adv/viewDocument.jsp?id=501&kind=Webi&ViewType=I&entSession=CE_ENTERPRISESESSION&lang=en",
            viewer.attributes.get("viewUrl"));

        Host.Result missing = interactive.step(STEP);
        assertTrue(Host.errorName(missing.error), Host.errorName(missing.error).contains("InvalidArg"));
    }
}
