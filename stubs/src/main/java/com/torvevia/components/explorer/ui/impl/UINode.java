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

    public UINode(DataNode data) { this(null, data); }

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

    /** Whether the row can be ticked: its root's selection controller decides (any row without one). */
    public boolean isSelectable() { return m_parent == null || m_parent.isSelectable(this); }

    protected boolean isSelectable(UINode child) { return m_parent == null || m_parent.isSelectable(child); }
}
