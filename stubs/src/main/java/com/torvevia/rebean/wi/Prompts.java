// Stand-in for the prompts of an open report-engine document, read from the document's repository
// entry (its STANDIN_PROMPTS array, see Prompt).
package com.torvevia.rebean.wi;

import com.crystaldecisions.celib.properties.PropertyBag;

import java.util.ArrayList;
import java.util.List;

public class Prompts
{
    private final List<Prompt> m_prompts = new ArrayList<Prompt>();

    Prompts(PropertyBag document)
    {
        PropertyBag array = document.getPropertyBag("STANDIN_PROMPTS");
        for (int i = 1; array != null && i <= array.arraySize(); i++)
            m_prompts.add(new Prompt(document, array.getPropertyBag(String.valueOf(i))));
    }

    public int getCount() { return m_prompts.size(); }

    public Prompt getItem(int index) { return m_prompts.get(index); }

    /** The prompt of the id; IllegalArgumentException when the document has none. */
    public Prompt getItemByID(String id)
    {
        for (Prompt p : m_prompts)
            if (p.getID().equals(id))
                return p;
        throw new IllegalArgumentException("No prompt with ID " + id);
    }
}
