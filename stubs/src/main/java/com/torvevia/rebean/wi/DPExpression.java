// Stand-in for an object of a data provider in a report-engine document's dictionary.
package com.torvevia.rebean.wi;

public class DPExpression extends ReportExpression
{
    private final DataProvider m_dp;

    DPExpression(String id, String name, ObjectQualification qualification, DataSource source, DataProvider dp)
    {
        super(id, name, qualification, source);
        m_dp = dp;
    }

    public DataProvider getDP() { return m_dp; }
}
