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

    public boolean isInstance() { return m_instance; }
    public void setInstance(boolean instance) { m_instance = instance; }
    public void addProperty(Object name, Object value) { m_properties.put(String.valueOf(name), value); }
    public Object getProperty(Object name) { return m_properties.get(String.valueOf(name)); }
    public Map<String, Object> getProperties() { return m_properties; }
}
