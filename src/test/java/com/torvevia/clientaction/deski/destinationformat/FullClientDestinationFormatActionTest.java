/*
 * Tests the destination and format page of a full-client publication through a Host loaded from
 * deski-destinationformat.txt. Each test starts with a display step, and each later step goes
 * through next, which posts the display's ts together with the serializedBean handed out by the
 * previous step. The tests check how the FTP destination loads, how changing the format and then
 * scheduling rebuilds the destination list, what a system that forbids destinations shows, and
 * that a bad FTP port does not block the save.
 */
package com.torvevia.clientaction.deski.destinationformat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

public class FullClientDestinationFormatActionTest
{
    private static final String FILE = "src/test/resources/deski-destinationformat.txt";
    private static final String BASE = "/deski/destinationformat.do?deltaId=0&objIds=520&actId=340&ctx=standalone&appKind=InfoView";
    private Host host;
    private Host.Result display;

    @Before
    public void display() throws Exception
    {
        host = new Host(FILE, null);
        display = host.step(BASE);
    }

    private Host.Result next(Host.Result last, String params) throws Exception
    {
        // The bean text is URL-encoded so that characters such as + or = in the serialized form
        // survive the query string.
        return host.step(BASE + "&ts=" + display.attributes.get("ts") + "&serializedBean="
            + URLEncoder.encode((String) last.attributes.get("serializedBean"), "UTF-8") + params);
    }

    @Test
    public void displayLoadsTheFtpDestinationThenScheduleRebuildsTheDestinations() throws Exception
    {
        assertEquals("default", display.forwardName);
        DestinationFormatBean bean = (DestinationFormatBean) display.attributes.get("bean");
        // The page shows the password masked, yet the later save writes the stored password, so
        // the mask is never written back; %EXT% stays unexpanded in the file name.
        assertEquals("CrystalEnterprise.Ftp ftp.example.com:2121 reports/******** acct /out budget.%EXT% Pdf", bean.getDestinationName() + " "
            + bean.getFtpHost() + ":" + bean.getFtpPort() + " " + bean.getFtpUser() + "/" + bean.getFtpPassword() + " " + bean.getFtpAccount() + " "
            + bean.getFtpDirectory() + " " + bean.getFtpFilename() + " " + bean.getCurrentFormat());
        assertTrue(bean.isFtpAddExtension() && !bean.getIsDeliverPerUser() && !bean.isInboxUsersOverLimit());
        // names puts a space after every entry, and trim removes the last one so the string
        // compares exactly.
        assertEquals("Administrator Guest Finance Sales team", names(bean.getInboxUsers()) + names(bean.getInboxGroups()).trim());

        // Excel instead of PDF: no destination is ticked for it yet.
        Host.Result chgDest = next(display, "&cmdMultiFormat=chgDest&chgDocId=520&Pdf=false&Excel=true&selectedFormat=Excel");
        bean = (DestinationFormatBean) chgDest.attributes.get("bean");
        // A cmd of showOptions and a null destination name mean that Excel has no destination yet.
        assertEquals("showOptions Excel null", chgDest.attributes.get("cmd") + " " + bean.getCurrentFormat() + " " + bean.getDestinationName());

        // Disk and FTP are both ticked, but only the FTP directory is sent, so the host, port,
        // user and account must come from the loaded bean.
        Host.Result schedule = next(chgDest, "&chgDocId=520&selectedFormat=Excel&CrystalEnterprise.DiskUnmanaged=on&CrystalEnterprise.Ftp=on"
            + "&ftpDirectory=/archive&cleanup=true&okOrCancel=schedule");
        assertNull(schedule.error);
        assertEquals(1, schedule.changes.size());
        String saved = schedule.changes.get(0).replaceAll("\\s+", " ");
        // The rebuilt list holds two numbered entries, and the FTP output file joins the new
        // directory with the stored file name, /archive plus budget.%EXT%.
        assertTrue(saved, saved.contains("SI_DESTINATIONS SI_TOTAL = 2 1 SI_NAME = CrystalEnterprise.DiskUnmanaged SI_DEST_SCHEDULEOPTIONS SI_DELIVER_PER_USER = true"
            + " 2 SI_NAME = CrystalEnterprise.Ftp SI_DEST_SCHEDULEOPTIONS SI_SERVER_NAME = ftp.example.com SI_PORT = 2121 SI_USER_NAME = reports SI_PASSWORD = secret"
            + " SI_ACCOUNT = acct SI_OUTPUT_FILES SI_TOTAL = 1 1 = /archive/budget.%EXT%"));
        // cleanup=true becomes SI_CLEANUP, Excel is saved as format 1, and per-user delivery stays
        // false for the schedule itself while the disk entry has it true.
        assertTrue(saved, saved.contains("SI_DELIVER_PER_USER = false SI_CLEANUP = true") && saved.contains("SI_FORMAT_INFO SI_FORMAT = 1"));
        assertTrue(schedule.response, schedule.response.contains("\"done\""));

        // On a system that forbids destinations the page forwards with no destination plugins.
        Path forbidding = Files.createTempFile("deski-destinationformat", ".txt");
        forbidding.toFile().deleteOnExit();
        String text = new String(Files.readAllBytes(Paths.get(FILE)), StandardCharsets.UTF_8);
        // The copy differs from the original only in SI_CAN_SCHEDULE_TO_DEST, so any change in the
        // result comes from that flag.
        Files.write(forbidding, text.replace("SI_CAN_SCHEDULE_TO_DEST = true", "SI_CAN_SCHEDULE_TO_DEST = false").getBytes(StandardCharsets.UTF_8));
        Host.Result forbidden = new Host(forbidding.toString(), null).step(BASE);
        assertEquals("default", forbidden.forwardName);
        // The page still forwards normally; only the plugin list is left null.
        assertNull(((DestinationFormatBean) forbidden.attributes.get("bean")).getDestinationPlugins());
    }

    @Test
    public void aNonNumericFtpPortIsIgnoredAndTheRestSaved() throws Exception
    {
        // ftpPort 21x is not a number, yet the save must still go through and keep the new host.
        Host.Result schedule = next(display, "&chgDocId=520&selectedFormat=Pdf&CrystalEnterprise.Ftp=on&ftpPort=21x&ftpHost=ftp2.example.com&okOrCancel=schedule");
        assertNull(schedule.error);
        String saved = schedule.changes.get(0).replaceAll("\\s+", " ");
        // The port stays at the loaded 2121 while the new host is written.
        assertTrue(saved, saved.contains("SI_NAME = CrystalEnterprise.Ftp SI_DEST_SCHEDULEOPTIONS SI_SERVER_NAME = ftp2.example.com SI_PORT = 2121 "));
    }

    /**
     * Joins the names of the inbox entries, each followed by a single space.
     */
    private static String names(java.util.List inboxes)
    {
        StringBuilder names = new StringBuilder();
        for (Object box : inboxes)
            names.append(((DestinationFormatBean.InboxData) box).getName()).append(' ');
        return names.toString();
    }
}
