/*
 * Tests the format page of a full-client publication through a Host loaded from deski-format.txt.
 * A display step hands out ts and serializedBean, and each later step posts them back with the
 * form fields. Only okOrCancel=schedule writes changes. The tests cover editing one document and
 * scheduling another, scheduling the new publication held in delta store 700 when objIds is
 * absent, and an unknown publication id.
 */
package com.torvevia.clientaction.deski.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;

public class FullClientFormatActionTest
{
    private static final String BASE = "/deski/format.do?actId=320&ctx=standalone&appKind=InfoView";
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/deski-format.txt", null);
    }

    @Test
    public void displayListsReportsAndStoredFormatsThenEditAndScheduleWriteThem() throws Exception
    {
        Host.Result display = host.step(BASE + "&deltaId=0&objIds=600");
        assertEquals("default", display.forwardName);
        FormatBean bean = (FormatBean) display.attributes.get("bean");
        FormatBean.FormatOption[] formats = bean.getDocFromID(520).getSelectedFormats();
        StringBuilder ids = new StringBuilder();
        for (FormatBean.FormatOption f : formats)
            ids.append(f.getFormatID()).append(f.getIsSelected() ? "+ " : " ");
        // Each format id is followed by + when it is ticked; for document 520 only Pdf is ticked,
        // in the order FullClient, Excel, Pdf, Txt, Rtf, HTML.
        assertEquals("FullClient Excel Pdf+ Txt Rtf HTML ", ids.toString());
        // formats[2] is Pdf, and its selected report Details is the document's second report.
        assertEquals("Details", formats[2].getSelectedReportName());
        assertEquals("Details", bean.getDocFromID(520).getReports()[1].getName());
        // Document 540 is static and 521 is not; the later save writes no format infos for 540.
        assertTrue(bean.getDocFromID(540).isStatic() && !bean.getDocFromID(521).isStatic());

        // Budget gets FullClient (report Summary) and Excel; the page then turns to Costs.
        String step = BASE + "&deltaId=0&objIds=600&ts=" + display.attributes.get("ts") + "&serializedBean=";
        Host.Result edit = host.step(step + URLEncoder.encode((String) display.attributes.get("serializedBean"), "UTF-8")
            + "&okOrCancel=ok&chgDocId=521&selectedReportName=Summary&FullClient=true&Excel=true&selectedFormat=Txt");
        bean = (FormatBean) edit.attributes.get("bean");
        assertEquals("521 Txt", bean.getCurrent_docID() + " " + bean.getCurrentFormat());
        // The ok step only updates the serialized bean, so nothing is written yet.
        assertTrue(edit.changes.isEmpty());

        // The edited bean is posted back, which is how 520's choices from the edit step reach the
        // save.
        Host.Result schedule = host.step(step + URLEncoder.encode((String) edit.attributes.get("serializedBean"), "UTF-8")
            + "&okOrCancel=schedule&chgDocId=521&Txt=true&selectedFormat=Txt");
        assertEquals(1, schedule.changes.size());
        String saved = schedule.changes.get(0).replaceAll("\\s+", " ");
        String kind = " SI_SOURCE_DOCUMENT_KIND = FullClient SI_FORMAT_KIND = FullClient SI_FORMAT = ";
        // 520 now holds three format infos: 0 FullClient with report Summary, 1 Excel, and 2 Pdf
        // still with Details. By these numbers Txt, saved for 521, is 3.
        assertTrue(saved, saved.contains(" 520 SI_FORMAT_INFOS SI_TOTAL = 3 1" + kind + "0 SI_SELECTED_DOCUMENT_OBJECTS SI_TOTAL = 1 1 SI_ID = Summary 2"
            + kind + "1 3" + kind + "2 SI_SELECTED_DOCUMENT_OBJECTS SI_TOTAL = 1 1 SI_ID = Details "));
        assertTrue(saved, saved.contains(" 521 SI_FORMAT_INFOS SI_TOTAL = 1 1" + kind + "3 ") && !saved.contains(" 540 SI_FORMAT_INFOS"));
        assertTrue(schedule.response, schedule.response.contains("\"done\""));
    }

    @Test
    public void emptyObjIdsScheduleTheNewPublicationOfTheDeltaStore()
    {
        // The delta store's sequence ends with this action: the new publication is created, FullClient ticked.
        Host.Result schedule = host.step(BASE + "&deltaId=700&okOrCancel=schedule");
        // One change creates the publication and a second one deletes delta object 700.
        assertEquals(2, schedule.changes.size());
        String created = schedule.changes.get(0).replaceAll("\\s+", " ");
        assertTrue(created, created.startsWith("created CI_INFOOBJECTS") && created.contains("SI_NAME = Weekly")
            && created.contains(" 521 SI_FORMAT_INFOS SI_TOTAL = 1 1 SI_SOURCE_DOCUMENT_KIND = FullClient SI_FORMAT_KIND = FullClient SI_FORMAT = 0 "));
        assertEquals("deleted CI_INFOOBJECTS SI_ID = 700\n", schedule.changes.get(1));
    }

    @Test
    public void unknownPublicationGivesInvalidObjectID()
    {
        // An id that the resource does not hold must fail with InvalidObjectID and write nothing.
        Host.Result unknown = host.step(BASE + "&deltaId=0&objIds=999");
        assertTrue(Host.errorName(unknown.error), Host.errorName(unknown.error).contains("InvalidObjectID"));
        assertTrue(unknown.changes.isEmpty());
    }
}
