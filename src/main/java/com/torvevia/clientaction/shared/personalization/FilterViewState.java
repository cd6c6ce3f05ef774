/*
 * Holds, per document id, the ordered list of report field names shown in the filter table. Field
 * retrievers read these lists through getVisibleFields, while the show, hide and replace methods
 * edit them in place, creating a document's list on its first show.
 */
package com.torvevia.clientaction.shared.personalization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FilterViewState
{

    FilterViewState()
    {
        filterTableState = new HashMap();
    }

    List getVisibleFields(int docId)
    {
        String strDocId = Integer.toString(docId);
        // The int id is boxed to Integer so it matches the Integer keys that the other methods
        // store.
        if (filterTableState.containsKey(Integer.valueOf(strDocId)))
        {
            return (List)filterTableState.get(Integer.valueOf(strDocId));
        } else
        {
            return Collections.EMPTY_LIST;
        }
    }

    void makeFieldVisible(Integer docId, String showFieldName)
    {
        List visibleReportFields = (List)filterTableState.get(docId);
        if (visibleReportFields == null)
        {
            visibleReportFields = new ArrayList();
            filterTableState.put(docId, visibleReportFields);
        }
        // Appends without looking for an existing entry, so a name shown twice is listed twice.
        visibleReportFields.add(showFieldName);
    }

    void makeFieldHidden(Integer docId, String hideFieldName)
    {
        List visibleReportFields = (List)filterTableState.get(docId);
        if (visibleReportFields != null)
        {
            visibleReportFields.remove(hideFieldName);
        }
    }

    void replaceField(Integer docId, String hideFieldName, String showFieldName)
    {
        List visibleReportFields = (List)filterTableState.get(docId);
        if (visibleReportFields == null)
        {
            return;
        }
        // Keeps the position: with [a, b, c], replacing b by d gives [a, d, c]; an unknown
        // document or name leaves the list unchanged.
        int swapIndex = visibleReportFields.indexOf(hideFieldName);
        if (swapIndex == -1)
        {
            return;
        } else
        {
            visibleReportFields.remove(swapIndex);
            visibleReportFields.add(swapIndex, showFieldName);
            return;
        }
    }

    private final Map filterTableState;
}
