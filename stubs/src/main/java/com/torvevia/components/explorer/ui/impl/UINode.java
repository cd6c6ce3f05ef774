// Stand-in for the portal's list component: a shown node, reading its DataNode's values; a
// root's rows are its children.
package com.torvevia.components.explorer.ui.impl;

import com.torvevia.components.explorer.model.IBranchDataSource;
import com.torvevia.components.explorer.model.IPagingResult;
import com.torvevia.components.explorer.model.impl.DataNode;
import com.torvevia.components.explorer.ui.IUINode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UINode implements IUINode, Serializable
{
    private static final long serialVersionUID = 1L;
    private final UINode m_parent;
    private final DataNode m_data;
    private final List<UINode> m_children = new ArrayList<UINode>();
    private IPagingResult m_pagingResult;
    private List m_columns;
    private Object m_nodeFactory;
    private int m_cachedPage = -1;
    private final List<UINode> m_cachedChildren = new ArrayList<UINode>();

    public UINode(DataNode data) { this(null, data); }

    /** A row with its columns and the factory of its children; the stand-in keeps no other settings. */
    public UINode(UINode parent, DataNode data, Object selection, Object searchable, List columns, List actions, Object menu, Object toolbar, Object nodeFactory)
    {
        this(parent, data);
        m_columns = columns;
        m_nodeFactory = nodeFactory;
    }

    public UINode(UINode parent, DataNode data)
    {
        m_parent = parent;
        m_data = data;
    }

    public DataNode getDataNode() { return m_data; }
    public Object getProperty(Object name) { return m_data.getProperty(name); }
    public String getKind() { return (String) m_data.getProperty("SI_KIND"); }
    public UINode getParent() { return m_parent; }

    public List<UINode> getChildren() { return m_children; }
    public void addChild(UINode child) { m_children.add(child); }
    public void clearChildren() { m_children.clear(); }

    /** The source the node's children come from: its root's. */
    public IBranchDataSource getBranchDataSource() { return m_parent == null ? null : m_parent.getBranchDataSource(); }

    /** When set, the node's children are the current page's rows instead of a query's. */
    public IPagingResult getPagingResult() { return m_pagingResult; }
    public void setPagingResult(IPagingResult result) { m_pagingResult = result; }

    /** The node's columns: those it was made with, else its parent's. */
    public List getColumns() { return m_columns != null || m_parent == null ? m_columns : m_parent.getColumns(); }
    public Object getNodeFactory() { return m_nodeFactory != null || m_parent == null ? m_nodeFactory : m_parent.getNodeFactory(); }

    /** The page of children kept when the list caches query results (-1: none). */
    public void setCachedPageNumber(int page) { m_cachedPage = page; }
    public List<UINode> getCachedPagedChildren() { return m_cachedChildren; }

    /** Whether the row can be ticked: its root's selection controller decides (any row without one). */
    public boolean isSelectable() { return m_parent == null || m_parent.isSelectable(this); }

    protected boolean isSelectable(UINode child) { return m_parent == null || m_parent.isSelectable(child); }
}
