/*
 * Requests the history status page for an instance and checks the label and value pairs the action
 * puts in the hstatus attribute before including the status JSP. The status helper flattens that
 * list into a map keyed by label key, with container entries turned into their children's values
 * one per line. That lets destinations, formats, parameters, owner, server, path and error each be
 * compared as text. A request with no object id fails with an invalid-argument error and
 * dispatches nothing.
 */
package com.torvevia.clientaction.shared.historystatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.clientaction.shared.historystatus.AbstractHistoryStatusAction.LabelValuePair;
import com.torvevia.standin.host.Host;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class SharedHistoryStatusActionTest
{
    private static final String STEP = "/shared/historystatus.do?actId=300&ctx=standalone&appKind=InfoView";
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/history-status.txt", null);
    }

    /** The status entries by label key; a list's entries by their values. */
    private static Map<Object, Object> status(Host.Result r)
    {
        // LinkedHashMap keeps the attribute's order; a later pair with the same label key
        // overwrites an earlier one.
        Map<Object, Object> entries = new LinkedHashMap<Object, Object>();
        for (Object o : (List) r.attributes.get("hstatus"))
        {
            LabelValuePair p = (LabelValuePair) o;
            Object value = p.getValue();
            // A container's value is itself a list of pairs; only the children's values are kept,
            // each followed by a newline, so their labels are not compared.
            if (p.isContainer())
            {
                StringBuilder b = new StringBuilder();
                for (Object e : (List) value)
                    b.append(((LabelValuePair) e).getValue()).append('\n');
                value = b.toString();
            }
            // String.valueOf turns a null value into the text null rather than failing.
            entries.put(p.getLabelKey(), String.valueOf(value));
        }
        return entries;
    }

    @Test
    public void failedRunListsItsDestinationsFormatsParametersAndError()
    {
        Host.Result r = host.step(STEP + "&objIds=501");
        assertEquals(null, r.error);
        assertEquals("include /shared/historystatus/historystatus.jsp", r.dispatch);
        Map<Object, Object> s = status(r);
        assertEquals("history.status.failed", s.get("history.status"));
        assertEquals("Webi", s.get("history.status.documenttype"));
        // Destinations come one per line in stored order: mail with recipients and subject, a file
        // on an FTP server, a file in a local folder, and the inbox. The subject and file names
        // carry values of the run such as its id and owner.
        assertEquals("E-mail to [sales@example.com], copy to [boss@example.com], subject \"Quarterly of 2026-03-02-06-00-00\"\n"
            + "File Quarterly-501.wid in /out on FTP server ftp.example.com\n"
            + "File Administrator.wid in C:\\exports\n"
            + "Inbox\n", s.get("history.status.destination"));
        assertEquals("Administrator", s.get("history.status.owner"));
        assertEquals("proc01.example.com", s.get("history.status.serverused"));
        assertEquals("Sales/Reports/", s.get("history.status.parentobjectpath"));
        assertEquals("Webi document", s.get("history.status.formats"));
        assertEquals("US;FR;2025", s.get("history.status.parameters"));
        assertEquals("Database connection failed", s.get("history.status.errMsg"));
        assertTrue(s.containsKey("history.status.endtime") && !s.containsKey("history.status.duration"));
    }

    @Test
    public void unknownPluginAndMissingObject()
    {
        Map<Object, Object> s = status(host.step(STEP + "&objIds=502"));
        assertEquals("Default destination\nUnknown destination\n", s.get("history.status.destination"));
        assertEquals("HTML", s.get("history.status.formats"));

        // With no objIds at all the action fails before dispatching, so dispatch stays null.
        Host.Result none = host.step(STEP);
        assertTrue(Host.errorName(none.error).contains("InvalidArg"));
        assertEquals(null, none.dispatch);
    }
}
