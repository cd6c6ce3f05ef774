// Stand-in for the portal's list component: decides which rows can be ticked.
package com.torvevia.components.explorer.model;

import com.torvevia.components.explorer.ui.IUINode;

public interface NodeSelectionController
{
    boolean isSelectable(IUINode node);
}
