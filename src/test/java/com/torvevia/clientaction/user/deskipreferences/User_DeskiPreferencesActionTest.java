/*
 * A single Host session saves a user's Deski view mode and checks that a later view job in the
 * same session follows it. Before the submit, the stored mode H sends the view to viewOtherFormat.
 * After mode B is submitted with the ts from the display, the same view request forwards to
 * getUrlBase.
 */
package com.torvevia.clientaction.user.deskipreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import org.junit.Test;

public class User_DeskiPreferencesActionTest
{
    private static final String BASE = "/user/deskipreferences.do?appKind=InfoView&ctx=standalone&deltaId=0&actId=305";
    private static final String VIEW = "/deski/view.do?appKind=InfoView&ctx=standalone&deltaId=0&actId=302&objIds=601";

    @Test
    public void savedViewModeReachesTheViewJobInTheSameSession() throws Exception
    {
        Host host = new Host("src/test/resources/deski.txt", null);
        // The empty objIds displays the current user's preferences.
        Host.Result display = host.step(BASE + "&objIds=");
        assertEquals("H", ((User_DeskiPreferencesBean) display.attributes.get("prefForm")).getViewMode());
        assertEquals("viewOtherFormat", host.step(VIEW).forwardName);

        // objIds is sent as the literal text null. The ts from the display must accompany the
        // submit.
        Host.Result submit = host.step(BASE + "&objIds=null&cmd=submit&viewMode=B&ts=" + display.attributes.get("ts"));
        String saved = submit.changes.get(0);
        assertTrue(saved, saved.contains("SI_NAME = Administrator") && saved.contains("DOCUMENT_DIViewTechno = B"));
        assertTrue(submit.response, submit.response.contains("\"done\""));
        assertEquals("getUrlBase", host.step(VIEW).forwardName);
    }
}
