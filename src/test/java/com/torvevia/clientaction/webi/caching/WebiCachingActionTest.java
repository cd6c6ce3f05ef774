/*
 * These tests drive /webi/caching.do for document 500. A display fills the caching form with the
 * stored pre-cache flags and locales, and a submit with the display's ts saves the newly chosen
 * flags and locales as one change. With actId 210, the display stores a delta instead. A submit
 * under that deltaId saves into the delta and redirects to the next action, and a later display
 * under the same deltaId reads the saved choices back. An unknown object and a stale ts each end
 * with an error and no change.
 */
package com.torvevia.clientaction.webi.caching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class WebiCachingActionTest
{
    private static final String BASE = "/webi/caching.do?appKind=InfoView&ctx=standalone";
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/webi-caching.txt", null);
    }

    @Test
    public void displayThenSubmitSavesTheNewTypesAndLocales()
    {
        // The stored state has HTML pre-caching on and locales en_US and fr_FR, and de_DE is the
        // third available locale.
        Host.Result display = host.step(BASE + "&deltaId=0&objIds=500&actId=200&cmd=");
        assertEquals("default", display.forwardName);
        WebiCachingBean form = (WebiCachingBean) display.attributes.get("cachingForm");
        assertTrue(form.getIsPreCacheHtml() && !form.getIsPreCachePdf() && !form.getIsPreCacheXls());
        assertEquals("en_US;fr_FR", form.getSelectedLocaleIds());
        assertEquals("[en_US, fr_FR, de_DE]", form.getAvailableLocIds().toString());

        // HTML is not in the request, so after the submit it counts as off. The locale list is
        // replaced by de_DE alone.
        Host.Result submit = host.step(BASE + "&deltaId=0&objIds=500&actId=200&cmd=submit&ts=" + display.attributes.get("ts")
            + "&isPreCachePdf=true&isPreCacheXls=true&selectedLocaleIds=de_DE");
        assertEquals(null, submit.error);
        assertEquals(1, submit.changes.size());
        String saved = submit.changes.get(0);
        // The three checkbox states are checked by which SI_OUTPUT_TYPE values appear in the saved
        // text.
        assertTrue(saved, saved.contains("SI_OUTPUT_TYPE = 1") && saved.contains("SI_OUTPUT_TYPE = 2") && !saved.contains("SI_OUTPUT_TYPE = 0"));
        assertTrue(saved, saved.replaceAll("\\s+", " ").contains("SI_LOCALES SI_TOTAL = 1 1 = de_DE"));
        assertTrue(submit.response, submit.response.contains("\"done\""));
    }

    @Test
    public void actionSetStoresTheDeltaAndRedirectsToTheNextAction()
    {
        // The delta store's name is "temp" followed by its own SI_ID, which the regex extracts
        // from the first change.
        Host.Result display = host.step(BASE + "&deltaId=0&objIds=500&actId=210&cmd=");
        String store = display.changes.get(0);
        assertTrue(store, store.contains("SI_KIND = DeltaStore"));
        String id = store.replaceAll("(?s).*?SI_ID = (\\d+).*", "$1");
        assertTrue(store, store.contains("SI_NAME = temp" + id));

        // No ts is sent here: the save goes into the delta, which records a CUID-to-delta map, and
        // the response points to process.faces action 201.
        Host.Result submit = host.step(BASE + "&deltaId=" + id + "&objIds=500&actId=200&cmd=submit&isPreCachePdf=true&selectedLocaleIds=en_US");
        assertEquals(null, submit.error);
        assertEquals(1, submit.changes.size());
        assertTrue(submit.changes.get(0), submit.changes.get(0).contains("SI_CUID2DELTA_MAP"));
        assertTrue(submit.response, submit.response.contains("/portal/AnalyticalReporting/webi/process.faces?actId=201&deltaId=" + id));

        // The delta the first action stored is what the next step resumes from.
        Host.Result resumed = host.step(BASE + "&deltaId=" + id + "&objIds=500&actId=200&cmd=");
        // The resumed form reflects the delta's values (PDF on, HTML off, en_US) rather than the
        // stored document.
        WebiCachingBean form = (WebiCachingBean) resumed.attributes.get("cachingForm");
        assertTrue(form.getIsPreCachePdf() && !form.getIsPreCacheHtml());
        assertEquals("en_US", form.getSelectedLocaleIds());
    }

    @Test
    public void unknownObjectAndStaleTimeStampSaveNothing()
    {
        Host.Result unknown = host.step(BASE + "&deltaId=0&objIds=999&actId=200&cmd=");
        assertTrue(Host.errorName(unknown.error).contains("InvalidObjectID"));

        // A ts of 1 does not match the object's current state, so the submit fails with
        // OriginalObjectHasChanged.
        Host.Result stale = host.step(BASE + "&deltaId=0&objIds=500&actId=200&cmd=submit&ts=1&isPreCachePdf=true&selectedLocaleIds=de_DE");
        assertNotNull(stale.error);
        assertTrue(Host.errorName(stale.error).contains("OriginalObjectHasChanged"));
        List<String> changes = stale.changes;
        assertTrue(changes.isEmpty() && unknown.changes.isEmpty());
    }
}
