// Stand-in for the portal's list component: a displayed row, reading its DataNode's values.
package com.torvevia.components.explorer.ui.impl;

import com.torvevia.components.explorer.model.impl.DataNode;

import java.io.Serializable;

public class UINode implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final DataNode m_data;

    public UINode(DataNode data) { m_data = data; }

    public DataNode getDataNode() { return m_data; }
    public Object getProperty(Object name) { return m_data.getProperty(name); }
}
