// Stand-in for the data providers (queries) of an open report-engine document, read from the
// document's repository entry: its STANDIN_DATA_PROVIDERS array, SI_ID and SI_NAME each.
package com.torvevia.rebean.wi;

import com.crystaldecisions.celib.properties.PropertyBag;

import java.util.ArrayList;
import java.util.List;

public class DataProviders
{
    private final List<DataProvider> m_items = new ArrayList<DataProvider>();

    DataProviders(PropertyBag document)
    {
        PropertyBag all = document.getPropertyBag("STANDIN_DATA_PROVIDERS");
        for (int i = 1; all != null && i <= all.arraySize(); i++)
            m_items.add(DataProvider.of(document, all.getPropertyBag(String.valueOf(i)).getString("SI_ID")));
    }

    public int getCount() { return m_items.size(); }
    public DataProvider getItem(int index) { return m_items.get(index); }
}
