// Part of the stand-in for the platform's repository server: an array bag (SI_TOTAL, "1".."n")
// whose elements are nested bags, seen as a live list of views over those bags.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyArrayHelper;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;

import java.util.AbstractList;
import java.util.function.Function;

public class BagList<T> extends AbstractList<T>
{
    protected final PropertyArrayHelper m_array;
    private final Function<PropertyBag, T> m_view;

    public BagList(PropertyBag array, Function<PropertyBag, T> view)
    {
        if (array.getProperty(CePropertyID.SI_TOTAL) == null)
            array.add(CePropertyID.SI_TOTAL, Integer.valueOf(0), 0);
        m_array = new PropertyArrayHelper(array, CePropertyID.SI_TOTAL);
        m_view = view;
    }

    /** The array under the name in the parent, added empty when absent. */
    public static PropertyBag array(PropertyBag parent, String name)
    {
        PropertyBag bag = parent.getPropertyBag(name);
        if (bag == null)
        {
            bag = new PropertyBag();
            bag.add(CePropertyID.SI_TOTAL, Integer.valueOf(0), 0);
            parent.add(name, bag, 0);
        }
        return bag;
    }

    public int size() { return m_array.size(); }

    public T get(int index) { return m_view.apply((PropertyBag) m_array.get(index)); }

    public T remove(int index)
    {
        T old = get(index);
        m_array.remove(index);
        return old;
    }

    /** Appends a new element bag and returns its view. */
    public T addNew(PropertyBag element)
    {
        m_array.add(m_array.size(), element);
        return get(m_array.size() - 1);
    }

    public void clear()
    {
        while (size() > 0)
            m_array.remove(size() - 1);
    }
}
