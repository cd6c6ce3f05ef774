// Stand-in for a prompt value of the report engine: the value and its row index in the prompt's
// list of values ("" for a typed value).
package com.torvevia.rebean.wi;

public class ValueFromLov
{
    private final String m_rowIndex, m_value;

    public ValueFromLov(String rowIndex, String value)
    {
        m_rowIndex = rowIndex;
        m_value = value;
    }

    public String getRowIndex() { return m_rowIndex; }
    public String getValue() { return m_value; }
}
