// Stand-in for the reports of an open report-engine document, read from the document's
// repository entry: its STANDIN_REPORTS array, SI_NAME and SI_ID each (the id is the name when
// SI_ID is absent).
package com.torvevia.rebean.wi;

import com.crystaldecisions.celib.properties.PropertyBag;

import java.util.ArrayList;
import java.util.List;

public class Reports
{
    private final List<Report> m_reports = new ArrayList<Report>();

    Reports(PropertyBag array)
    {
        for (int i = 1; array != null && i <= array.arraySize(); i++)
        {
            PropertyBag report = array.getPropertyBag(String.valueOf(i));
            String name = report.getString("SI_NAME");
            String id = report.getString("SI_ID");
            m_reports.add(new Report(id != null ? id : name, name));
        }
    }

    public int getCount() { return m_reports.size(); }
    public Report getItem(int index) { return m_reports.get(index); }
}
