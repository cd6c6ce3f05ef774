/*
 * These tests cover the destination format step of a Webi schedule for document 500. The display
 * loads the stored mail destination into DestinationFormatBean and also returns it serialized. The
 * schedule request must send that serialized bean back, URL-encoded, together with the display's
 * ts and the chosen destinations and format, and it saves one change. A temporary copy of the
 * fixture with SI_CAN_SCHEDULE_TO_DEST set to false shows what happens when destinations are
 * forbidden, both at schedule time and at display time. names flattens inbox entries for
 * comparison.
 */
package com.torvevia.clientaction.webi.destinationformat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

public class WebiDestinationFormatActionTest
{
    private static final String FILE = "src/test/resources/webi-destinationformat.txt";
    private static final String BASE = "/webi/destinationformat.do?deltaId=0&objIds=500&actId=310&ctx=standalone&appKind=InfoView";
    /**
     * Two destinations are turned on, recipients are separated by ";", and okOrCancel=schedule
     * selects the save path. Document 500 is given as chgDocId.
     */
    private static final String SCHEDULE = "&chgDocId=500&selectedFormat=Webi&CrystalEnterprise.Smtp=on&CrystalEnterprise.DiskUnmanaged=on&Pdf=true"
        + "&smtpTo=carl@example.com;dan@example.com&smtpSubject=Sales&cleanup=true&okOrCancel=schedule";

    @Test
    public void displayLoadsTheMailDestinationThenScheduleRebuildsTheDestinations() throws Exception
    {
        Host host = new Host(FILE, null);
        Host.Result display = host.step(BASE);
        assertEquals("default", display.forwardName);
        DestinationFormatBean bean = (DestinationFormatBean) display.attributes.get("bean");
        assertEquals("CrystalEnterprise.Smtp", bean.getDestinationName());
        assertEquals("sales@example.com", bean.getSmtpSender());
        assertEquals("ann@example.com; bob@example.com", bean.getSmtpTo());
        assertEquals("sales.%EXT%", bean.getSmtpFilename());
        // The loaded recipients are shown joined by "; ", and the file name keeps its %EXT%
        // placeholder.
        assertTrue(bean.isSmtpAddExtension() && !bean.getIsDeliverPerUser() && bean.getSelectedFormats()[0].getIsSelected());
        assertEquals("[Administrator, Alice, Guest] [Finance, Sales team]", names(bean.getInboxUsers()) + " " + names(bean.getInboxGroups()));

        // The serialized bean is sent back as a query parameter, so it must be URL-encoded first.
        String serialized = URLEncoder.encode((String) display.attributes.get("serializedBean"), "UTF-8");
        Host.Result schedule = host.step(BASE + "&ts=" + display.attributes.get("ts") + "&serializedBean=" + serialized + "&isDeliverPerUser=true" + SCHEDULE);
        assertNull(schedule.error);
        assertEquals(1, schedule.changes.size());
        String saved = schedule.changes.get(0).replaceAll("\\s+", " ");
        // DiskUnmanaged is saved before Smtp. The sender and the message "Attached." are not in
        // the request, so they are carried over from what was loaded.
        assertTrue(saved, saved.contains("SI_DESTINATIONS SI_TOTAL = 2 1 SI_NAME = CrystalEnterprise.DiskUnmanaged SI_DEST_SCHEDULEOPTIONS SI_DELIVER_PER_USER = true"
            + " 2 SI_NAME = CrystalEnterprise.Smtp SI_DEST_SCHEDULEOPTIONS SI_SENDER_ADDRESS = sales@example.com SI_SUBJECT = Sales SI_MESSAGE = Attached."));
        assertTrue(saved, saved.contains("SI_TO_ADDRESSES SI_TOTAL = 2 1 = carl@example.com 2 = dan@example.com")
            && saved.contains("SI_EMBED_NAME = sales.%EXT%") && saved.contains("SI_DELIVER_PER_USER = true SI_CLEANUP = true"));
        assertTrue(saved, saved.contains("SI_FORMAT_INFO SI_FORMAT = 2"));
        assertTrue(schedule.response, schedule.response.contains("\"done\""));
    }

    @Test
    public void scheduleSavesNothingWhenTheSystemForbidsDestinations() throws Exception
    {
        // The copy is written to a temporary file, deleted on exit, so the shared fixture itself
        // is never changed.
        Path forbidding = Files.createTempFile("webi-destinationformat", ".txt");
        forbidding.toFile().deleteOnExit();
        String text = new String(Files.readAllBytes(Paths.get(FILE)), StandardCharsets.UTF_8);
        Files.write(forbidding, text.replace("SI_CAN_SCHEDULE_TO_DEST = true", "SI_CAN_SCHEDULE_TO_DEST = false").getBytes(StandardCharsets.UTF_8));
        // The page was shown while the system allowed destinations; it forbids them by the time of the schedule.
        Host.Result display = new Host(FILE, null).step(BASE);
        String serialized = URLEncoder.encode((String) display.attributes.get("serializedBean"), "UTF-8");
        // The display comes from the permissive fixture, while the schedule runs against the
        // forbidding copy. The schedule raises no error but gives an empty response, no forward
        // and no change.
        Host.Result schedule = new Host(forbidding.toString(), null).step(BASE + "&ts=" + display.attributes.get("ts") + "&serializedBean=" + serialized + SCHEDULE);
        assertNull(schedule.error);
        assertTrue(schedule.forwardName == null && schedule.response.isEmpty() && schedule.changes.isEmpty());

        // Shown on such a system, the page forwards with no destination plugins.
        Host.Result forbidden = new Host(forbidding.toString(), null).step(BASE);
        assertEquals("default", forbidden.forwardName);
        // Displayed on the forbidding system, the page still forwards to default, but with no
        // destination plugins in the bean.
        assertNull(((DestinationFormatBean) forbidden.attributes.get("bean")).getDestinationPlugins());
    }

    /**
     * Collects each inbox entry's name in list order, producing for example "[Finance, Sales
     * team]".
     */
    private static String names(java.util.List inboxes)
    {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (Object box : inboxes)
            names.add(((DestinationFormatBean.InboxData) box).getName());
        return names.toString();
    }
}
