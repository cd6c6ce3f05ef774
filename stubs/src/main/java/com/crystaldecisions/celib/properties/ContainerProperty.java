// Stand-in for the platform's celib container property: a property whose value is a nested bag,
// usable as that bag.
package com.crystaldecisions.celib.properties;

import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;

class ContainerProperty extends Property implements IProperties
{
    private static final long serialVersionUID = 1L;

    ContainerProperty(Integer id, PropertyBag bag, int flags) { super(id, bag, flags); }

    private PropertyBag bag() { return (PropertyBag) m_value; }

    public void setValue(Object value)
    {
        if (!(value instanceof PropertyBag))
            throw new IllegalArgumentException("a container holds a property bag");
        m_value = value;
    }

    public IProperty getProperty(Object key) { return bag().getProperty(key); }
    public IProperty setProperty(Object key, Object value) { return bag().setProperty(key, value); }
    public IProperty add(Object key, Object value, int flags) { return bag().add(key, value, flags); }
    public String getString(Object key) { return bag().getString(key); }
    public int getInt(Object key) { return bag().getInt(key); }
    public long getLong(Object key) { return bag().getLong(key); }
    public boolean getBoolean(Object key) { return bag().getBoolean(key); }
    public Date getDate(Object key) { return bag().getDate(key); }
    public IProperties getProperties(Object key) { return bag().getProperties(key); }
    public int size() { return bag().size(); }
    public boolean isEmpty() { return bag().isEmpty(); }
    public boolean containsKey(Object key) { return bag().containsKey(key); }
    public boolean containsValue(Object value) { return bag().containsValue(value); }
    public Object get(Object key) { return bag().get(key); }
    public Object put(Object key, Object value) { return bag().put(key, value); }
    public Object remove(Object key) { return bag().remove(key); }
    public void putAll(Map m) { bag().putAll(m); }
    public void clear() { bag().clear(); }
    public Set keySet() { return bag().keySet(); }
    public Collection values() { return bag().values(); }
    public Set entrySet() { return bag().entrySet(); }
}
