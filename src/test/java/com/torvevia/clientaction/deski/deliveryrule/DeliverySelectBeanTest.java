/*
 * Checks the lists that the delivery select bean shows, displayed once per test with a service
 * parameter: one list for Favorites and one for Public Folders, each holding folders and
 * full-client documents.
 */
package com.torvevia.clientaction.deski.deliveryrule;

import static org.junit.Assert.assertEquals;

import com.torvevia.standin.host.Host;

import org.junit.Before;
import org.junit.Test;

public class DeliverySelectBeanTest
{
    private Host.Result display;

    @Before
    public void display() throws Exception
    {
        display = new Host("src/test/resources/deski-deliveryselect.txt", null).step("deliverySelectBean?service=/cmc/app");
        assertEquals(null, display.error);
    }

    @Test
    public void listsTheFoldersAndFullClientDocumentsOfFavoritesAndPublicFolders()
    {
        assertEquals("Favorites: Budget Drafts", names(display.lists.get(0)));
        assertEquals("Public Folders: Forecast Sales", names(display.lists.get(1)));
    }

    @Test
    public void aFolderCannotBeSelected()
    {
        // With the title and header lines dropped, each row reads indent, checkbox cell, name; a
        // document row shows [ ] and a folder row an empty cell.
        assertEquals("  | [ ] | Budget\n  |  | Drafts\n", display.lists.get(0).replaceFirst("(?s)^[^\n]*\n[^\n]*\n", ""));
        assertEquals("  | [ ] | Forecast\n  |  | Sales\n", display.lists.get(1).replaceFirst("(?s)^[^\n]*\n[^\n]*\n", ""));
    }

    /** "TITLE: name name ..." of a list. */
    private static String names(String list)
    {
        // For example, "list Favorites (2 rows)" followed by a header line and rows becomes
        // "Favorites: Budget Drafts".
        return list.replaceFirst("^list (.*) \\(\\d+ rows\\)\n[^\n]*\n", "$1:").replaceAll("\n?  \\|[^|\n]*\\| ", " ").trim();
    }
}
