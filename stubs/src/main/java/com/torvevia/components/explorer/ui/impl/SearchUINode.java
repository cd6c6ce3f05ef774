// Stand-in for the portal's list component: the node showing a search's results over a base node.
package com.torvevia.components.explorer.ui.impl;

import com.torvevia.components.explorer.model.impl.DataNode;

public class SearchUINode extends UINode
{
    private static final long serialVersionUID = 1L;
    private final UINode m_base;

    public SearchUINode(UINode base)
    {
        super(base, new DataNode());
        m_base = base;
    }

    public UINode getBaseNode() { return m_base; }
}
