// Stand-in for the source (universe) a report-engine document's data provider reads.
package com.torvevia.rebean.wi;

public class DataSource
{
    private final String m_id;

    DataSource(String id) { m_id = id; }

    public String getID() { return m_id; }
}
