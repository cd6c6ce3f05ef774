/*
 * Drives the dynamic-recipients data provider bean through a publication's form. The steps
 * initialise it, list available, selected and excluded recipients, move entries between lists,
 * search, switch report, data provider and columns, and save. State built up across steps lives in
 * one host, so the steps in each test depend on their order. The update writes everything gathered
 * so far as one change and answers with a script calling the parent back with the deltaId. A
 * publication without a read-recipients handler gets one added on its first save.
 */
package com.torvevia.clientaction.shared.dataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.publisher.dynamicrecipients.Internal.DocumentDataProvider;
import com.torvevia.standin.host.Host;

import org.junit.Before;
import org.junit.Test;

public class SharedDataProviderBeanTest
{
    private static final String FILE = "src/test/resources/shared-dataprovider.txt";
    private static final String PAGE = "sharedDataProviderBean?deltaId=700&objIds=900";
    private static final String FORM = PAGE + "&isFormSubmit=true";
    /**
     * Each list parameter names a list to render, and the lists come back in the order named, so
     * index 0 is the first one asked for.
     */
    private static final String SELECTED = "&list=selectedPrincipalsUreParameters", EXCLUDED = "&list=excludedPrincipalsUreParameters";
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host(FILE, null);
    }

    private Host.Result start(String lists)
    {
        // initDP=true with the provider class name starts the bean; the lists argument is appended
        // so each test chooses which lists are rendered.
        return host.step(PAGE + "&initDP=true&appKind=InfoView&class=" + DocumentDataProvider.class.getName() + lists);
    }

    /** A list's rows, without its title and headers. */
    private static String rows(Host.Result page, int list)
    {
        // Drops the title and header by removing the first two lines: without DOTALL, each .*
        // stops at a newline.
        return page.lists.get(list).replaceFirst(".*\n.*\n", "");
    }

    private static String saved(Host.Result update)
    {
        // Literal backslash-n sequences become spaces before whitespace collapses, so escaped line
        // breaks in the change text compare like real ones.
        return update.changes.get(0).replace("\\n", " ").replaceAll("\\s+", " ");
    }

    @Test
    public void listsMovesSearchesAndStoresTheRecipients() throws Exception
    {
        Host.Result display = start("&list=availablePrincipalsUreParameters" + SELECTED + EXCLUDED);
        SharedDataProviderBean bean = (SharedDataProviderBean) display.bean;
        assertEquals("Staff list: Login, FullName, Mail", bean.getReportName() + ": " + bean.getRecipientIdColumn() + ", "
            + bean.getRecipientFullNameColumn() + ", " + bean.getRecipientEmailColumn());
        assertEquals("  | u1 | Ann Lee | ann@example.org\n  | u2 | Bob Ray | bob@example.org\n  | u3 | Cy Raynor | cy@example.org\n", rows(display, 0));
        assertEquals("  | u1\n", rows(display, 1));
        assertEquals("  | u3\n", rows(display, 2));

        // A selection entry is id;full name;mail with + for spaces. After adding, u2 shows with
        // its full name, while u1, listed from the start, shows only its id.
        Host.Result add = host.step(FORM + "&command=addToSelected&availableSelection=u2;Bob+Ray;bob@example.org&listEvent=Refresh" + SELECTED);
        assertEquals("  | u1\n  | u2 - Bob Ray\n", rows(add, 0));
        // Removing u3, the only excluded entry, leaves the excluded list empty.
        Host.Result remove = host.step(FORM + "&command=removeFromExclude&excludedSelection=u3&listEvent=Refresh" + EXCLUDED);
        assertEquals("", rows(remove, 0));
        // CustomSearch:FullName:ray filters on the FullName column. Bob Ray and Cy Raynor match
        // while Ann Lee does not, so the match is by substring and ignores case.
        Host.Result search = host.step(FORM + "&dpName=Staff&listEvent=CustomSearch:FullName:ray&list=availablePrincipalsUreParameters");
        assertEquals("  | u2 | Bob Ray | bob@example.org\n  | u3 | Cy Raynor | cy@example.org\n", rows(search, 0));

        // The saved change reflects the steps above: document 600, source Staff, selected u1 and
        // u2, and an empty excluded list.
        Host.Result update = host.step("sharedDataProviderBean.update?deltaId=700&objIds=900&isFormSubmit=true");
        assertTrue(update.response, update.response.contains("parent.dataProviderSubmit('700')"));
        String delta = saved(update);
        assertTrue(delta, delta.contains("SI_DYNAMIC_DATA_DOCUMENT_ID = 600 SI_SOURCE_NAME = Staff SI_DYNAMIC_RECIPIENTS SI_TOTAL = 2 1 = u1 2 = u2 "
            + "SI_EXCLUDED_DYNAMIC_RECIPIENTS SI_TOTAL = 0"));
        assertTrue(delta, delta.contains("SI_INDEX = 3 SI_NAME = Mail SI_PER_DOC_MAPPINGS SI_TOTAL = 1 1 SI_SOURCE_DOCUMENT_ID = 600"));

        // A publication with no recipient-reading handler yet: its first save stores the data provider.
        host = new Host(FILE, null);
        // reportId=600 is passed in the initial request, and the handler saved for 901 carries
        // that document id.
        host.step("sharedDataProviderBean?deltaId=700&objIds=901&initDP=true&appKind=InfoView&reportId=600&class=" + DocumentDataProvider.class.getName());
        update = host.step("sharedDataProviderBean.update?deltaId=700&objIds=901&isFormSubmit=true");
        assertTrue(update.response, update.response.contains("parent.dataProviderSubmit('700')"));
        delta = saved(update);
        // The change for object 901 adds a one-entry handler list holding the provider class name
        // and document 600.
        assertTrue(delta, delta.contains("AC901 = \" SI_ID = 901") && delta.contains("SI_ON_READ_RECIPIENTS SI_TOTAL = 1 1 SI_PLUGIN_CLASS_NAME = "
            + DocumentDataProvider.class.getName() + " SI_DYNAMIC_DATA_DOCUMENT_ID = 600"));
    }

    @Test
    public void anotherReportSourceAndColumnsReplaceTheRecipientsAndMappings()
    {
        // Empty lists argument: this test reads only the bean and the saved change, not rendered
        // lists.
        start("");
        // The refresh steps build on one another in order: changeReport picks report 601,
        // changedpName picks its data provider Buyers, and changeColumn sets the id and full-name
        // columns.
        host.step(PAGE + "&refresh=changeReport&reportId=601");
        SharedDataProviderBean bean = (SharedDataProviderBean) host.step(PAGE + "&refresh=changedpName&dpName=Buyers").bean;
        // After the data provider change the id column reads Id, taken from the new source in
        // place of the earlier Login.
        assertEquals("Customers Buyers Id", bean.getReportName() + " " + bean.getReportDPName() + " " + bean.getRecipientIdColumn());
        host.step(PAGE + "&refresh=changeColumn&recipientIdColumn=Email&recipientFullNameColumn=Name&useEntireList=true");

        // The saved recipient and excluded lists are empty, and the mappings are rebuilt for
        // columns Id, Name and Email at indexes 1 to 3.
        String delta = saved(host.step("sharedDataProviderBean.update?deltaId=700&objIds=900&isFormSubmit=true"));
        assertTrue(delta, delta.contains("SI_DYNAMIC_DATA_DOCUMENT_ID = 601 SI_SOURCE_NAME = Buyers SI_DYNAMIC_RECIPIENTS SI_TOTAL = 0 "
            + "SI_EXCLUDED_DYNAMIC_RECIPIENTS SI_TOTAL = 0 SI_DYNAMIC_RECIPIENTS_PROFILE_VALUE_MAPPINGS SI_NAME = Email SI_FULL_NAME = Name"));
        assertTrue(delta, delta.contains("SI_NAME = Id 2 SI_INDEX = 2 SI_NAME = Name 3 SI_INDEX = 3 SI_NAME = Email"));
    }

    @Test
    public void aRecipientAlreadyListedKeepsItsEntryAndIsReported()
    {
        start("");
        // Two entries separated by an encoded tab. u1 is already selected, so it is skipped and
        // named in the error, while u2 is added; its mail part x does not show in the list.
        Host.Result add = host.step(FORM + "&command=addToSelected&availableSelection=u1;Ann+Lee;ann@example.org%09u2;Bob+Ray;x&listEvent=Refresh" + SELECTED);
        assertEquals("  | u1\n  | u2 - Bob Ray\n", rows(add, 0));
        assertEquals("Already listed: u1", ((SharedDataProviderBean) add.bean).getSelectedExcludedError());

        // Entries here carry only an id, or an id and a name. u3 is already excluded and reported,
        // while u2 is excluded without error even though it is selected, so this duplicate check
        // covers only the excluded list.
        Host.Result exclude = host.step(FORM + "&command=addToExclude&availableSelection=u3;Cy%09u2&listEvent=Refresh" + EXCLUDED);
        assertEquals("  | u3\n  | u2\n", rows(exclude, 0));
        assertEquals("Already listed: u3", ((SharedDataProviderBean) exclude.bean).getSelectedExcludedError());
    }
}
