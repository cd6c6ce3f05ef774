// Stand-in for the portal's list component (JSF side): a search the page handles itself, with the
// search type, the text and the node showing the results.
package com.torvevia.jsf.explorer.event;

import com.torvevia.components.explorer.ui.impl.SearchUINode;
import com.torvevia.jsf.explorer.components.BaseRepositoryExplorerEvent;
import com.torvevia.jsf.explorer.components.UIRepositoryExplorer;

public class CustomSearchEvent extends BaseRepositoryExplorerEvent
{
    private static final long serialVersionUID = 1L;
    private final SearchUINode m_node;
    private final String m_typeId, m_text;

    public CustomSearchEvent(UIRepositoryExplorer explorer, SearchUINode node, String typeId, String text)
    {
        super(explorer, EventTypeEnum.CustomSearch);
        m_node = node;
        m_typeId = typeId;
        m_text = text;
    }

    public SearchUINode getNode() { return m_node; }
    public String getSearchTypeId() { return m_typeId; }
    public String getSearchText() { return m_text; }
}
