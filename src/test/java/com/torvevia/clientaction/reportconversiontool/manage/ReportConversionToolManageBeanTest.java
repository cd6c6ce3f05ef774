/*
 * Displays and saves the connection chosen for object 950. The display lists None with id 0 first,
 * then the connections sorted by name with names HTML-escaped, and shows the stored connection
 * 811. An update writes the posted id into SI_CONNECTION.
 */
package com.torvevia.clientaction.reportconversiontool.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import org.junit.Before;
import org.junit.Test;

public class ReportConversionToolManageBeanTest
{
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/reportconversiontool.txt", null);
    }

    @Test
    public void listsNoneAndTheFoldersConnectionsByNameThenSavesTheChoice()
    {
        Host.Result display = host.step("reportConversionToolManageBean?objIds=950");
        // Sorting is by name, not id: Archive 813 comes before 812, and the quote and angle
        // brackets in 812's name appear as entities.
        assertEquals("reportConversionToolManageBean: ReportConversionToolManageBean{connection=811, connectionName=Sales database, "
            + "connections=[0:None, 813:Archive, 812:O&#39;Hara &lt;ledger&gt;, 811:Sales database]}", display.page);

        Host.Result save = host.step("reportConversionToolManageBean.update?objIds=950&connection=812");
        assertTrue(save.changes.get(0), save.changes.get(0).contains("SI_CONNECTION = 812"));
    }

    @Test
    public void aChoiceThatIsNoNumberSavesNone()
    {
        // abc cannot be read as a number, so the saved connection is 0, the id of None, rather
        // than the stored 811.
        Host.Result save = host.step("reportConversionToolManageBean.update?objIds=950&connection=abc");
        assertTrue(save.changes.get(0), save.changes.get(0).contains("SI_CONNECTION = 0"));
    }
}
