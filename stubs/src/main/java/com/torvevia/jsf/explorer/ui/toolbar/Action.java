// Stand-in for the portal's list component (JSF side): a toolbar item calling a page function.
package com.torvevia.jsf.explorer.ui.toolbar;

import com.torvevia.components.explorer.ui.toolbar.ContextMenuConfiguration;
import com.torvevia.components.explorer.ui.toolbar.IToolbarComponent;
import com.torvevia.components.explorer.ui.toolbar.IToolbarMenuItem;

import java.io.Serializable;

public class Action implements IToolbarComponent, IToolbarMenuItem, Serializable
{
    private static final long serialVersionUID = 1L;
    private final String m_icon, m_label, m_tooltip, m_function;
    private ContextMenuConfiguration m_contextMenu;

    private Action(String icon, String label, String tooltip, String function)
    {
        m_icon = icon;
        m_label = label;
        m_tooltip = tooltip;
        m_function = function;
    }

    public String toString() { return m_label + " -> " + m_function; }

    public static class ActionBuilder
    {
        private final Action m_action;

        public ActionBuilder(String icon, String label, String tooltip, String function) { m_action = new Action(icon, label, tooltip, function); }
        public void setContextMenuConfiguration(ContextMenuConfiguration c) { m_action.m_contextMenu = c; }
        public Action getAction() { return m_action; }
    }
}
