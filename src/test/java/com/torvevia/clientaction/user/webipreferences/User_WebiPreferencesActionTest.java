/*
 * These tests run /user/webipreferences.do through its display, universe list, universe pick and
 * submit commands, and read the saved user change. The ts from the display is needed for a direct
 * submit. An action set (actId 305) instead stores a delta whose id later steps pass as deltaId.
 * Host variants named by the second constructor argument cover limited rights and a quoted
 * universe CUID.
 */
package com.torvevia.clientaction.user.webipreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import org.junit.Test;

public class User_WebiPreferencesActionTest
{
    private static final String FILE = "src/test/resources/user-webipreferences.txt";
    private static final String STEP = "/user/webipreferences.do?appKind=InfoView&ctx=standalone&actId=303&deltaId=";

    /**
     * Collapses runs of whitespace so that a multi-line change can be matched against a one-line
     * expectation.
     */
    private static String flat(String change) { return change.replaceAll("\\s+", " "); }

    @Test
    public void showsPicksTheDefaultUniverseAndSavesThePreferences() throws Exception
    {
        Host host = new Host(FILE, null);
        Host.Result display = host.step(STEP + "0&cmd=");
        User_WebiPreferencesBean form = (User_WebiPreferencesBean) display.attributes.get("prefForm");
        assertEquals("I", form.getViewMode());
        assertEquals("Retail", form.getDefaultunvName());
        assertTrue(form.getHideDrillBar());

        // unvlist returns two universes. unvlist_ok then picks Island using a connection string
        // whose = and ; are percent-encoded.
        Host.Result list = host.step(STEP + "0&cmd=unvlist&viewMode=H");
        assertEquals(2, ((Object[]) list.attributes.get("unvlist")).length);
        host.step(STEP + "0&cmd=unvlist_ok&defaultunvConnection=UnivCUID%3DAC621%3BUnivName%3DIsland&defaultunvName=Island");

        // drillPrompt=true is saved as DOCUMENT_WIPromptDrillOutScope = Y. The drill bar value
        // also reads Y even though it is not in the request. The chosen universe is stored with
        // ":" where the request used "=".
        Host.Result submit = host.step(STEP + "0&cmd=submit&viewMode=H&reportPanel=I&drillPrompt=true&ts=" + display.attributes.get("ts"));
        assertEquals(null, submit.error);
        assertEquals(1, submit.changes.size());
        String saved = flat(submit.changes.get(0));
        assertTrue(saved, saved.contains("desktopsettings = unit=cm&defaultuniv=UnivCUID:AC621;UnivName:Island"));
        assertTrue(saved, saved.contains("DOCUMENT_WIViewTechno = H") && saved.contains("DOCUMENT_WICreateTechno = I"));
        assertTrue(saved, saved.contains("DOCUMENT_WIPromptDrillOutScope = Y") && saved.contains("DOCUMENT_WIDrillBar = Y"));
        assertTrue(submit.response, submit.response.contains("\"done\""));
    }

    @Test
    public void actionSetMovesOnRightsLimitTheSavedStringsAndAQuotedCuidShowsNone() throws Exception
    {
        Host host = new Host(FILE, null);
        // actId 305 makes the display store a delta, and the submit is then sent with that delta's
        // id and no ts.
        Host.Result display = host.step(STEP.replace("actId=303", "actId=305") + "0&cmd=");
        String id = display.changes.get(0).replaceAll("(?s).*?SI_ID = (\\d+).*", "$1");
        Host.Result submit = host.step(STEP + id + "&cmd=submit&viewMode=H");
        // The response redirects to the Deski preferences action 304 under the same deltaId.
        assertTrue(submit.response, submit.response.contains("/portal/AnalyticalReporting/user/deskipreferences.do?actId=304&deltaId=" + id));
        assertTrue(submit.changes.get(0), submit.changes.get(0).contains("SI_CUID2DELTA_MAP"));

        Host limited = new Host(FILE, "Limited");
        Host.Result shown = limited.step(STEP + "0&cmd=");
        Host.Result saved = limited.step(STEP + "0&cmd=submit&reportPanel=H&drillPrompt=true&ts=" + shown.attributes.get("ts"));
        String user = flat(saved.changes.get(0));
        // Under the Limited host, the view mode is still saved, but the create mode and the drill
        // scope are left out even though reportPanel and drillPrompt were submitted.
        assertTrue(user, user.contains("DOCUMENT_WIViewTechno = H") && !user.contains("DOCUMENT_WICreateTechno") && !user.contains("DrillOutScope"));

        Host.Result quoted = new Host(FILE, "Quoted").step(STEP + "0&cmd=");
        assertEquals(null, quoted.error);
        // With the Quoted fixture, the display raises no error and shows None as the default
        // universe.
        assertEquals("None", ((User_WebiPreferencesBean) quoted.attributes.get("prefForm")).getDefaultunvName());
    }
}
