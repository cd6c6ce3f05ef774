// Stand-in for the portal's list component: a built-in column (see ColumnDefinition).
package com.torvevia.components.explorer.ui.impl;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.torvevia.components.explorer.model.impl.BaseColumn;
import com.torvevia.components.explorer.model.impl.ColumnDefinition;
import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.model.impl.DataNode;

import java.util.Map;

public class Column extends BaseColumn
{
    private static final long serialVersionUID = 1L;
    private final ColumnDefinition m_definition;

    /** The header is the definition's name. */
    public Column(ColumnDefinition definition)
    {
        this(new ColumnInfo(), definition);
        getColumnInfo().setHeader(definition.name());
    }

    public Column(ColumnInfo info, ColumnDefinition definition)
    {
        super(info);
        m_definition = definition;
        for (String p : definition.getProperties())
            addProperty(p);
    }

    public void populateDataNode(DataNode node, Object dataProvider, Map additionalData)
    {
        if (dataProvider instanceof IInfoObject)
            m_definition.populate(node, (IInfoObject) dataProvider);
    }

    public CellValue render(UINode cell) { return new CellValue(CellValue.ValueType.Text, m_definition.text(cell, getLocalizable())); }
}
