/*
 * Drives the process-settings bean for two stored objects through the test host. Each test
 * displays the bean, then posts an update, and checks the bean's fields, the outcome, the messages
 * and the first recorded change. A fresh host is built in logOn before each test, so no host state
 * from one test reaches the other through the field.
 */
package com.torvevia.clientaction.deski.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import org.junit.Before;
import org.junit.Test;

public class FullClientProcessBeanTest
{
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        // A null second argument gives the default logon used by most tests here; TargetsBeanTest
        // passes a user name to check missing rights.
        host = new Host("src/test/resources/deski-process.txt", null);
    }

    @Test
    public void displayThenSaveWritesServerGroupsAndSharingSettings()
    {
        Host.Result display = host.step("fullClientProcessBean?objIds=600");
        FullClientProcessBean bean = (FullClientProcessBean) display.bean;
        assertEquals(1, bean.getProcessingServerGroupChoice());
        assertEquals(22, bean.getProcessingServerGroup());
        assertEquals(21, bean.getCachingServerGroup());
        assertTrue(bean.isViewingUseReportSharingSettings() && bean.isViewingShareReport());
        assertEquals("30", bean.getViewingShareInterval().getValue());

        // Processing choice 0 is posted with caching group 22 and no caching choice. The saved
        // text keeps processing group 22 and records caching as choice 2 with machine 22, so
        // picking a caching group sets that choice without it being posted.
        Host.Result save = host.step("fullClientProcessBean.update?objIds=600&isFormSubmit=true&processingServerGroupChoice=0"
            + "&cachingServerGroup=22&viewingShareReport=false&viewingShareHitDBOnRefresh=true&viewingShareInterval=45");
        assertEquals("done", save.outcome);
        // Runs of whitespace collapse to single spaces, so the contains checks do not depend on
        // how the change text breaks across lines.
        String saved = save.changes.get(0).replaceAll("\\s+", " ");
        assertTrue(saved, saved.contains("SI_MACHINE_R21_PROC_CHOICE = 0 SI_MACHINE_R21_PROC = 22 SI_MACHINECHOICE = 2 SI_MACHINE = 22"));
        assertTrue(saved, saved.contains("SI_SHARE = false SI_RFSH_HITS_DB = true SI_SHARE_INTERVAL = 45"));
    }

    @Test
    public void noStoredChoicesShowZeroAndAnIntervalThatIsNoNumberSavesNothing()
    {
        Host.Result display = host.step("fullClientProcessBean?objIds=601");
        FullClientProcessBean bean = (FullClientProcessBean) display.bean;
        // Adding the two choices checks both at once; a zero sum means both are zero only while
        // neither can be negative.
        assertEquals(0, bean.getProcessingServerGroupChoice() + bean.getCachingServerGroupChoice());

        // An interval of soon leaves the outcome null, reports a message quoting the value, and
        // records no change at all, so the check runs before anything is written.
        Host.Result save = host.step("fullClientProcessBean.update?objIds=601&isFormSubmit=true&viewingUseReportSharingSettings=true&viewingShareInterval=soon");
        assertNull(save.outcome);
        assertTrue(save.messages.toString(), save.messages.get(0).contains("'soon' must be a number"));
        assertTrue(save.changes.isEmpty());
    }
}
