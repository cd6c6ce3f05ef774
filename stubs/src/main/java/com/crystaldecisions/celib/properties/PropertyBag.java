// Stand-in for the platform's celib property bag: ordered entries keyed by property id.
// Names and ids reach the same entry (CePropertyID interns every name it sees).
package com.crystaldecisions.celib.properties;

import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PropertyBag extends AbstractMap implements IProperties, Serializable
{
    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<Integer, Property> m_entries = new LinkedHashMap<Integer, Property>();

    public static Integer toID(Object key)
    {
        if (key instanceof Integer)
            return (Integer) key;
        if (key instanceof IProperty)
            return ((IProperty) key).getID();
        return Integer.valueOf(CePropertyID.nameToID(String.valueOf(key)));
    }

    public IProperty getProperty(Object key) { return m_entries.get(toID(key)); }

    public Object get(Object key) { return m_entries.get(toID(key)); }

    public boolean containsKey(Object key) { return m_entries.containsKey(toID(key)); }

    public IProperty setProperty(Object key, Object value)
    {
        Property prop = m_entries.get(toID(key));
        if (prop == null || prop.isContainer() != (value instanceof PropertyBag))
            return add(key, value, prop == null ? 0 : prop.getFlags());
        prop.setValue(value);
        return prop;
    }

    public IProperty add(Object key, Object value, int flags)
    {
        Integer id = toID(key);
        Property prop = Property.create(id, value, flags);
        m_entries.put(id, prop);
        return prop;
    }

    /** Adds an empty array bag (SI_TOTAL = 0) under the key. */
    public Property addArray(Object key)
    {
        PropertyBag bag = new PropertyBag();
        bag.add(CePropertyID.SI_TOTAL, Integer.valueOf(0), 0);
        return (Property) add(key, bag, 0);
    }

    public PropertyBag getPropertyBag(Object key)
    {
        Property prop = m_entries.get(toID(key));
        return prop == null ? null : prop.getPropertyBag();
    }

    public IProperties getProperties(Object key) { return getPropertyBag(key); }

    private Object value(Object key)
    {
        Property prop = m_entries.get(toID(key));
        return prop == null ? null : prop.getValue();
    }

    public String getString(Object key)
    {
        Object v = value(key);
        return v == null ? null : v.toString();
    }

    public int getInt(Object key)
    {
        Object v = value(key);
        return v instanceof Number ? ((Number) v).intValue() : v == null ? 0 : Integer.parseInt(v.toString().trim());
    }

    public long getLong(Object key)
    {
        Object v = value(key);
        return v instanceof Number ? ((Number) v).longValue() : v == null ? 0 : Long.parseLong(v.toString().trim());
    }

    public boolean getBoolean(Object key)
    {
        Object v = value(key);
        if (v instanceof Boolean)
            return ((Boolean) v).booleanValue();
        if (v instanceof Number)
            return ((Number) v).intValue() != 0;
        return v != null && "true".equalsIgnoreCase(v.toString());
    }

    public Date getDate(Object key)
    {
        Object v = value(key);
        return v instanceof Date ? (Date) v : null;
    }

    /** A Property is copied in under the key; any other value becomes the key's value. */
    public Object put(Object key, Object value)
    {
        Object old = m_entries.get(toID(key));
        if (value instanceof Property)
        {
            Property p = (Property) value;
            add(key, copyValue(p.getValue()), p.getFlags());
        }
        else
            setProperty(key, value);
        return old;
    }

    public Object remove(Object key) { return m_entries.remove(toID(key)); }

    public void clear() { m_entries.clear(); }

    public Set entrySet() { return m_entries.entrySet(); }

    /** A deep copy: nested bags are copied, other values are shared (they are immutable or dates). */
    public PropertyBag copy()
    {
        PropertyBag copy = new PropertyBag();
        for (Property p : m_entries.values())
            copy.add(p.getID(), copyValue(p.getValue()), p.getFlags());
        return copy;
    }

    private static Object copyValue(Object value)
    {
        if (value instanceof PropertyBag)
            return ((PropertyBag) value).copy();
        if (value instanceof Date)
            return new Date(((Date) value).getTime());
        return value;
    }

    /** Array helpers: "SI_TOTAL" plus "1".."n". */
    public int arraySize() { return getInt(CePropertyID.SI_TOTAL); }

    public Iterator<Property> iterator() { return m_entries.values().iterator(); }

    public Map<Integer, Property> entries() { return m_entries; }
}
