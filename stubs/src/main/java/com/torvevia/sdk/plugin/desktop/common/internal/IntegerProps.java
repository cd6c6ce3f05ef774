// Stand-in for the platform SDK's integer array view: the Integer entries of an array bag
// (SI_TOTAL, "1".."n") as a live collection; made with false, a read-only view.
package com.torvevia.sdk.plugin.desktop.common.internal;

import com.crystaldecisions.celib.properties.PropertyArrayHelper;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;

import java.util.AbstractCollection;
import java.util.Iterator;

public class IntegerProps extends AbstractCollection
{
    private final PropertyArrayHelper m_array;
    private final boolean m_modifiable;

    public IntegerProps(PropertyBag bag) { this(bag, true); }

    public IntegerProps(PropertyBag bag, boolean modifiable)
    {
        m_array = new PropertyArrayHelper(bag, CePropertyID.SI_TOTAL);
        m_modifiable = modifiable;
    }

    public Iterator iterator()
    {
        final Iterator values = m_array.iterator();
        return new Iterator()
        {
            public boolean hasNext() { return values.hasNext(); }

            public Object next()
            {
                Object v = values.next();
                return v instanceof Integer ? v : Integer.valueOf(String.valueOf(v).trim());
            }
        };
    }

    public int size() { return m_array.size(); }

    public boolean add(Object id)
    {
        check();
        return m_array.add(Integer.valueOf(((Number) id).intValue()));
    }

    public void clear()
    {
        check();
        m_array.clear();
    }

    private void check()
    {
        if (!m_modifiable)
            throw new UnsupportedOperationException("a read-only view");
    }
}
