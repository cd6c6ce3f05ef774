// Stand-in for a report of an open report-engine document: its id and name.
package com.torvevia.rebean.wi;

public class Report
{
    private final String m_id, m_name;

    Report(String id, String name)
    {
        m_id = id;
        m_name = name;
    }

    public String getID() { return m_id; }
    public String getName() { return m_name; }
}
