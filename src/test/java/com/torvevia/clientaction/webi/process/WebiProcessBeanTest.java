/*
 * Checks how the process bean displays and saves a document's viewing server group, using the
 * webi-process resource file. For document 500 the display shows choice 1 and group 21 and lists
 * the groups 23, 22 and 21, and saving choice 2 with group 23 writes both values. For document
 * 501, which has no stored choice, the display shows 0. Saving choice 0 with group 21 still writes
 * SI_MACHINE = 22, so under choice 0 the posted group is not what gets stored.
 */
package com.torvevia.clientaction.webi.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import org.junit.Before;
import org.junit.Test;

public class WebiProcessBeanTest
{
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/webi-process.txt", null);
    }

    @Test
    public void displayThenSaveWritesTheChoiceAndTheGroup()
    {
        Host.Result display = host.step("webiProcessBean?objIds=500");
        WebiProcessBean bean = (WebiProcessBean) display.bean;
        assertEquals(1, bean.getViewingServerGroupChoice());
        assertEquals(21, bean.getViewingServerGroup());
        assertTrue(display.page, display.page.contains("serverGroups=[23:Archive servers, 22:Night servers, 21:Reporting servers]"));

        Host.Result save = host.step("webiProcessBean.update?objIds=500&isFormSubmit=true&viewingServerGroupChoice=2&viewingServerGroup=23");
        assertEquals("done", save.outcome);
        String saved = save.changes.get(0);
        assertTrue(saved, saved.contains("SI_MACHINECHOICE = 2") && saved.contains("SI_MACHINE = 23"));
    }

    @Test
    public void noStoredChoiceShowsZeroAndChoiceZeroKeepsTheStoredGroup()
    {
        Host.Result display = host.step("webiProcessBean?objIds=501");
        assertEquals(0, ((WebiProcessBean) display.bean).getViewingServerGroupChoice());

        Host.Result save = host.step("webiProcessBean.update?objIds=501&isFormSubmit=true&viewingServerGroupChoice=0&viewingServerGroup=21");
        String saved = save.changes.get(0);
        assertTrue(saved, saved.contains("SI_MACHINECHOICE = 0") && saved.contains("SI_MACHINE = 22"));
    }
}
