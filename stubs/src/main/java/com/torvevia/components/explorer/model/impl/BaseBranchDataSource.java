// Stand-in for the portal's list component: a data source querying the given tables. The
// stand-in's lists keep a node's include kinds after the query (see RootNode) and run no search,
// so the filter and search subclauses are empty and there is no additional clause.
package com.torvevia.components.explorer.model.impl;

import com.torvevia.components.explorer.model.IBranchDataSource;

import java.io.Serializable;

public abstract class BaseBranchDataSource implements IBranchDataSource, Serializable
{
    private static final long serialVersionUID = 1L;
    private final String[] m_tables;

    protected BaseBranchDataSource(String[] tables) { m_tables = tables.clone(); }

    public String[] getTables() { return m_tables.clone(); }

    /** A source of the same configuration, for a node below this one. */
    protected abstract IBranchDataSource createBranchDataSource();

    public abstract String getSQLWhereClause(DataNode parent);

    protected String getFilterWhereSubclause() { return ""; }

    protected String getSearchWhereSubclause() { return ""; }

    protected String getAdditionalWhereClause() { return null; }
}
