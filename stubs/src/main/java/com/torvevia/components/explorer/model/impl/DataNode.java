// Stand-in for the portal's list component: one row's data, filled by the columns.
package com.torvevia.components.explorer.model.impl;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataNode implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final Map<String, Object> m_properties = new LinkedHashMap<String, Object>();
    private boolean m_instance;

    public DataNode() {}

    /** A row read from a source other than the repository (the stand-in keeps no source). */
    public DataNode(Object source) {}

    public void setID(int id) { addProperty("SI_ID", Integer.valueOf(id)); }
    public void setKind(String kind) { addProperty("SI_KIND", kind); }
    public void setName(String name) { addProperty("SI_NAME", name); }

    public boolean isInstance() { return m_instance; }
    public void setInstance(boolean instance) { m_instance = instance; }
    public void addProperty(Object name, Object value) { m_properties.put(String.valueOf(name), value); }
    public Object getProperty(Object name) { return m_properties.get(String.valueOf(name)); }
    public Map<String, Object> getProperties() { return m_properties; }
}
