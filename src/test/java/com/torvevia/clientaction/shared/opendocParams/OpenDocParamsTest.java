/*
 * Checks opening a document by prompt values. With sInstance=param, each lsS or lsM parameter
 * gives a prompt with one value or ;-separated values. The request is redirected to the view
 * action for an instance whose prompts match. That redirect drops the prompt parameters and
 * sInstance and carries the view actId for the kind, 301 or 311. With no match it goes to the
 * given error service. sInstance=Last opens the object itself. Parameters posted without a query
 * string match nothing.
 */
package com.torvevia.clientaction.shared.opendocParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import org.apache.myfaces.test.mock.MockHttpServletRequest;
import org.junit.Before;
import org.junit.Test;

public class OpenDocParamsTest
{
    private static final String STEP = "/shared/opendoc.do?sInstance=param&actId=1&service=/InfoView/service.do";
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/opendoc-params.txt", null);
    }

    @Test
    public void opensTheNewestInstanceWhosePromptsMatch()
    {
        // Both the Region prompt and the two Year values must match, which picks instance 501.
        String page = host.step(STEP + "&objIds=500&objType=webi&lsSRegion=West&lsMYear=2024;2025").response;
        assertTrue(page, page.contains("window.location.replace(\"/AnalyticalReporting/webi/view.do?objIds=501&"));
        assertTrue(page, page.contains("actId=301") && !page.contains("lsS") && !page.contains("sInstance"));
    }

    @Test
    public void fewerPromptsFullClientAndNoMatch()
    {
        // With only the Region prompt, instance 502 is chosen instead, so the Year prompt is what
        // ruled 502 out before.
        String west = host.step(STEP + "&objIds=500&objType=webi&lsSRegion=West").response;
        assertTrue(west, west.contains("/webi/view.do?objIds=502&"));

        String deski = host.step(STEP + "&objIds=600&objType=deski&lsSStore=Lyon").response;
        assertTrue(deski, deski.contains("/deski/view.do?objIds=601&") && deski.contains("actId=311"));

        String none = host.step(STEP + "&objIds=500&objType=webi&lsSRegion=North").response;
        assertTrue(none, none.contains("/InfoView/service.do?service=error&error=No%20instance%20matches"));
    }

    @Test
    public void packagedDocumentWithAQuoteInItsTitleAndOtherSelectors()
    {
        // Object 700 still resolves to its instance 701 by the Region prompt.
        String packaged = host.step(STEP + "&objIds=700&objType=webi&lsSRegion=West").response;
        assertTrue(packaged, packaged.contains("/webi/view.do?objIds=701&"));

        String last = host.step("/shared/opendoc.do?sInstance=Last&actId=1&objIds=500&objType=webi").response;
        assertTrue(last, last.contains("/webi/view.do?") && last.contains("objIds=500"));
    }

    @Test
    public void parametersPostedWithoutAQueryStringMatchNoInstance() throws Exception
    {
        MockHttpServletRequest posted = new MockHttpServletRequest();
        posted.addParameter("lsSRegion", "West");
        // getId takes the request, a null second argument and the object id as text; with the
        // prompt only posted, it returns -1, the no-match result.
        assertEquals("-1", new OpenDocParams().getId(posted, null, "500"));
    }
}
