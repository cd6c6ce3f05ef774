/*
 * Checks that the modify action first asks for the URL base and, once it has one, opens document
 * 601 on the default page. An empty deltaId must count as no delta.
 */
package com.torvevia.clientaction.deski.modify;

import static org.junit.Assert.assertEquals;

import com.torvevia.standin.host.Host;

import org.junit.Before;
import org.junit.Test;

public class FullClientModifyActionTest
{
    private static final String BASE = "/deski/modify.do?appKind=InfoView&ctx=standalone&actId=303&objIds=601";
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/deski.txt", null);
    }

    @Test
    public void asksForTheUrlBaseThenOpensTheDocument()
    {
        Host.Result ask = host.step(BASE + "&deltaId=0");
        assertEquals("getUrlBase", ask.forwardName);
        // The page posts back to modify.do and switches the context from standalone to singlepage.
        assertEquals("/deski/modify.do|singlepage", ask.attributes.get("postBackUrl") + "|" + ask.attributes.get("ctx"));

        Host.Result open = host.step(BASE + "&deltaId=0&urlBase=http://h/base/");
        assertEquals("default", open.forwardName);
        assertEquals("601|Costs|rep|http://h/base/|Costs", open.attributes.get("nDocId") + "|" + open.attributes.get("sDocName") + "|"
            + open.attributes.get("sDocExt") + "|" + open.attributes.get("sUrlBase") + "|" + open.attributes.get("objTitle"));
    }

    @Test
    public void emptyDeltaIdCountsAsNone()
    {
        // deltaId= with no value must not fail; the page opens just as it does with deltaId=0.
        Host.Result open = host.step(BASE + "&deltaId=&urlBase=http://h/base/");
        assertEquals(null, open.error);
        assertEquals("default", open.forwardName);
    }
}
