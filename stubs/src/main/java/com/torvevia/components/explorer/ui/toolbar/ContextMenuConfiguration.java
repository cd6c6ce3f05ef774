// Stand-in for the portal's list component: whether and how a toolbar item shows in the rows'
// context menu.
package com.torvevia.components.explorer.ui.toolbar;

import java.io.Serializable;

public class ContextMenuConfiguration implements Serializable
{
    private static final long serialVersionUID = 1L;
    public static final ContextMenuConfiguration DISABLED_CONTEXT_MENU_CONFIGURATION = new ContextMenuConfiguration(false, 0, null);

    private final boolean m_enabled;
    private final int m_priority;
    private final String m_onContextMenu;

    ContextMenuConfiguration(boolean enabled, int priority, String onContextMenu)
    {
        m_enabled = enabled;
        m_priority = priority;
        m_onContextMenu = onContextMenu;
    }

    public static class ContextMenuConfigurationBuilder
    {
        private int m_priority;
        private String m_onContextMenu;

        public void setPriority(int priority) { m_priority = priority; }
        /** The client function that builds the context menu entries. */
        public void setOnContextMenu(String function) { m_onContextMenu = function; }
        public ContextMenuConfiguration getConfiguration() { return new ContextMenuConfiguration(true, m_priority, m_onContextMenu); }
    }
}
