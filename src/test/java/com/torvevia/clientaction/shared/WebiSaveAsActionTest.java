/*
 * Checks the redirect page written by the save-as action. Given a document id, the redirect to the
 * save service carries that document's folder, categories, name, description, keywords and refresh
 * settings, URL-encoded. Without one, the incoming query is passed on with showRefreshOnOpen=false
 * and the container as folderId. A request with action=submit forwards to saved.
 */
package com.torvevia.clientaction.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import org.junit.Before;
import org.junit.Test;

public class WebiSaveAsActionTest
{
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/webi-saveas.txt", null);
    }

    @Test
    public void redirectsToTheSavePageWithTheDocumentsSettings()
    {
        Host.Result r = host.step("/shared/saveAs.do?isAppletSave=true&id=500&appKind=InfoView");
        assertTrue(r.response, r.response.contains("/PlatformServices/service/saveAs.do?&docId=500&showRefreshOnOpen=true&folderid=0&"));
        assertTrue(r.response, r.response.contains("&folderId=400&categories=700&personalCategories=710&name=Sales%202026"
            + "&description=Sales%20by%20region&keywords=sales&refreshOnOpen=true&permanentRegionalFormatting=true\""));
    }

    @Test
    public void documentNotFoundPassesTheQueryOnAndActionGivesTheForward()
    {
        Host.Result r = host.step("/shared/saveAs.do?sEntry=W1-1&containerId=400&appKind=InfoView");
        assertTrue(r.response, r.response.contains("/saveAs.do?&showRefreshOnOpen=false&sEntry=W1-1&containerId=400&appKind=InfoView&submitUrl="));
        // The redirect runs from a script timer with delay 0, and the session value reads null in
        // this step.
        assertTrue(r.response, r.response.endsWith("&ses=null&folderId=400\"); }, 0);</script></head><body></body></html>"));

        assertEquals("saved", host.step("/shared/saveAs.do?action=submit").forwardName);
    }
}
