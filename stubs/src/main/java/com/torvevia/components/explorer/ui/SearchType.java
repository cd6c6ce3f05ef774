// Stand-in for the portal's list component: a kind of search the search control offers.
package com.torvevia.components.explorer.ui;

import java.io.Serializable;

public class SearchType implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final String m_id, m_label;
    private final boolean m_custom;

    public SearchType(String id, String label, boolean custom)
    {
        m_id = id;
        m_label = label;
        m_custom = custom;
    }

    public String toString() { return m_id; }
}
