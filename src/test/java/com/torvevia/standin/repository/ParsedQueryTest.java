// Part of the stand-in for the platform's repository server (its query language).
package com.torvevia.standin.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import org.junit.Test;

public class ParsedQueryTest {

    /** A map-backed row; names are looked up case-insensitively. */
    private static QueryRow row(Object... pairs) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put(((String) pairs[i]).toUpperCase(Locale.ROOT), pairs[i + 1]);
        }
        return name -> m.get(name.toUpperCase(Locale.ROOT));
    }

    private static final QueryContext CTX = new QueryContext() {
        public boolean isAllowed(QueryRow row, int principalId, int rightId) {
            return principalId == 12 && rightId == 3;
        }

        public Set<Integer> children(String relationCondition, String parentCondition) {
            return relationCondition.equals("SI_NAME='rel name'") && parentCondition.equals("SI_ID=12") ? Set.of(7) : Set.of();
        }
    };

    private static boolean m(String where, QueryRow r) {
        return ParsedQuery.parse("SELECT * FROM CI_INFOOBJECTS WHERE " + where).matches(r, CTX);
    }

    @Test
    public void andBindsTighterThanOrAndParenthesesNest() {
        QueryRow r = row("SI_KIND", "Folder", "SI_ID", 3, "SI_INSTANCE", false);
        assertTrue(m("SI_ID=9 AND SI_ID=8 OR SI_KIND='Folder'", r));
        assertFalse(m("SI_ID=9 and (SI_ID=8 or SI_KIND='Folder')", r));
        assertTrue(m("((SI_ID = 9) Or (si_kind='Folder'AND SI_ID=3))", r));
        assertTrue(m("SI_ID IN (1,3)AND SI_ID != -3 AND SI_ID >= 3 AND SI_ID <= 3 AND SI_ID > 2 AND SI_ID < 4", r));
        assertFalse(m("SI_MISSING != 1 OR SI_MISSING IN (1) OR SI_MISSING LIKE '%'", r));
        assertTrue(m("IsAllowed(12, 3) AND isallowed(12,3)", r));
        assertFalse(m("ISALLOWED(5, 3)", r));
        assertTrue(m("CHILDREN(\"SI_NAME='rel name'\", \"SI_ID=12\")", row("SI_ID", 7)));
        assertFalse(m("children(\"SI_NAME='rel name'\", \"SI_ID=12\")", r));
        assertTrue(ParsedQuery.parse("select static, SI_ID from CI_APPOBJECTS").matches(r, null));
    }

    @Test
    public void inWithIntsQuotedNumbersAndEmptyList() {
        QueryRow r = row("SI_ID", 3, "SI_NAME", "O'Brien", "SI_SIZE", 5L);
        assertTrue(m("SI_ID in ( 1 , 3 )", r));
        assertTrue(m("SI_ID IN ('1','3')", r));
        assertFalse(m("SI_ID IN (1,2)", r));
        assertFalse(m("SI_ID IN ()", r));
        assertTrue(m("SI_NAME IN ('x', 'O''Brien')", r));
        assertTrue(m("SI_NAME = \"O'Brien\"", r));
        assertTrue(m("SI_SIZE = '5' AND SI_SIZE='5.0' AND SI_SIZE != 'abc' AND SI_ID <> 4", r));
        assertFalse(m("SI_SIZE = 'abc'", r));
    }

    @Test
    public void likeWildcardsAndEscapes() {
        QueryRow r = row("SI_NAME", "a_b%c[d]e");
        assertTrue(m("SI_NAME LIKE 'a%'", r));
        assertTrue(m("SI_NAME LIKE 'a_b%'", r));
        assertTrue(m("SI_NAME LIKE 'a[_]b[%]c[[]d[]]e'", r));
        assertFalse(m("SI_NAME LIKE 'a[_]b[%]c[[]x[]]e'", r));
        assertFalse(m("SI_NAME LIKE 'axb%'", row("SI_NAME", "a_b")));
        assertFalse(m("SI_NAME LIKE 'a[_]b'", row("SI_NAME", "axb")));
        assertTrue(m("SI_NAME LIKE '_.*'", row("SI_NAME", "x.*")));
    }

    @Test
    public void typedComparisons() {
        Date t = new Date(1577934245000L);   // 2020-01-02 03:04:05 GMT
        QueryRow r = row("SI_ID", 5, "SI_INSTANCE", true, "SI_UPDATE_TS", t, "SI_CUID", "10",
                "SI_PROCESSINFO.SI_UNIVERSE_INFO", 2.5);
        assertTrue(m("SI_ID='5' AND SI_ID < '40' AND SI_ID > '4x' AND si_CUID = 10 AND SI_CUID < '9'", r));
        assertTrue(m("SI_INSTANCE=1 AND SI_INSTANCE='1' AND SI_INSTANCE='true' AND SI_INSTANCE > 'false'", r));
        assertFalse(m("SI_INSTANCE=0 OR SI_INSTANCE='0' OR SI_INSTANCE='FALSE'", r));
        assertTrue(m("SI_UPDATE_TS = '2020.01.02.03.04.05' AND SI_UPDATE_TS > '2020 01 02 03 04 04 999'", r));
        assertTrue(m("SI_UPDATE_TS < '2020 01 02 03 04 05 001'", r));
        assertTrue(m("SI_PROCESSINFO.SI_UNIVERSE_INFO > 2 AND SI_PROCESSINFO.SI_UNIVERSE_INFO < '2.75'", r));
    }

    @Test
    public void topTablesAndErrors() {
        ParsedQuery q = ParsedQuery.parse("Select TOP 0 SI_ID, SI_NAME from ci_infoobjects ,CI_APPOBJECTS,ci_systemobjs");
        assertEquals(0, q.top());
        assertEquals(Arrays.asList("CI_INFOOBJECTS", "CI_APPOBJECTS", "CI_SYSTEMOBJECTS"), q.tables());
        assertNull(q.order());
        assertEquals(-1, ParsedQuery.parse("SELECT * FROM CI_SYSTEMOBJECTS").top());
        assertEquals(25, ParsedQuery.parse("select top 25 * from CI_INFOOBJECTS where SI_ID=1").top());
        for (String bad : new String[] {"SELECT * CI_INFOOBJECTS", "SELECT * FROM CI_INFOOBJECTS WHERE",
                "SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME='x", "SELECT * FROM NOPE", "SELECT * FROM CI_INFOOBJECTS WHERE (SI_ID=1",
                "SELECT * FROM CI_INFOOBJECTS WHERE SI_ID 1", "SELECT * FROM CI_INFOOBJECTS ORDER SI_ID"}) {
            try {
                ParsedQuery.parse(bad);
                fail("parsed: " + bad);
            } catch (IllegalArgumentException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().contains(bad));
            }
        }
    }

    @Test
    public void topCutsTheResultButResultSizeCountsEveryMatch() throws Exception {
        InfoStore store = Repository.load("src/test/resources/webi-caching.txt").store(12);
        List<?> page = store.query("SELECT TOP 1 SI_ID FROM CI_APPOBJECTS WHERE SI_KIND='ClientAction' ORDER BY SI_ID DESC");
        assertEquals(1, page.size());
        assertEquals(3, ((InfoObjects) page).getResultSize());
        assertEquals(210, ((InfoObject) page.get(0)).getID());
    }

    @Test
    public void orderByMatchesKeysetPaging() {
        List<QueryRow> rows = new ArrayList<>();
        String[] names = {"b", "a", null, "B", "a", "c", "b"};
        for (int i = 0; i < names.length; i++) {
            rows.add(row("SI_NAME", names[i], "SI_ID", 10 - i));
        }
        ParsedQuery q = ParsedQuery.parse("SELECT SI_ID FROM CI_INFOOBJECTS ORDER BY SI_NAME, si_id asc");
        rows.sort(q.order());
        List<Object> seen = new ArrayList<>();
        rows.forEach(r -> seen.add(r.value("SI_NAME") + ":" + r.value("SI_ID")));
        assertEquals(Arrays.asList("null:8", "B:7", "a:6", "a:9", "b:4", "b:10", "c:5"), seen);
        // paging from each non-null row returns exactly the rows after it
        for (int i = 1; i < rows.size(); i++) {
            ParsedQuery page = ParsedQuery.parse("SELECT * FROM CI_INFOOBJECTS WHERE SI_NAME > '" + rows.get(i).value("SI_NAME")
                    + "' OR (SI_NAME = '" + rows.get(i).value("SI_NAME") + "' AND SI_ID > " + rows.get(i).value("SI_ID") + ")");
            for (int j = 0; j < rows.size(); j++) {
                assertEquals(i + "/" + j, j > i, page.matches(rows.get(j), null));
            }
        }
        rows.sort(ParsedQuery.parse("SELECT * FROM CI_INFOOBJECTS order by SI_NAME DESC, SI_ID Desc").order());
        assertEquals(5, rows.get(0).value("SI_ID"));
        assertEquals(8, rows.get(rows.size() - 1).value("SI_ID"));
        assertTrue(ParsedQuery.compareValues(false, true) < 0);
        assertTrue(ParsedQuery.compareValues(new Date(1), new Date(2)) < 0);
        assertTrue(ParsedQuery.compareValues(9, 10L) < 0);
        assertTrue(ParsedQuery.compareValues(null, 0) < 0);
    }
}
