// Stand-in for the portal's list component (JSF side): the list's own toolbar actions.
package com.torvevia.jsf.explorer.ui.toolbar;

import com.torvevia.components.explorer.ui.toolbar.ContextMenuConfiguration;
import com.torvevia.components.explorer.ui.toolbar.IToolbarComponent;
import com.torvevia.components.explorer.ui.toolbar.IToolbarMenuItem;

import java.io.Serializable;

public class BuiltInAction implements IToolbarComponent, IToolbarMenuItem, Serializable
{
    private static final long serialVersionUID = 1L;
    public static final BuiltInAction Refresh = new BuiltInAction("Refresh", null);
    public static final BuiltInAction Delete = new BuiltInAction("Delete", null);
    public static final BuiltInAction CreateFolder = new BuiltInAction("CreateFolder", null);

    private final String m_name;
    private final ContextMenuConfiguration m_contextMenu;

    private BuiltInAction(String name, ContextMenuConfiguration contextMenu)
    {
        m_name = name;
        m_contextMenu = contextMenu;
    }

    public String toString() { return m_name; }

    public static class BuiltInActionBuilder
    {
        private final BuiltInAction m_action;
        private ContextMenuConfiguration m_contextMenu;

        public BuiltInActionBuilder(BuiltInAction action) { m_action = action; }
        public void setContextMenuConfiguration(ContextMenuConfiguration c) { m_contextMenu = c; }
        public BuiltInAction getBuiltInAction() { return new BuiltInAction(m_action.m_name, m_contextMenu); }
    }
}
