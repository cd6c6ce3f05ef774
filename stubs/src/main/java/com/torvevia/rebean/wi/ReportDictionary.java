// Stand-in for the dictionary of an open report-engine document, read from the document's
// repository entry: its STANDIN_DICTIONARY array of expressions, each with SI_ID, SI_NAME,
// STANDIN_QUALIFICATION (DIMENSION, DETAIL or MEASURE; DIMENSION when absent) and, for an object of
// a data provider, STANDIN_DATA_PROVIDER (the provider's SI_ID) and STANDIN_DATA_SOURCE (its
// source's id).
package com.torvevia.rebean.wi;

import com.crystaldecisions.celib.properties.PropertyBag;

import java.util.ArrayList;
import java.util.List;

public class ReportDictionary
{
    private final List<ReportExpression> m_expressions = new ArrayList<ReportExpression>();

    ReportDictionary(PropertyBag document)
    {
        PropertyBag all = document.getPropertyBag("STANDIN_DICTIONARY");
        for (int i = 1; all != null && i <= all.arraySize(); i++)
        {
            PropertyBag e = all.getPropertyBag(String.valueOf(i));
            String q = e.getString("STANDIN_QUALIFICATION");
            ObjectQualification qualification = q == null ? ObjectQualification.DIMENSION : ObjectQualification.valueOf(q);
            String dp = e.getString("STANDIN_DATA_PROVIDER");
            m_expressions.add(dp == null ? new ReportExpression(e.getString("SI_ID"), e.getString("SI_NAME"), qualification, null)
                : new DPExpression(e.getString("SI_ID"), e.getString("SI_NAME"), qualification, new DataSource(e.getString("STANDIN_DATA_SOURCE")), DataProvider.of(document, dp)));
        }
    }

    public int getChildCount() { return m_expressions.size(); }
    public ReportExpression getChildAt(int index) { return m_expressions.get(index); }
}
