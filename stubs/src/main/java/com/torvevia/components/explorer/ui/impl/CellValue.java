// Stand-in for the portal's list component: the rendered content of a cell.
package com.torvevia.components.explorer.ui.impl;

import java.io.Serializable;

public class CellValue implements Serializable
{
    private static final long serialVersionUID = 1L;

    public enum ValueType { Text, Custom }

    private final ValueType m_type;
    private final String m_value;

    public CellValue(ValueType type, String value)
    {
        m_type = type;
        m_value = value;
    }

    public ValueType getType() { return m_type; }
    public String getValue() { return m_value; }
    public String toString() { return m_value; }
}
