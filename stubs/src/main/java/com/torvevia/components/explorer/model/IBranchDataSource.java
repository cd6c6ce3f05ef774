// Stand-in for the portal's list component: where a node's children come from, the tables and
// the WHERE clause (text starting with " WHERE ") of the query that lists them.
package com.torvevia.components.explorer.model;

import com.torvevia.components.explorer.model.impl.DataNode;

public interface IBranchDataSource
{
    String[] getTables();
    String getSQLWhereClause(DataNode parent);
}
