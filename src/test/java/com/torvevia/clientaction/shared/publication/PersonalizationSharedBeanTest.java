/*
 * These tests exercise the personCRBean page for publications 900 and 901. They display the
 * targets and field-mapping lists, apply add and rename edits through refresh requests, and check
 * the change text written by update. shown turns the joined list HTML into one line of document
 * names, selected combo values and column breaks. Each test starts from a fresh Host, so fixture
 * state does not leak between tests. Unlike the document page, this page's fields show as combo
 * selections, so no text-input alternative is matched.
 */
package com.torvevia.clientaction.shared.publication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

public class PersonalizationSharedBeanTest
{
    private static final String LISTS = "&list=globalTargetURE&list=filterRecipientMappingURE";
    private static final String REFRESH = "personCRBean?objIds=900&isFormSubmit=true&listEvent=Refresh" + LISTS;
    /**
     * Three alternatives: a plain text cell (group 1), a selected combo value (group 2), and a
     * column break that has no group.
     */
    private static final Pattern SHOWN = Pattern.compile("URENormalText\">([^<]*)<|selected value=\"([^\"]*)\"|\\| <TABLE");
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/shared-publication.txt", null);
    }

    /** Each document row of the two lists, with what each column's combos show (targets; fields | enterprise | dynamic). */
    private static String shown(Host.Result page)
    {
        StringBuilder b = new StringBuilder();
        for (Matcher m = SHOWN.matcher(String.join("", page.lists)); m.find(); )
            b.append(m.group(1) != null ? "; " + m.group(1) : m.group(2) != null ? " " + m.group(2) : " |");
        return b.toString();
    }

    @Test
    public void listsTheFieldsAndTargetsThenEditsAndSavesThem()
    {
        Host.Result display = host.step("personCRBean?objIds=900" + LISTS);
        // The Sales row maps fields Country - Query 1 and City - Query 1, with Department and Not
        // Specified as enterprise values and Not Specified and Region as dynamic values.
        assertEquals("; Sales | Region Add; Stock | Add; Sales | Country - Query 1 City - Query 1 | Department Not Specified | Not Specified Region"
            + "; Stock | | |", shown(display));

        // A single refresh carries three edits: target Department is added to 601, Country - Query
        // 1 on 600 is renamed to Quarter, and Warehouse - Query 1 is added to 601. The + signs
        // encode spaces.
        Host.Result edit = host.step(REFRESH + "&addGlobalTargetDocId=601&addGlobalTargetNewName=Department&changeFilterFieldDocId=600"
            + "&changeFilterFieldOldFieldName=Country+-+Query+1&changeFilterFieldNewFieldName=Quarter&addFilterFieldDocId=601&addFilterFieldNewFieldName=Warehouse+-+Query+1");
        assertEquals("; Sales | Region Add; Stock | Department Add; Sales | Quarter City - Query 1 | Department Not Specified | Not Specified Region"
            + "; Stock | Warehouse - Query 1 | Not Specified | Not Specified", shown(edit));

        // Each combo parameter names a document after R and a field position after F. For example,
        // R601F0 is Warehouse - Query 1, the only field of 601.
        Host.Result save = host.step("personCRBean.update?objIds=900&isFormSubmit=true&EntRecMapComboTfR601F0=Region&DynRecMapComboTfR601F0=Mail&DynRecMapComboTfR600F1=Login");
        assertEquals("done", save.outcome);
        String saved = save.changes.get(0).replaceAll("\\s+", " ");
        // The renamed field Quarter is saved with multilingual id V1, while the field added to 601
        // is saved with DP0.DO1, as the next assertion shows.
        assertTrue(saved, saved.contains("SI_DOCUMENT_ID = 600 SI_SOURCE_DOCUMENT_ID = 600 SI_VARIABLE_MAPPINGS SI_TOTAL = 2 1 SI_PROFILE_ID = 30 "
            + "2 SI_PROFILE_ID = 31 SI_VARIABLE_NAME = Quarter SI_MULTILINGUAL_VARIABLE_ID = V1"));
        assertTrue(saved, saved.contains("SI_DOCUMENT_ID = 601 SI_SOURCE_DOCUMENT_ID = 601 SI_VARIABLE_MAPPINGS SI_TOTAL = 2 1 SI_PROFILE_ID = 31 "
            + "2 SI_PROFILE_ID = 30 SI_VARIABLE_NAME = Warehouse - Query 1 SI_MULTILINGUAL_VARIABLE_ID = DP0.DO1"));
        assertTrue(saved, saved.contains("SI_VARIABLE_NAME = City - Query 1 SI_PROVIDER_COLUMN_INDEX = 1"));
        assertTrue(saved, saved.contains("SI_SOURCE_DOCUMENT_ID = 601 SI_VARIABLE_MAPPINGS SI_TOTAL = 1 1 SI_INDEX = 1 "
            + "SI_VARIABLE_NAME = Warehouse - Query 1 SI_PROVIDER_COLUMN_INDEX = 2"));
    }

    @Test
    public void aDeletedProfileAmongADocumentsTargetsLeavesTheOthersSelected()
    {
        // The display must come before the update. The update posts no combo values, yet 601 still
        // keeps its remaining target profile 31.
        host.step("personCRBean?objIds=901");
        String saved = host.step("personCRBean.update?objIds=901&isFormSubmit=true").changes.get(0).replaceAll("\\s+", " ");
        assertTrue(saved, saved.contains("SI_DOCUMENT_ID = 601 SI_SOURCE_DOCUMENT_ID = 601 SI_VARIABLE_MAPPINGS SI_TOTAL = 1 1 SI_PROFILE_ID = 31 "));
    }

    @Test
    public void anUnknownDocumentInAnAddOrChangeRequestIsIgnored()
    {
        // Each edit targets unknown document 999, so the page must show exactly what it showed
        // before, with no error.
        String before = shown(host.step("personCRBean?objIds=900" + LISTS));
        Host.Result edit = host.step(REFRESH + "&addGlobalTargetDocId=999&addGlobalTargetNewName=Department&changeGlobalTargetDocId=999"
            + "&changeGlobalTargetOldName=Region&changeGlobalTargetNewName=Department&addFilterFieldDocId=999&addFilterFieldNewFieldName=Quarter"
            + "&changeFilterFieldDocId=999&changeFilterFieldOldFieldName=Country+-+Query+1&changeFilterFieldNewFieldName=Quarter");
        assertNull(edit.error);
        assertEquals(before, shown(edit));
    }
}
