// Stand-in for a prompt of an open report-engine document, read from the document's repository
// entry (an element of its STANDIN_PROMPTS array): SI_ID (the name when absent, as FullClient
// prompts are), SI_NAME, SI_OPTIONAL, SI_DATA_PROVIDERS (the ids of the document's data
// providers it belongs to), SI_PREVIOUS_VALUES (the values saved with the document) and
// SI_DEFAULT_VALUES. Its current values are the ones entered while the document is open.
package com.torvevia.rebean.wi;

import com.crystaldecisions.celib.properties.PropertyBag;

public class Prompt
{
    private final PropertyBag m_document;
    private final PropertyBag m_bag;
    private ValueFromLov[] m_current;

    Prompt(PropertyBag document, PropertyBag bag)
    {
        m_document = document;
        m_bag = bag;
    }

    public String getID()
    {
        String id = m_bag.getString("SI_ID");
        return id != null ? id : getName();
    }

    public String getName() { return m_bag.getString("SI_NAME"); }

    public boolean isOptional() { return m_bag.getBoolean("SI_OPTIONAL"); }

    public DataProvider[] getDataProviders()
    {
        String[] ids = texts("SI_DATA_PROVIDERS");
        DataProvider[] dps = new DataProvider[ids.length];
        for (int i = 0; i < ids.length; i++)
            dps[i] = DataProvider.of(m_document, ids[i]);
        return dps;
    }

    private String[] texts(String name)
    {
        PropertyBag array = m_bag.getPropertyBag(name);
        String[] texts = new String[array == null ? 0 : array.arraySize()];
        for (int i = 0; i < texts.length; i++)
            texts[i] = array.getString(String.valueOf(i + 1));
        return texts;
    }

    public String[] getPreviousValues() { return texts("SI_PREVIOUS_VALUES"); }

    public String[] getDefaultValues() { return texts("SI_DEFAULT_VALUES"); }

    /** The values entered; none before any were. */
    public String[] getCurrentValues()
    {
        String[] values = new String[m_current == null ? 0 : m_current.length];
        for (int i = 0; i < values.length; i++)
            values[i] = m_current[i].getValue();
        return values;
    }

    /** The values entered with their row indexes, or null before any were. */
    public ValueFromLov[] getCurrentValuesFromLov() { return m_current == null ? null : m_current.clone(); }

    public void enterValues(ValueFromLov[] values) { m_current = values.clone(); }

    /** Typed values: their row index is "". */
    public void enterValues(String[] values)
    {
        m_current = new ValueFromLov[values.length];
        for (int i = 0; i < values.length; i++)
            m_current[i] = new ValueFromLov("", values[i]);
    }
}
