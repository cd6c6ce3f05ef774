/*
 * These tests walk /shared/prompts.do through display, updatePrompt and submit requests for a Webi
 * document (500), a full client document (510) and two publications (600, 601), and also check
 * cancel and malformed object ids. displayUpdateSubmit chains the three requests in a fixed order.
 * The display yields the prompts bean and a ts value. The update marks the first listed document
 * by its sentry. The submit must send back the ts from the display. prompts flattens a bean's
 * documents and prompts into one string for comparison.
 */
package com.torvevia.clientaction.shared.prompts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class SharedPromptsActionTest
{
    /**
     * BASE ends with objIds= so that callers can append an id and a command.
     */
    private static final String BASE = "/shared/prompts.do?ctx=standalone&appKind=InfoView&actId=300&deltaId=0&objIds=";
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/shared-prompts.txt", null);
    }

    /** Shows the object's prompts, marks its first document changed, submits; what was saved, on one line. */
    private String displayUpdateSubmit(String id, String expectedPrompts)
    {
        // An empty cmd asks for the display step.
        Host.Result display = host.step(BASE + id + "&cmd=");
        List docs = ((SharedPromptsBean) display.attributes.get("promptsBean")).getDocuments();
        assertEquals(expectedPrompts, prompts(docs));
        SharedPromptsBean.DocumentWrapper doc = (SharedPromptsBean.DocumentWrapper) docs.get(0);
        // The sentry taken from the display identifies which document the update marks as
        // modified.
        Host.Result update = host.step(BASE + id + "&cmd=updatePrompt&sentry=" + doc.getSentry());
        assertTrue(((SharedPromptsBean) update.attributes.get("promptsBean")).getDocFromID(doc.getDocID()).isModified());
        // The ts attribute from the display is sent back with the submit. The caching tests show
        // that a stale ts makes a submit fail.
        Host.Result submit = host.step(BASE + id + "&cmd=submit&ts=" + display.attributes.get("ts"));
        assertTrue(submit.response, submit.response.contains("\"done\""));
        // A submit is expected to record exactly one change, which is returned with its whitespace
        // collapsed.
        assertEquals(1, submit.changes.size());
        return submit.changes.get(0).replaceAll("\\s+", " ");
    }

    /**
     * Each document appears as "Name:", followed by " prompt=values;" for each prompt, using the
     * values as getPromptValues renders them. So "Sales: Region=West; South;" is one document with
     * a single prompt whose values read "West; South".
     */
    private static String prompts(List docs)
    {
        StringBuilder b = new StringBuilder();
        for (Object d : docs)
        {
            SharedPromptsBean.DocumentWrapper doc = (SharedPromptsBean.DocumentWrapper) d;
            b.append(doc.getDocName()).append(':');
            for (Object p : doc.getPrompts())
                b.append(' ').append(((SharedPromptsBean.PromptInfo) p).getPromptName()).append('=').append(((SharedPromptsBean.PromptInfo) p).getPromptValues()).append(';');
        }
        return b.toString();
    }

    @Test
    public void webiDocumentShowsStoredThenDefaultValuesAndSubmitRewritesItsPrompts()
    {
        // Region's stored values are saved back along with their value indexes and the data
        // provider entry.
        String saved = displayUpdateSubmit("500", "Sales: Region=West; South; Year (Orders)=2024; year (Costs)=;");
        assertTrue(saved, saved.contains("SI_WEBI_PROMPTS SI_TOTAL = 1 1 SI_NAME = DP0.P1 SI_VALUES SI_TOTAL = 2 1 = West 2 = South "
            + "SI_VALUE_INDEXES SI_TOTAL = 2 1 = \"3\" 2 = \"4\" SI_DATA_PROVIDERS SI_TOTAL = 1 1 SI_ID = DP0 SI_NAME = Orders SI_USER_INPUT_LOCALE = en_US"));
    }

    @Test
    public void fullClientDocumentAndPublicationSubmitTheirPrompts()
    {
        String fullClient = displayUpdateSubmit("510", "Stock: Store=Lyon; Month=May;");
        assertTrue(fullClient, fullClient.contains("SI_FULLCLIENT_PROMPTS SI_TOTAL = 1 1 SI_NAME = Month SI_VALUES SI_TOTAL = 1 1 = May"));

        // The publication's document without stored prompts is not listed; the values saved are the publication's.
        String publication = displayUpdateSubmit("600", "Sales: Region=North; Year (Orders)=2024; year (Costs)=;");
        // For a publication, the change commits the publication object 600 itself, and the Webi
        // prompts are nested under its source document 500.
        assertTrue(publication, publication.startsWith("committed CI_INFOOBJECTS SI_ID = 600 "));
        assertTrue(publication, publication.contains("500 SI_SOURCE_DOC_KIND = Webi SI_WEBI_PROMPTS SI_TOTAL = 1 1 SI_NAME = DP0.P1 "
            + "SI_VALUES SI_TOTAL = 1 1 = North SI_VALUE_INDEXES SI_TOTAL = 1 1 = \"\" SI_DATA_PROVIDERS SI_TOTAL = 1 1 SI_ID = DP0"));
    }

    @Test
    public void aPublicationDocumentThatIsGoneIsLeftOut()
    {
        Host.Result display = host.step(BASE + "601&cmd=");
        assertEquals(null, display.error);
        assertEquals("Sales: Region=North; Year (Orders)=2024; year (Costs)=;", prompts(((SharedPromptsBean) display.attributes.get("promptsBean")).getDocuments()));
    }

    @Test
    public void cancelDeletesTheDeltaStoreAndAnObjectIdThatIsNoNumberIsRefused()
    {
        // With actId 310, the display stores a delta object. Its id is read from the first change,
        // and the cancel request then sends it as deltaId.
        Host.Result display = host.step(BASE.replace("actId=300", "actId=310") + "500&cmd=");
        // (?s) lets . span line breaks, and the reluctant .*? stops at the first SI_ID. The whole
        // text is replaced by that id's digits.
        String id = display.changes.get(0).replaceAll("(?s).*?SI_ID = (\\d+).*", "$1");
        Host.Result cancel = host.step(BASE.replace("deltaId=0", "deltaId=" + id) + "500&cmd=cancel");
        // Cancel deletes exactly the one delta store that the display created.
        assertEquals("[deleted CI_INFOOBJECTS SI_ID = " + id + "\n]", cancel.changes.toString());
        assertTrue(cancel.response, cancel.response.contains("\"cancel\""));

        // One id has a trailing letter, and the other carries percent-encoded query text. Both are
        // refused with InvalidObjectID, with nothing saved and no forward.
        for (String bad : new String[] {"500x", "500%27%20OR%20SI_ID%3E%270"})
        {
            Host.Result refused = host.step(BASE + bad + "&cmd=");
            assertTrue(Host.errorName(refused.error), refused.error instanceof com.crystaldecisions.sdk.exception.SDKException.InvalidObjectID);
            assertTrue(refused.changes.isEmpty() && refused.forwardName == null);
        }
    }
}
