// Stand-in for the platform's celib array helper: the bag's "1".."n" entries, counted by the
// given total property, seen as a live List of their values.
package com.crystaldecisions.celib.properties;

import java.util.AbstractList;

public class PropertyArrayHelper extends AbstractList
{
    private final PropertyBag m_bag;
    private final int m_totalID;

    public PropertyArrayHelper(PropertyBag bag, int totalID)
    {
        m_bag = bag;
        m_totalID = totalID;
    }

    public int size() { return m_bag.getInt(Integer.valueOf(m_totalID)); }

    public Object get(int index)
    {
        if (index < 0 || index >= size())
            throw new IndexOutOfBoundsException(String.valueOf(index));
        return m_bag.getProperty(String.valueOf(index + 1)).getValue();
    }

    public Object set(int index, Object value)
    {
        Object old = get(index);
        m_bag.setProperty(String.valueOf(index + 1), value);
        return old;
    }

    public void add(int index, Object value)
    {
        int n = size();
        if (index < 0 || index > n)
            throw new IndexOutOfBoundsException(String.valueOf(index));
        for (int i = n; i > index; i--)
            m_bag.setProperty(String.valueOf(i + 1), m_bag.getProperty(String.valueOf(i)).getValue());
        m_bag.setProperty(String.valueOf(index + 1), value);
        m_bag.setProperty(Integer.valueOf(m_totalID), Integer.valueOf(n + 1));
        modCount++;
    }

    public Object remove(int index)
    {
        Object old = get(index);
        int n = size();
        for (int i = index + 1; i < n; i++)
            m_bag.setProperty(String.valueOf(i), m_bag.getProperty(String.valueOf(i + 1)).getValue());
        m_bag.remove(String.valueOf(n));
        m_bag.setProperty(Integer.valueOf(m_totalID), Integer.valueOf(n - 1));
        modCount++;
        return old;
    }
}
