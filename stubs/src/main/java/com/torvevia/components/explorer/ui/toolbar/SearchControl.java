// Stand-in for the portal's list component: the toolbar's search box and its search types.
package com.torvevia.components.explorer.ui.toolbar;

import java.io.Serializable;
import java.util.List;

public class SearchControl implements IToolbarComponent, Serializable
{
    private static final long serialVersionUID = 1L;
    private List m_types;

    public void setSearchTypes(List types) { m_types = types; }

    public String toString() { return "search" + (m_types == null ? "" : " " + m_types); }
}
