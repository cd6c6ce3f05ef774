/*
 * Sends view requests through the test host and checks the chosen forward and the addresses it
 * carries. Object 600 is shown through its instance 602 in view type H, with a modify address and
 * id beside it. Output format B first forwards to a page asking for a URL base. A second request
 * with that base and bypassLatestInstance set goes straight to the document's own format. An
 * object of another kind is sent on by a script redirect, and an unknown id fails.
 */
package com.torvevia.clientaction.deski.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import org.junit.Before;
import org.junit.Test;

public class FullClientViewActionTest
{
    /**
     * The shared query prefix; each test appends objIds and its own parameters, and actId 302
     * reappears in the redirect for another kind of object.
     */
    private static final String BASE = "/deski/view.do?appKind=InfoView&ctx=standalone&deltaId=0&actId=302";
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/deski.txt", null);
    }

    @Test
    public void viewsTheLatestSuccessfulInstanceInThePreferredMode()
    {
        Host.Result r = host.step(BASE + "&objIds=600");
        assertEquals("viewOtherFormat", r.forwardName);
        String url = (String) r.attributes.get("viewUrl");
        assertTrue(url, url.startsWith("/portal/AnalyticalReporting/viewers/cdz_adv/viewDocument.jsp?id=602&kind=FullClient")
            && url.contains("&ViewType=H&"));
        assertEquals("/AnalyticalReporting/deski/modify.do", r.attributes.get("modifyUrl"));
        assertEquals("303", r.attributes.get("modifyId"));
    }

    @Test
    public void outputFormatUrlBaseAndBypass()
    {
        Host.Result ask = host.step(BASE + "&objIds=600&sOutputFormat=B");
        assertEquals("getUrlBase", ask.forwardName);
        assertEquals("/deski/view.do", ask.attributes.get("postBackUrl"));

        // With bypassLatestInstance set, the attributes name object 600 itself rather than
        // instance 602, and the posted urlBase is passed through unchanged.
        Host.Result view = host.step(BASE + "&objIds=600&sOutputFormat=B&bypassLatestInstance=true&urlBase=http://h/base/");
        assertEquals("viewDeskiFormat", view.forwardName);
        assertEquals("600|Budget+2026|rep|http://h/base/", view.attributes.get("nDocId") + "|" + view.attributes.get("sDocName") + "|"
            + view.attributes.get("sDocExt") + "|" + view.attributes.get("sUrlBase"));
    }

    @Test
    public void otherKindsAreRedirectedAndUnknownIdsAreInvalid()
    {
        Host.Result webi = host.step(BASE + "&objIds=610");
        assertTrue(webi.response, webi.response.contains("window.location = \"/portal/AnalyticalReporting/jsp/shared/viewContent.jsp?id=610&actId=302"));
        // 999 names no stored object here, so the step ends in an error whose name contains
        // InvalidObjectID.
        assertTrue(Host.errorName(host.step(BASE + "&objIds=999").error).contains("InvalidObjectID"));
    }
}
