// Stand-in for the portal's list component: a column names the repository properties it needs,
// fills each row's DataNode from its object and renders the row's cell.
package com.torvevia.components.explorer.model.impl;

import com.torvevia.components.explorer.model.IColumn;
import com.torvevia.components.explorer.model.ILocalizable;
import com.torvevia.components.explorer.ui.impl.CellValue;
import com.torvevia.components.explorer.ui.impl.UINode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseColumn implements IColumn, Serializable
{
    private static final long serialVersionUID = 1L;
    private final ColumnInfo m_info;
    private final List m_properties = new ArrayList();
    private final List m_tables = new ArrayList();
    private ILocalizable m_localizable;

    protected BaseColumn(ColumnInfo info) { m_info = info; }

    public ColumnInfo getColumnInfo() { return m_info; }
    public void addProperty(String property) { m_properties.add(property); }
    public List getProperties() { return m_properties; }
    public void addAdditionalTable(String table) { m_tables.add(table); }
    public List getAdditionalTables() { return m_tables; }

    /** The locale and time zone of the list; the list sets them before it fills the rows. */
    public ILocalizable getLocalizable() { return m_localizable; }
    public void setLocalizable(ILocalizable localizable) { m_localizable = localizable; }

    public abstract void populateDataNode(DataNode node, Object dataProvider, Map additionalData);

    /** The cell: by default the node's value of the column's first property. */
    public CellValue render(UINode cell)
    {
        Object value = m_properties.isEmpty() ? null : cell.getProperty(m_properties.get(0));
        return new CellValue(CellValue.ValueType.Text, value == null ? "" : value.toString());
    }
}
