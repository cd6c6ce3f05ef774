/*
 * Walks the editing of a profile's targets. The targets list picks a row, the edit bean shows that
 * row with a navigator over sources, a folder change moves the navigator, and a submit rewrites
 * the profile's whole target list. The picked row is held in host state between steps, so
 * modifyRow has to come before editTargetBean for the edit page to show that row. The second test
 * starts a new target, checks that each required field is refused in turn, then saves it.
 */
package com.torvevia.clientaction.profile.targets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import org.junit.Before;
import org.junit.Test;

public class EditTargetBeanTest
{
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/profile.txt", null);
    }

    @Test
    public void editsTheTargetTheListSelected()
    {
        // Row index 1 picks the second target, and the response redirects to the edit page for the
        // same object.
        Host.Result modify = host.step("targetsBean.modifyRow?objIds=900&targetsModel.rowIndex=1");
        assertTrue(modify.response, modify.response.contains("edit_target.faces?objIds=900"));

        Host.Result edit = host.step("editTargetBean?objIds=900");
        // The page shows the picked row's class and the navigator opened at that row's source,
        // listing the up entry f-1 and source 701.
        assertTrue(edit.page, edit.page.contains("className=Stock, navigator=SourceNavigator{fullPath=\\Universes\\Stock, selectItemList=[f-1:.., 701:Warehouse]"));

        // Choosing f-1 moves up one level, after which the list holds folder f41 and source 700.
        Host.Result up = host.step("editTargetBean.changeFolder?objIds=900&navigator.selectedValue=f-1");
        assertTrue(up.page, up.page.contains("selectItemList=[f41:Stock\\, 700:eFashion]"));

        // Source 700 with class Store and variable City replaces row 2 only. The saved list keeps
        // a total of 3, row 1 keeps variable State, and row 2 takes the new values with source
        // 700's universe identifier.
        Host.Result submit = host.step("editTargetBean.submitChanges?objIds=900&navigator.selectedValue=700&className=Store&variableName=City&objectID=DS0.DO2");
        assertTrue(submit.response, submit.response.contains("profile_targets.faces?objIds=900"));
        String saved = submit.changes.get(0).replaceAll("\\s+", " ");
        assertTrue(saved, saved.contains("SI_TOTAL = 3 1 SI_TARGET_ID = 700 SI_UNIVERSE_CLASS = Store SI_VARIABLE = State SI_MULTILINGUAL_UNIVERSE_CUID = UnivCUID=AUnivFashion;UnivName=eFashion SI_MULTILINGUAL_VARIABLE_ID = DS0.DO1 "
            + "2 SI_TARGET_ID = 700 SI_UNIVERSE_CLASS = Store SI_VARIABLE = City SI_MULTILINGUAL_UNIVERSE_CUID = UnivCUID=AUnivFashion;UnivName=eFashion SI_MULTILINGUAL_VARIABLE_ID = DS0.DO2 3"));

        // Back on the targets page, another row: the edit page shows that row and its save changes that target only.
        host.step("targetsBean?objIds=900");
        // The list step comes first, then modifyRow with index 0, so the edit page now shows the
        // first target instead of the one just edited.
        host.step("targetsBean.modifyRow?objIds=900&targetsModel.rowIndex=0");
        edit = host.step("editTargetBean?objIds=900");
        assertTrue(edit.page, edit.page.contains("objectID=DS0.DO1") && edit.page.contains("variableName=State"));
        // Town goes to row 1 while row 2 still reads City, so the first submit was kept and this
        // one changes only its own row.
        saved = host.step("editTargetBean.submitChanges?objIds=900&navigator.selectedValue=700&className=Store&variableName=Town&objectID=DS0.DO1")
            .changes.get(0).replaceAll("\\s+", " ");
        assertTrue(saved, saved.contains("SI_TOTAL = 3 1 SI_TARGET_ID = 700 SI_UNIVERSE_CLASS = Store SI_VARIABLE = Town SI_MULTILINGUAL_UNIVERSE_CUID = UnivCUID=AUnivFashion;UnivName=eFashion "
            + "SI_MULTILINGUAL_VARIABLE_ID = DS0.DO1 2 SI_TARGET_ID = 700 SI_UNIVERSE_CLASS = Store SI_VARIABLE = City "));
    }

    @Test
    public void aNewTargetNeedsAClassAVariableAndAUniverse()
    {
        // newTarget switches the edit bean to new-target mode, which the page shows as
        // newTarget=true.
        host.step("targetsBean.newTarget?objIds=900");
        assertTrue(host.step("editTargetBean?objIds=900").page.contains("newTarget=true"));
        String submit = "editTargetBean.submitChanges?objIds=900&objectID=DS1.DO4";
        // Each case breaks one rule: a class that is only an encoded space, an empty variable, and
        // a navigator value naming folder f41. Every refusal yields exactly one error message and
        // records no change.
        String[][] cases = {
            {"&navigator.selectedValue=700&className=%20&variableName=Quarter", "Enter a class."},
            {"&navigator.selectedValue=700&className=Time&variableName=", "Enter a variable."},
            {"&navigator.selectedValue=f41&className=Time&variableName=Quarter", "Select a universe."}};
        for (String[] c : cases)
        {
            Host.Result refused = host.step(submit + c[0]);
            assertEquals("[error: " + c[1] + "]", refused.messages.toString());
            assertTrue(refused.changes.isEmpty());
        }
        // The valid submit appends the target as row 4 and raises the total from 3 to 4, so the
        // three refused attempts added nothing.
        String saved = host.step(submit + "&navigator.selectedValue=700&className=Time&variableName=Quarter").changes.get(0).replaceAll("\\s+", " ");
        assertTrue(saved, saved.contains("SI_TOTAL = 4 ") && saved.contains("4 SI_TARGET_ID = 700 SI_UNIVERSE_CLASS = Time SI_VARIABLE = Quarter SI_MULTILINGUAL_VARIABLE_ID = DS1.DO4 SI_MULTILINGUAL_UNIVERSE_CUID = UnivCUID=AUnivFashion;UnivName=eFashion"));
    }
}
