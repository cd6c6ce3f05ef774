/*
 * Checks the manage action's commands, chosen by cmd, with a fresh Host per test loaded from the
 * webintelligence-manage resource file. An empty cmd shows the stored settings in manageForm.
 * cmd=format opens one format option in formatForm, formatSubmit changes it, and cmd=submit with
 * the display's ts writes the settings and the format options in one change. cmd=reset shows the
 * default values, and a submit whose ts does not match fails with OriginalObjectHasChanged and
 * writes nothing.
 */
package com.torvevia.clientaction.webintelligence.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import org.junit.Before;
import org.junit.Test;

public class WebIntelligenceManageActionTest
{
    private static final String BASE = "/webintelligence/manage.do?deltaId=0&actId=320&ctx=standalone&appKind=InfoView";
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/webintelligence-manage.txt", null);
    }

    @Test
    public void displayEditOneFormatThenSubmitSavesFormatsAndSettings()
    {
        Host.Result display = host.step(BASE + "&cmd=");
        WebIntelligenceManageBean form = (WebIntelligenceManageBean) display.attributes.get("manageForm");
        assertTrue(form.getEmbeddedImageMaxSize() == 2048 && form.getWebiPageVRecordsLimit() == 1000 && !form.isWebiAutosaveEnable());
        assertEquals("bold", form.getFormat(0).getFontSelection());

        Host.Result format = host.step(BASE + "&cmd=format&formatOptionId=2");
        assertEquals("format", format.forwardName);
        assertEquals(255, ((WebIntelligenceManageFormatBean) format.attributes.get("formatForm")).getForeBlue());
        // The result of formatSubmit is not checked here; its effect shows in the later submit, as
        // the entry with SI_DATA_OPTION = 2 that has a red foreground, underline and the default
        // background.
        host.step(BASE + "&cmd=formatSubmit&formatOptionId=2&listFonts=italic&chkUnderln=on&foreR=255&foreG=0&foreB=0&chkBackDefault=on");

        Host.Result submit = host.step(BASE + "&cmd=submit&ts=" + display.attributes.get("ts") + "&imgMaxSize=4096&webiPageVRecordsLimit=500&webiAutosaveEnable=on");
        assertEquals(null, submit.error);
        String saved = submit.changes.get(0).replaceAll("\\s+", " ");
        assertTrue(saved, saved.contains("WEBI_EMBEDDED_IMAGE_SIZE = \"4096\" WEBI_AUTOSAVE_ENABLE = \"true\" WEBI_PAGE_VRECORDS_LIMIT = \"500\" WEBI_PAGE_HRECORDS_LIMIT = \"1000\""));
        // Settings not posted in the submit, such as the page width and the autosave clean delay,
        // are still written with values.
        assertTrue(saved, saved.contains("WEBI_WEB_PAGE_MIN_WITDH = \"40000\"") && saved.contains("WEBI_AUTOSAVE_CLEAN_TIMEDELAY = \"172800\""));
        assertTrue(saved, saved.contains("3 SI_DATA_OPTION = 2 SI_FONT_SELECTION = 2 SI_FORE_RED = 255 SI_FORE_GREEN = 0 SI_FORE_BLUE = 0 SI_BACK_DEFAULT = true SI_UNDERLINE = true"));
        // The first format option, which this test never edits, is written in the same change.
        assertTrue(saved, saved.contains("1 SI_DATA_OPTION = 0 SI_FONT_SELECTION = 1 SI_FORE_RED = 0 SI_FORE_GREEN = 128"));
        assertTrue(submit.response, submit.response.contains("\"done\""));
    }

    @Test
    public void resetShowsTheDefaultsAndAStaleTimeStampSavesNothing()
    {
        host.step(BASE + "&cmd=");
        WebIntelligenceManageBean reset = (WebIntelligenceManageBean) host.step(BASE + "&cmd=reset").attributes.get("manageForm");
        assertTrue(reset.getEmbeddedImageMaxSize() == 1024 && reset.isWebiAutosaveEnable() && reset.getWebiAutosaveSaveTimedelay() == 600);

        // ts=1 differs from the stored time stamp, so the submit is refused before anything is
        // written.
        Host.Result stale = host.step(BASE + "&cmd=submit&ts=1&imgMaxSize=4096");
        assertTrue(Host.errorName(stale.error), Host.errorName(stale.error).contains("OriginalObjectHasChanged"));
        assertTrue(stale.changes.isEmpty());
    }
}
