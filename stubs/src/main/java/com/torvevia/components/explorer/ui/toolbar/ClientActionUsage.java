// Stand-in for the portal's list component: a toolbar item offering the client actions of one
// usage (a menu or a submenu); it only keeps its settings.
package com.torvevia.components.explorer.ui.toolbar;

import com.torvevia.components.explorer.model.actions.ClientActionKind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClientActionUsage implements IToolbarComponent, IToolbarMenuItem, Serializable
{
    private static final long serialVersionUID = 1L;

    public enum MenuIconType { Custom }
    public enum MenuItemIconType { None }

    private final String m_usage;
    private boolean m_subMenu;
    private final List<ClientActionKind> m_removed = new ArrayList<ClientActionKind>();
    private MenuIconType m_menuIcon;
    private String m_menuIconPath;
    private MenuItemIconType m_itemIcon;
    private LabelType m_labelType;
    private String m_label;
    private ContextMenuConfiguration m_contextMenu;

    private ClientActionUsage(String usage) { m_usage = usage; }

    public String toString() { return "usage " + m_usage + (m_removed.isEmpty() ? "" : " without " + m_removed); }

    public static class ClientActionUsageBuilder
    {
        private final ClientActionUsage m_built;

        public ClientActionUsageBuilder(String usage) { m_built = new ClientActionUsage(usage); }

        public void setShowAsSubMenu(boolean subMenu) { m_built.m_subMenu = subMenu; }
        public void addRemovedAction(ClientActionKind action) { m_built.m_removed.add(action); }
        public void buildMenuIcon(MenuIconType type, String path) { m_built.m_menuIcon = type; m_built.m_menuIconPath = path; }
        public void buildMenuItemIcon(MenuItemIconType type) { m_built.m_itemIcon = type; }
        public void buildLabel(LabelType type, String label) { m_built.m_labelType = type; m_built.m_label = label; }
        public void setContextMenuConfiguration(ContextMenuConfiguration c) { m_built.m_contextMenu = c; }
        public ClientActionUsage getUsage() { return m_built; }
    }
}
