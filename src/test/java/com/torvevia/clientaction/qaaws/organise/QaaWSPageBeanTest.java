/*
 * Renders the organise page from its resource file and checks both lists cell by cell, then the
 * toolbar. The first list holds every QaaWS object wherever it sits and has a Location column. The
 * second holds the QaaWS folder's own contents, folder Finance and object Rates, without that
 * column, so Budget inside Finance appears only in the first.
 */
package com.torvevia.clientaction.qaaws.organise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import org.junit.Test;

public class QaaWSPageBeanTest
{
    @Test
    public void listsEveryQaaWSObjectAndTheQaaWSFolderWithTheirToolbars() throws Exception
    {
        Host.Result r = new Host("src/test/resources/qaaws.txt", null).step("qaaWSPageBean");
        assertEquals(null, r.error);
        assertEquals("list All QaaWS (2 rows)\n"
            + "  |  |  | Type |  | Location | Last Updated\n"
            + "  | [QaaWS] | Budget | QaaWS |  | /QaaWS/Finance | 2026-01-13 09:00\n"
            + "  | [QaaWS] | Rates | QaaWS | Exchange rates | /QaaWS | 2026-01-12 09:00\n", r.lists.get(0));
        assertEquals("list QaaWS (2 rows)\n"
            + "  |  |  | Type |  | Last Updated\n"
            + "  | [Folder] | Finance | Folder |  | 2026-01-11 09:00\n"
            + "  | [QaaWS] | Rates | QaaWS | Exchange rates | 2026-01-12 09:00\n", r.lists.get(1));
        // The toolbar's string form lists its groups in order. The check pins the first group,
        // including the spacer and right-aligner positions, and that the top-level security item
        // calls the root folder rights action.
        String toolbar = ((QaaWSPageBean) r.bean).getToolbar().toString();
        assertTrue(toolbar, toolbar.startsWith("[[CreateFolder, (spacer), Properties, Shared_Rights_CmcAppActions@OBJ.LIST, (right aligner), Refresh], [Manage "));
        assertTrue(toolbar, toolbar.contains("Top-Level Security [All QaaWS -> qaawsRootFolderRights_invokeAction]"));
    }
}
