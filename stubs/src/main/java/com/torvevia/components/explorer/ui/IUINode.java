// Stand-in for the portal's list component: a shown node (a row or a root).
package com.torvevia.components.explorer.ui;

public interface IUINode
{
    /** The node's SI_KIND. */
    String getKind();
}
