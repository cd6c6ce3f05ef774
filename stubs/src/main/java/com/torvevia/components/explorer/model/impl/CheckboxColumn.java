// Stand-in for the portal's list component: the tick-box column, a box on each row the node's
// selection controller lets the user select.
package com.torvevia.components.explorer.model.impl;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.torvevia.components.explorer.ui.impl.CellValue;
import com.torvevia.components.explorer.ui.impl.UINode;

import java.util.Map;

public class CheckboxColumn extends BaseColumn
{
    private static final long serialVersionUID = 1L;

    public CheckboxColumn()
    {
        super(new ColumnInfo());
        getColumnInfo().setHeader("");
        addProperty("SI_ID");
    }

    public void populateDataNode(DataNode node, Object dataProvider, Map additionalData)
    {
        if (dataProvider instanceof IInfoObject)
            ColumnDefinition.Checkbox.populate(node, (IInfoObject) dataProvider);
    }

    public CellValue render(UINode cell) { return new CellValue(CellValue.ValueType.Text, ColumnDefinition.Checkbox.text(cell, getLocalizable())); }
}
