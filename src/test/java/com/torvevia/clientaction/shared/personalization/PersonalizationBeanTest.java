/*
 * These tests drive the personBean page for object 910 through a Host loaded from a fixture file:
 * first a display, then refresh requests that add or rename targets and filter fields, then an
 * update whose saved change text is inspected. The shown helper reduces the rendered list HTML to
 * one compact string, so a whole page state can be compared in a single assertion. logOn builds a
 * fresh Host before each test. Edits therefore carry over between steps within one test but never
 * between tests.
 */
package com.torvevia.clientaction.shared.personalization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvevia.standin.host.Host;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

public class PersonalizationBeanTest
{
    /**
     * Appended to the display and refresh requests so that page.lists holds both list renderings
     * that shown reads.
     */
    private static final String LISTS = "&list=globalTargetURE&list=filterRecipientMappingURE";
    private static final String REFRESH = "personBean?objIds=910&isFormSubmit=true&listEvent=Refresh" + LISTS;
    /**
     * Four alternatives: group 1 is a plain text cell such as a document name, group 2 is a
     * selected combo value, and group 3 is a text input's value. The fourth alternative has no
     * group and marks the start of the next column's table.
     */
    private static final Pattern SHOWN = Pattern.compile("URENormalText\">([^<]*)<|selected value=\"([^\"]*)\"|type=\"text\" id=\"[^\"]*\" value=\"([^\"]*)\"|\\| <TABLE");
    private Host host;

    @Before
    public void logOn() throws Exception
    {
        host = new Host("src/test/resources/shared-personalization.txt", null);
    }

    /** Each document row of the two lists, with what each column shows (targets; field names | enterprise | dynamic). */
    private static String shown(Host.Result page)
    {
        StringBuilder b = new StringBuilder();
        // The lists are joined first, so matches come out in page order. The chained test maps
        // group 1 to "; name", group 2 to " value", group 3 to " [value]", and the column break to
        // " |". For example, a Budget row with the target Region reads "; Budget | Region".
        for (Matcher m = SHOWN.matcher(String.join("", page.lists)); m.find(); )
            b.append(m.group(1) != null ? "; " + m.group(1) : m.group(2) != null ? " " + m.group(2) : m.group(3) != null ? " [" + m.group(3) + "]" : " |");
        return b.toString();
    }

    @Test
    public void listsTheSavedFieldsThenNamesANewFieldAndSavesTheMappings()
    {
        Host.Result display = host.step("personBean?objIds=910" + LISTS);
        // Read as: the targets list (Budget targets Region, Forecast has none), then the mapping
        // list, whose rows give fields, then enterprise, then dynamic columns.
        assertEquals("; Budget | Region Add; Forecast | Add; Budget | [Country] [Manager] | Department | Not Specified Mail; Forecast | | |", shown(display));

        // A filter field with an empty name is added to 611, and target Region of 610 is changed
        // to Remove. The next assertion shows that Region no longer appears among the targets.
        host.step(REFRESH + "&addFilterFieldDocId=611&addFilterFieldNewFieldName=foo&changeGlobalTargetDocId=610&changeGlobalTargetOldName=Region"
            + "&changeGlobalTargetNewName=Remove");
        // The field added without a name is addressed by an empty old field name, and here it is
        // named Store.
        Host.Result named = host.step(REFRESH + "&changeFilterFieldDocId=611&changeFilterFieldOldFieldName=&changeFilterFieldNewFieldName=Store");
        assertEquals("; Budget | Add; Forecast | Add; Budget | [Country] [Manager] | Department | Not Specified Mail"
            + "; Forecast | [Store] | Not Specified | Not Specified", shown(named));

        // The combo parameters pick Region as the enterprise value and Login as the dynamic value
        // for Store, the only field of 611.
        Host.Result save = host.step("personBean.update?objIds=910&isFormSubmit=true&EntRecMapComboTfR611F0=Region&DynRecMapComboTfR611F0=Login");
        assertEquals("done", save.outcome);
        // Whitespace is collapsed so that the multi-line change text can be matched against
        // single-spaced expectations.
        String saved = save.changes.get(0).replaceAll("\\s+", " ");
        assertTrue(saved, saved.contains("SI_DOCUMENT_ID = 610 SI_SOURCE_DOCUMENT_ID = 610 SI_VARIABLE_MAPPINGS SI_TOTAL = 1 1 SI_PROFILE_ID = 31 "
            + "SI_VARIABLE_NAME = Country 2 SI_DOCUMENT_ID = 611 SI_SOURCE_DOCUMENT_ID = 611 SI_VARIABLE_MAPPINGS SI_TOTAL = 1 1 SI_PROFILE_ID = 30 "
            + "SI_VARIABLE_NAME = Store SI_DYNAMIC_RECIPIENTS_PROFILE_VALUE_MAPPINGS"));
        assertTrue(saved, saved.contains("SI_VARIABLE_NAME = Manager SI_PROVIDER_COLUMN_INDEX = 2 2 SI_SOURCE_DOCUMENT_ID = 611 "
            + "SI_VARIABLE_MAPPINGS SI_TOTAL = 1 1 SI_INDEX = 1 SI_VARIABLE_NAME = Store SI_PROVIDER_COLUMN_INDEX = 1"));
    }

    @Test
    public void anUnknownDocumentInAnAddOrChangeRequestIsIgnored()
    {
        // The snapshot is taken before the edit. Every add and change below names document 999,
        // which the page must ignore without raising an error.
        String before = shown(host.step("personBean?objIds=910" + LISTS));
        Host.Result edit = host.step(REFRESH + "&addGlobalTargetDocId=999&addGlobalTargetNewName=Department&changeGlobalTargetDocId=999"
            + "&changeGlobalTargetOldName=Region&changeGlobalTargetNewName=Department&addFilterFieldDocId=999&addFilterFieldNewFieldName=foo"
            + "&changeFilterFieldDocId=999&changeFilterFieldOldFieldName=Country&changeFilterFieldNewFieldName=Region");
        assertNull(edit.error);
        assertEquals(before, shown(edit));
    }
}
