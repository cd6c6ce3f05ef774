// Stand-in for the portal's list component: a labelled toolbar menu of items.
package com.torvevia.components.explorer.ui.toolbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ToolbarMenu implements IToolbarComponent, IToolbarMenuItem, Serializable
{
    private static final long serialVersionUID = 1L;
    private final List m_items;
    private String m_label;
    private ContextMenuConfiguration m_contextMenu;

    public ToolbarMenu(List items) { m_items = items; }

    public void setLabel(String label) { m_label = label; }

    public String toString() { return m_label + " " + m_items; }

    public static class ToolbarMenuBuilder
    {
        private final ToolbarMenu m_menu = new ToolbarMenu(new ArrayList());

        public void setLabel(String label) { m_menu.m_label = label; }
        public void setContextMenuConfiguration(ContextMenuConfiguration c) { m_menu.m_contextMenu = c; }
        public void addMenuItem(IToolbarMenuItem item) { m_menu.m_items.add(item); }
        public ToolbarMenu getMenu() { return m_menu; }
    }
}
