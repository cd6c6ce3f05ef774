// Stand-in for the portal's list component: names a client action (by usage and action name) a
// column or a menu runs; the list only keeps it.
package com.torvevia.components.explorer.model.actions;

import java.io.Serializable;

public class ClientActionKind implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final String m_usage, m_name;
    private final int m_version;

    public ClientActionKind(String name, int version) { this(null, name, version); }

    public ClientActionKind(String usage, String name, int version)
    {
        m_usage = usage;
        m_name = name;
        m_version = version;
    }

    public String toString() { return (m_usage == null ? "" : m_usage + "/") + m_name + " v" + m_version; }
}
