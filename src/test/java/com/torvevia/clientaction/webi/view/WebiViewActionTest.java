/*
 * Checks the view action for the webi-view resource file. For document 500 it expects a forward to
 * webiview.jsp whose viewUrl names instance 502, carries the request's objIds and ctx, and ends
 * with the fixed viewer parameters, plus one change that marks 500 as read. With
 * bypassLatestInstance=true the URL names 500 itself. Object 510 gets no dispatch, only a response
 * script that redirects to viewContent.jsp, and 999 gives InvalidObjectID.
 */
package com.torvevia.clientaction.webi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import org.junit.Before;
import org.junit.Test;

public class WebiViewActionTest
{
    private static final String STEP = "/webi/view.do?actId=301&appKind=InfoView";
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/webi-view.txt", null);
    }

    @Test
    public void showsTheLatestSuccessfulInstanceAndMarksTheInboxDocumentRead()
    {
        Host.Result r = host.step(STEP + "&objIds=500&ctx=standalone");
        assertEquals("forward /jsp/common/webiview.jsp", r.dispatch);
        String url = (String) r.attributes.get("viewUrl");
        assertTrue(url, url.startsWith("/portal/AnalyticalReporting/viewers/cdz_adv/viewDocument.jsp?id=502&"));
        assertTrue(url, url.contains("&objIds=500") && url.contains("&ctx=standalone") && url.endsWith("&kind=Webi&iventrystore=widtoken&ViewType=H&entSession=CE_ENTERPRISESESSION&lang=en"));
        assertEquals(1, r.changes.size());
        assertTrue(r.changes.get(0), r.changes.get(0).contains("SI_ID = 500") && r.changes.get(0).contains("SI_MARKED_AS_READ = true"));
    }

    @Test
    public void bypassOtherKindsDeniedRightAndUnknownId()
    {
        Host.Result bypass = host.step(STEP + "&objIds=500&bypassLatestInstance=true");
        assertTrue((String) bypass.attributes.get("viewUrl"), ((String) bypass.attributes.get("viewUrl")).contains("viewDocument.jsp?id=500&"));

        Host.Result pdf = host.step(STEP + "&objIds=510");
        assertEquals(null, pdf.dispatch);
        assertTrue(pdf.response, pdf.response.contains("window.location = \"/portal/AnalyticalReporting/jsp/shared/viewContent.jsp?id=510&actId=301"));

        Host.Result denied = host.step(STEP + "&objIds=504");
        assertEquals("forward /jsp/common/webiview.jsp", denied.dispatch);
        // Document 504 reaches the same forward as 500 but writes no read mark, so the forward
        // alone does not show that anything was marked.
        assertTrue(denied.changes.isEmpty());

        Host.Result unknown = host.step(STEP + "&objIds=999");
        assertTrue(Host.errorName(unknown.error), Host.errorName(unknown.error).contains("InvalidObjectID"));
    }
}
