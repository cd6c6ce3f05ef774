// Stand-in for the platform's celib property: a named value, or a container of a nested bag.
package com.crystaldecisions.celib.properties;

import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.properties.IProperty;

import java.io.Serializable;

public class Property implements IProperty, Serializable
{
    private static final long serialVersionUID = 1L;

    protected final Integer m_id;
    protected Object m_value;
    protected int m_flags;

    protected Property(Integer id, Object value, int flags)
    {
        m_id = id;
        m_value = value;
        m_flags = flags;
    }

    /** A container property is also the bag it holds (callers cast it to IProperties). */
    static Property create(Integer id, Object value, int flags)
    {
        return value instanceof PropertyBag ? new ContainerProperty(id, (PropertyBag) value, flags) : new Property(id, value, flags);
    }

    public Integer getID() { return m_id; }
    public String getName() { return CePropertyID.idToName(m_id.intValue()); }
    public Object getValue() { return m_value; }
    public void setValue(Object value) { m_value = value; }
    public int getFlags() { return m_flags; }
    public boolean isContainer() { return m_value instanceof PropertyBag; }
    public PropertyBag getPropertyBag() { return isContainer() ? (PropertyBag) m_value : null; }

    public String toString() { return String.valueOf(m_value); }
}
