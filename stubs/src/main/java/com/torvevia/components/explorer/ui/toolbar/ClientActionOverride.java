// Stand-in for the portal's list component: a toolbar item running one client action (by name,
// from a usage); it only keeps its settings.
package com.torvevia.components.explorer.ui.toolbar;

import java.io.Serializable;

public class ClientActionOverride implements IToolbarComponent, IToolbarMenuItem, Serializable
{
    private static final long serialVersionUID = 1L;
    private final String m_name, m_usage, m_label, m_tooltip;
    private final boolean m_builtIn, m_showAsMenu, m_enabled;
    private final LabelType m_labelType;
    private final TooltipType m_tooltipType;
    private ContextMenuConfiguration m_contextMenu;

    public ClientActionOverride(String name, boolean builtIn, String usage, boolean showAsMenu, boolean enabled, LabelType labelType,
        String label, TooltipType tooltipType, String tooltip)
    {
        m_name = name;
        m_builtIn = builtIn;
        m_usage = usage;
        m_showAsMenu = showAsMenu;
        m_enabled = enabled;
        m_labelType = labelType;
        m_label = label;
        m_tooltipType = tooltipType;
        m_tooltip = tooltip;
    }

    public String toString() { return m_name + (m_usage == null ? "" : "@" + m_usage); }

    public static class ClientActionOverrideBuilder
    {
        private final String m_name;
        private final boolean m_builtIn;
        private String m_usage, m_label;
        private LabelType m_labelType = LabelType.None;
        private ContextMenuConfiguration m_contextMenu;

        public ClientActionOverrideBuilder(String name, boolean builtIn)
        {
            m_name = name;
            m_builtIn = builtIn;
        }

        public void setUsageName(String usage) { m_usage = usage; }
        public void buildLabel(LabelType type, String label) { m_labelType = type; m_label = label; }
        public void setContextMenuConfiguration(ContextMenuConfiguration c) { m_contextMenu = c; }

        public ClientActionOverride getOverride()
        {
            ClientActionOverride o = new ClientActionOverride(m_name, m_builtIn, m_usage, false, true, m_labelType, m_label, TooltipType.Tooltip, null);
            o.m_contextMenu = m_contextMenu;
            return o;
        }
    }
}
