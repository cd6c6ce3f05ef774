// Stand-in for a data provider (query) of an open report-engine document: its id and name, read
// from the document's repository entry (its STANDIN_DATA_PROVIDERS array, SI_ID and SI_NAME each).
package com.torvevia.rebean.wi;

import com.crystaldecisions.celib.properties.PropertyBag;

public class DataProvider
{
    private final String m_id, m_name;

    DataProvider(String id, String name)
    {
        m_id = id;
        m_name = name;
    }

    public String getID() { return m_id; }
    public String getName() { return m_name; }

    /** The document's data provider of the id; one named by its id when the document lists none. */
    static DataProvider of(PropertyBag document, String id)
    {
        PropertyBag all = document.getPropertyBag("STANDIN_DATA_PROVIDERS");
        for (int i = 1; all != null && i <= all.arraySize(); i++)
        {
            PropertyBag dp = all.getPropertyBag(String.valueOf(i));
            if (id.equals(dp.getString("SI_ID")))
                return new DataProvider(id, dp.getString("SI_NAME"));
        }
        return new DataProvider(id, id);
    }
}
