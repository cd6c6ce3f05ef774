// Stand-in for the platform SDK's column of a recipient provider: its index (from 1) and name,
// read from the column's bag (SI_INDEX, SI_NAME).
package com.torvevia.sdk.plugin.desktop.publication.internal;

import com.crystaldecisions.celib.properties.PropertyBag;

import java.io.Serializable;

public class DynamicRecipientProviderColumn implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final PropertyBag m_bag;

    public DynamicRecipientProviderColumn(PropertyBag bag) { m_bag = bag; }

    public int getIndex() { return m_bag.getInt("SI_INDEX"); }
    public String getProviderColumnName() { return m_bag.getString("SI_NAME"); }
}
