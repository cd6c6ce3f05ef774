/*
 * Checks the history list of a report's instances. The first display shows every instance newest
 * first. Refresh events with a command then change filters kept between steps: filterByOwner keeps
 * the user's own instances, filterByTime keeps a date range and filterByTimeOff drops it,
 * showCompleted hides pending ones and showAll shows them again. An unknown command, or a custom
 * event in place of Refresh, leaves the filters unchanged.
 */
package com.torvevia.clientaction.shared.history;

import static org.junit.Assert.assertEquals;

import com.torvevia.standin.host.Host;

import org.junit.Before;
import org.junit.Test;

public class HistoryBeanTest
{
    private static final String REFRESH = "historyBean?objIds=500&isFormSubmit=true&listEvent=Refresh&command=";
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/history.txt", null);
    }

    /** The list's rows, without its title and header lines. */
    private static String rows(Host.Result r)
    {
        assertEquals(null, r.error);
        // Each [^\n]*\n eats one whole line from the anchored start, so exactly the title and
        // header lines are removed.
        return r.lists.get(0).replaceFirst("(?s)^[^\n]*\n[^\n]*\n", "");
    }

    @Test
    public void listsTheReportsInstancesNewestFirstThenTheUsersOwn()
    {
        assertEquals("  | [Pending] | 2026-03-07 06:00 | Quarterly | Sam |  | Webi document |  | Pending\n"
            + "  | [Success] | 2026-03-05 06:00 | Quarterly | Administrator | US;FR;2025 | HTML | French | Success\n"
            + "  | [Failed] | 2026-02-20 06:00 | Quarterly | Sam |  | Excel |  | Failed\n",
            rows(host.step("historyBean?objIds=500&supportLocReports=")));
        // Only the instance owned by Administrator stays, so the null logon acts as that user
        // here.
        assertEquals("  | [Success] | 2026-03-05 06:00 | Quarterly | Administrator | US;FR;2025 | HTML | French | Success\n",
            rows(host.step(REFRESH + "filterByOwner")));
    }

    @Test
    public void anUnknownCommandOrACustomEventLeavesTheFiltersAsTheyWere()
    {
        host.step("historyBean?objIds=500");
        // The given range keeps only the Success instance; the later steps compare against this
        // result to show which commands change it.
        String inRange = rows(host.step(REFRESH + "filterByTime&startDate=03/01/2026&endDate=03/06/2026"));
        assertEquals("Success", status(inRange));
        assertEquals(inRange, rows(host.step(REFRESH + "sortByName")));
        assertEquals(inRange, rows(host.step(REFRESH.replace("Refresh", "Custom") + "filterByTimeOff")));
        assertEquals("Pending Success Failed", status(rows(host.step(REFRESH + "filterByTimeOff"))));
        assertEquals("Success Failed", status(rows(host.step(REFRESH + "showCompleted"))));
        assertEquals("Pending Success Failed", status(rows(host.step(REFRESH + "showAll"))));
    }

    /** The rows' status cells. */
    private static String status(String rows)
    {
        // With (?m), ^ matches at each line start, and the greedy .* \| strips everything up to
        // the last cell separator, leaving each status cell.
        return rows.replaceAll("(?m)^.* \\| ", "").trim().replace("\n", " ");
    }
}
