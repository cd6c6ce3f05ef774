// Stand-in for an expression of a report-engine document's dictionary (see ReportDictionary).
package com.torvevia.rebean.wi;

public class ReportExpression
{
    private final String m_id, m_name;
    private final ObjectQualification m_qualification;
    private final DataSource m_source;

    ReportExpression(String id, String name, ObjectQualification qualification, DataSource source)
    {
        m_id = id;
        m_name = name;
        m_qualification = qualification;
        m_source = source;
    }

    public String getID() { return m_id; }
    public String getName() { return m_name; }
    public ObjectQualification getQualification() { return m_qualification; }
    /** The source of a data provider's object; null for other expressions. */
    public DataSource getDataSource() { return m_source; }
}
