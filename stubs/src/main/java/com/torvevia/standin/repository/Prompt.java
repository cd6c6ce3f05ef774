// Part of the stand-in for the platform's repository server: a stored prompt (a bag holding
// SI_NAME, the SI_VALUES array, the values' row indexes SI_VALUE_INDEXES and the SI_DATA_PROVIDERS
// array, each a bag of SI_ID and SI_NAME), as the Webi and FullClient prompt interfaces.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyArrayHelper;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrompt;
import com.torvevia.sdk.plugin.desktop.webi.IWebiPrompt;
import com.torvevia.sdk.plugin.desktop.webi.internal.IDataProviders;

import java.io.Serializable;
import java.util.List;
import java.util.function.Function;

public class Prompt implements IWebiPrompt, IFullClientPrompt, Serializable
{
    private static final long serialVersionUID = 1L;
    protected final PropertyBag m_bag;

    public Prompt(PropertyBag bag) { m_bag = bag; }

    public String getName() { return m_bag.getString("SI_NAME"); }

    public List getValues() { return new PropertyArrayHelper(BagList.array(m_bag, "SI_VALUES"), CePropertyID.SI_TOTAL); }

    public List getValueIndexes() { return new PropertyArrayHelper(BagList.array(m_bag, "SI_VALUE_INDEXES"), CePropertyID.SI_TOTAL); }

    public List getDataProviders() { return new DataProviders(BagList.array(m_bag, "SI_DATA_PROVIDERS")); }

    /** SI_DATA_PROVIDERS: each element a bag of SI_ID and SI_NAME. */
    static class DataProviders extends BagList implements IDataProviders
    {
        DataProviders(PropertyBag array) { super(array, Function.<PropertyBag>identity()); }

        public void add(String id, String name)
        {
            PropertyBag element = new PropertyBag();
            element.add("SI_ID", id, 0);
            element.add("SI_NAME", name, 0);
            addNew(element);
        }
    }
}
