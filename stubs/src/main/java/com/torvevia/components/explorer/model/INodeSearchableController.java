// Stand-in for the portal's list component: decides which nodes accept a search.
package com.torvevia.components.explorer.model;

import com.torvevia.components.explorer.ui.IUINode;

public interface INodeSearchableController
{
    boolean isSearchable(IUINode node);
}
