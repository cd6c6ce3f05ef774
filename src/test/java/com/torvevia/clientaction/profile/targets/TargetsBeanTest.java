/*
 * Checks the profile's target list and the deletion of ticked rows. The list shows each target
 * with its source, and a row whose source id 799 matches no universe shows null source fields and
 * universe=false. Deleting rows 0 and 2 leaves one target, saved in a single change, and the
 * returned list shows it. Run as Guest, the same delete is refused with a rights message and
 * nothing is saved.
 */
package com.torvevia.clientaction.profile.targets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import org.junit.Test;

public class TargetsBeanTest
{
    /**
     * Ticks rows 0 and 2 by index, leaving only the middle target with source 701.
     */
    private static final String DELETE = "targetsBean.deleteSelected?objIds=900&targetsModel.0.selected=true&targetsModel.2.selected=true";

    @Test
    public void listsTheTargetsAndDeletesTheTickedOnes() throws Exception
    {
        Host host = new Host("src/test/resources/profile.txt", null);
        Host.Result list = host.step("targetsBean?objIds=900");
        assertTrue(list.page, list.page.contains("targetsModel=[TargetData{className=Store, object=Store.State, objectID=DS0.DO1, selected=false, source=eFashion, sourceId=700, sourceType=Universe, universe=true"));
        assertTrue(list.page, list.page.contains("object=Time.Year, objectID=DS0.DO9, selected=false, source=null, sourceId=799, sourceType=null, universe=false"));

        Host.Result delete = host.step(DELETE);
        assertEquals(1, delete.changes.size());
        String saved = delete.changes.get(0).replaceAll("\\s+", " ");
        assertTrue(saved, saved.contains("SI_PROFILE_TARGETS SI_TOTAL = 1 1 SI_TARGET_ID = 701 SI_UNIVERSE_CLASS = Stock SI_VARIABLE = Warehouse "));
        assertTrue(delete.page, delete.page.contains("targetsModel=[TargetData{className=Stock, object=Stock.Warehouse, objectID=DS0.DO7, selected=false"));
    }

    @Test
    public void withoutTheEditRightNothingIsDeleted() throws Exception
    {
        // A non-null user name logs on as Guest; the delete step alone reaches the rights check,
        // with no list step before it.
        Host.Result delete = new Host("src/test/resources/profile.txt", "Guest").step(DELETE);
        assertEquals("[error: You do not have the right to edit this object.]", delete.messages.toString());
        assertTrue(delete.changes.isEmpty());
    }
}
