// Stand-in for the portal's list component: a list's columns (IColumn), in display order, and
// its initial sort.
package com.torvevia.components.explorer.ui.impl;

import com.torvevia.components.explorer.model.IColumn;
import com.torvevia.components.explorer.model.SortDirection;

import java.util.ArrayList;

public class ColumnList extends ArrayList
{
    private static final long serialVersionUID = 1L;
    private IColumn m_sorted;
    private SortDirection m_direction = SortDirection.Ascending;

    public IColumn getInitialSortedColumn() { return m_sorted; }
    public void setInitialSortedColumn(IColumn column) { m_sorted = column; }
    public SortDirection getSortDirection() { return m_direction; }
    public void setSortDirection(SortDirection direction) { m_direction = direction; }
}
