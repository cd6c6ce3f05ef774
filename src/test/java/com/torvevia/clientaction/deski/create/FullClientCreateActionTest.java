/*
 * Checks the two steps of creating a full-client document: without urlBase the action forwards to
 * getUrlBase, and with it the default page receives the URL base.
 */
package com.torvevia.clientaction.deski.create;

import static org.junit.Assert.assertEquals;

import com.torvevia.standin.host.Host;

import org.junit.Test;

public class FullClientCreateActionTest
{
    @Test
    public void asksForTheUrlBaseThenCreates() throws Exception
    {
        Host host = new Host("src/test/resources/deski.txt", null);
        Host.Result ask = host.step("/deski/create.do?appKind=InfoView&ctx=standalone&deltaId=0&actId=304");
        assertEquals("getUrlBase", ask.forwardName);
        // The page posts back to create.do and switches the context from standalone to singlepage.
        assertEquals("/deski/create.do|singlepage", ask.attributes.get("postBackUrl") + "|" + ask.attributes.get("ctx"));

        Host.Result create = host.step("/deski/create.do?appKind=InfoView&ctx=standalone&deltaId=0&actId=304&urlBase=http://h/base/");
        assertEquals("default", create.forwardName);
        assertEquals("http://h/base/", create.attributes.get("sUrlBase"));
    }
}
