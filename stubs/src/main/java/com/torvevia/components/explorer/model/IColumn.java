// Stand-in for the portal's list component: a list column.
package com.torvevia.components.explorer.model;

import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.model.impl.DataNode;
import com.torvevia.components.explorer.ui.impl.CellValue;
import com.torvevia.components.explorer.ui.impl.UINode;

import java.util.List;
import java.util.Map;

public interface IColumn
{
    ColumnInfo getColumnInfo();
    /** The repository properties the column needs (the list selects them). */
    List getProperties();
    List getAdditionalTables();
    void populateDataNode(DataNode node, Object dataProvider, Map additionalData);
    CellValue render(UINode cell);
}
