/*
 * Checks the format action for publication 600 through one Host loaded from the webi-format
 * resource file, which the @Before method rebuilds for each test. The first step displays the
 * publication: its FormatBean lists three documents, their reports and each document's stored
 * output formats. The second step posts back the display's serialized bean and ts value along with
 * a change to document 500, and must give no error, exactly one written change and a response
 * containing "done". The other test asks for id 999 and expects InvalidObjectID with nothing
 * written.
 */
package com.torvevia.clientaction.webi.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;

public class WebiFormatActionTest
{
    private static final String BASE = "/webi/format.do?deltaId=0&actId=300&ctx=standalone&appKind=InfoView";
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/webi-format.txt", null);
    }

    @Test
    public void displayListsReportsAndStoredFormatsThenScheduleWritesThem() throws Exception
    {
        Host.Result display = host.step(BASE + "&objIds=600");
        assertEquals("default", display.forwardName);
        FormatBean bean = (FormatBean) display.attributes.get("bean");
        assertEquals(3, bean.getDocuments().size());
        FormatBean.DocumentWrapper sales = bean.getDocFromID(500);
        assertEquals("Details", sales.getReports()[1].getName());
        FormatBean.FormatOption[] formats = sales.getSelectedFormats();
        assertEquals("Webi Excel Pdf MHTML", formats[0].getFormatID() + " " + formats[1].getFormatID() + " " + formats[2].getFormatID() + " " + formats[3].getFormatID());
        // Webi, the first format, is not selected, while Pdf, the third, is selected and limited
        // to report R2.
        assertTrue(!formats[0].getIsSelected() && formats[2].getIsSelected() && "R2".equals(formats[2].getSelectedReportID()));
        assertTrue(bean.getDocFromID(520).isStatic());

        // The serialized bean travels as a query parameter, so it is URL-encoded; reserved
        // characters such as & or = left raw would break the query string apart.
        String serialized = URLEncoder.encode((String) display.attributes.get("serializedBean"), "UTF-8");
        Host.Result schedule = host.step(BASE + "&objIds=600&ts=" + display.attributes.get("ts") + "&serializedBean=" + serialized
            + "&chgDocId=500&selectedFormat=Excel&selectedReportId=R1&Webi=true&Excel=true&okOrCancel=schedule");
        assertEquals(null, schedule.error);
        assertEquals(1, schedule.changes.size());
        // Collapsing every run of whitespace to one space lets the expected text match whatever
        // line breaks and indentation the saved record uses.
        String saved = schedule.changes.get(0).replaceAll("\\s+", " ");
        String kind = " SI_SOURCE_DOCUMENT_KIND = Webi SI_FORMAT_KIND = Webi SI_FORMAT = ";
        // Document 500 must store three format entries: the first with report R1, as posted for
        // the changed document, and the third still with its stored R2.
        assertTrue(saved, saved.contains(" 500 SI_FORMAT_INFOS SI_TOTAL = 3 1" + kind + "0 SI_SELECTED_DOCUMENT_OBJECTS SI_TOTAL = 1 1 SI_ID = R1 2"
            + kind + "1 3" + kind + "2 SI_SELECTED_DOCUMENT_OBJECTS SI_TOTAL = 1 1 SI_ID = R2 "));
        assertTrue(saved, saved.contains(" 501 SI_FORMAT_INFOS SI_TOTAL = 0") && !saved.contains(" 520 SI_FORMAT_INFOS"));
        assertTrue(schedule.response, schedule.response.contains("\"done\""));
    }

    @Test
    public void unknownPublicationGivesInvalidObjectID()
    {
        Host.Result unknown = host.step(BASE + "&objIds=999");
        assertTrue(Host.errorName(unknown.error), Host.errorName(unknown.error).contains("InvalidObjectID"));
        assertTrue(unknown.changes.isEmpty());
    }
}
