/*
 * Keeps an ordered list of visible field names for each document, keyed by an Integer document id.
 * makeFieldVisible creates the list the first time it is needed and appends to it, so repeated
 * names are kept. makeFieldHidden removes a name. replaceField swaps one name for another at the
 * same position.
 */
package com.torvevia.clientaction.shared.publication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FilterViewState {
    private final Map filterTableState = new HashMap();

    List getVisibleFields(int docId) {
        String strDocId = Integer.toString(docId);
        // The int is turned into an Integer key, so 42 becomes Integer 42, which matches the keys
        // the mutators store. A known id returns the live list, so a caller's edits change the
        // stored state. An unknown id returns an immutable empty list.
        if (filterTableState.containsKey(Integer.valueOf(strDocId))) {
            return (List)filterTableState.get(Integer.valueOf(strDocId));
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    void makeFieldVisible(Integer docId, String showFieldName) {
        List visibleReportFields = (List)filterTableState.get(docId);
        if (visibleReportFields == null) {
            visibleReportFields = new ArrayList();
            filterTableState.put(docId, visibleReportFields);
        }

        visibleReportFields.add(showFieldName);
    }

    void makeFieldHidden(Integer docId, String hideFieldName) {
        List visibleReportFields = (List)filterTableState.get(docId);
        if (visibleReportFields != null) {
            // Passing a String selects remove(Object), which removes only the first occurrence; an
            // unknown document is ignored.
            visibleReportFields.remove(hideFieldName);
        }
    }

    void replaceField(Integer docId, String hideFieldName, String showFieldName) {
        List visibleReportFields = (List)filterTableState.get(docId);
        if (visibleReportFields == null) return;
 
        // When the document or hideFieldName is absent, nothing changes.
        int swapIndex = visibleReportFields.indexOf(hideFieldName);
        if (swapIndex == -1) return;
        
        visibleReportFields.remove(swapIndex);
        visibleReportFields.add(swapIndex, showFieldName);
    }

}
