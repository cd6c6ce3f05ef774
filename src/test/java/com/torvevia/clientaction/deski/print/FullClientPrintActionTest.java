/*
 * Tests the print options page of a full-client document through a Host loaded from deski.txt. A
 * display step fills the printForm bean from the stored settings, and a submit step with the
 * display's ts writes them. One test saves a named printer and displays again to read the values
 * back. One runs in the singlepage context, and one rejects objIds that are not all digits.
 */
package com.torvevia.clientaction.deski.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import org.junit.Before;
import org.junit.Test;

public class FullClientPrintActionTest
{
    private static final String BASE = "/deski/print.do?appKind=InfoView&ctx=standalone&deltaId=0&actId=301";
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/deski.txt", null);
    }

    @Test
    public void displayThenSubmitSavesThePrinterOptions()
    {
        Host.Result display = host.step(BASE + "&objIds=600&cmd=");
        assertEquals("default", display.forwardName);
        FullClientPrintBean form = (FullClientPrintBean) display.attributes.get("printForm");
        // Reads printer, copies, range, from-to pages, layout settings/layout, landscape, page
        // size and unit; the stored document starts on the default printer with 2 copies and pages
        // 3 to 5.
        assertEquals("default|2|range|3-5|1/4|true|0|cm", form.getSelectedPrinter() + "|" + form.getCopies() + "|" + form.getPageRange() + "|"
            + form.getPrinterFromPage() + "-" + form.getPrinterToPage() + "|" + form.getLayoutSettings() + "/" + form.getLayout() + "|"
            + form.getLandscapeMode() + "|" + form.getPageSize() + "|" + form.getUnit());

        // selectedPrinter=other together with printerName picks a named printer, and pageSize=0
        // comes with an explicit width and height.
        Host.Result submit = host.step(BASE + "&objIds=600&cmd=submit&ts=" + display.attributes.get("ts")
            + "&printerEnabled=true&selectedPrinter=other&printerName=Floor2&copies=3&pageRange=range&printerFromPage=2&printerToPage=5"
            + "&layoutSettings=1&layout=4&landscapeMode=true&pageSize=0&printerPageWidth=2159&printerPageHeight=2794&printCollationType=1");
        String saved = submit.changes.get(0).replaceAll("\\s+", " ");
        // Each submitted field maps to one SI_ field, with the page range saved as SI_FROM_PAGE
        // and SI_TO_PAGE.
        assertTrue(saved, saved.contains("SI_ENABLED = true SI_PRINTER_NAME = Floor2 SI_COPIES = 3 SI_FROM_PAGE = 2 SI_TO_PAGE = 5 SI_PAGE_LAYOUT = 4"
            + " SI_LANDSCAPE = true SI_PAGE_SIZE = 0 SI_PAGE_WIDTH = 2159 SI_PAGE_HEIGHT = 2794 SI_COLLATION_TYPE = 1"));
        assertTrue(submit.response, submit.response.contains("\"done\""));

        // A fresh display reads back what the submit saved, so every submitted field must
        // round-trip.
        form = (FullClientPrintBean) host.step(BASE + "&objIds=600&cmd=").attributes.get("printForm");
        assertEquals("other|Floor2|3|range|2-5|1/4|true|0|2159x2794|1", form.getSelectedPrinter() + "|" + form.getPrinterName() + "|" + form.getCopies() + "|"
            + form.getPageRange() + "|" + form.getPrinterFromPage() + "-" + form.getPrinterToPage() + "|" + form.getLayoutSettings() + "/" + form.getLayout() + "|"
            + form.getLandscapeMode() + "|" + form.getPageSize() + "|" + form.getPrinterPageWidth() + "x" + form.getPrinterPageHeight() + "|" + form.getPrintCollationType());
    }

    @Test
    public void aSingleActionInTheSinglepageContextSavesTheObjectAndHandsOnToThePage()
    {
        // The same steps run with only the context changed from standalone to singlepage.
        String step = BASE.replace("ctx=standalone", "ctx=singlepage") + "&objIds=600";
        Host.Result display = host.step(step + "&cmd=");
        Host.Result submit = host.step(step + "&cmd=submit&ts=" + display.attributes.get("ts") + "&copies=4");
        assertEquals(null, submit.error);
        assertTrue(submit.changes.get(0), submit.changes.get(0).replaceAll("\\s+", " ").contains("SI_COPIES = 4"));
        // In the singlepage context the response calls parent.submitNext() so that the surrounding
        // page moves on.
        assertTrue(submit.response, submit.response.contains("parent.submitNext()"));
    }

    @Test
    public void objIdsNotAllDigitsAreInvalid()
    {
        // Two ids, a letter among digits and an empty value must each give InvalidObjectID.
        for (String ids : new String[] {"600,601", "6a", ""})
            assertTrue(ids, Host.errorName(host.step(BASE + "&cmd=&objIds=" + ids).error).contains("InvalidObjectID"));
    }
}
