// Stand-in for the portal's list component: lists the children of the parent node's object.
package com.torvevia.components.explorer.model.impl;

import com.torvevia.components.explorer.model.IBranchDataSource;

public class FolderBranchDataSource extends BaseBranchDataSource
{
    private static final long serialVersionUID = 1L;

    public FolderBranchDataSource(String[] tables) { super(tables); }

    protected IBranchDataSource createBranchDataSource() { return new FolderBranchDataSource(getTables()); }

    /** " WHERE SI_PARENTID = " the parent's SI_ID, or " WHERE " alone when the parent has no id. */
    public String getSQLWhereClause(DataNode parent)
    {
        Object id = parent == null ? null : parent.getProperty("SI_ID");
        return " WHERE " + (id == null ? "" : "SI_PARENTID = " + id);
    }
}
