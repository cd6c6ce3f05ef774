// Part of the stand-in for the platform's repository server: the stored prompts of a processing
// info (its SI_WEBI_PROMPTS or SI_FULLCLIENT_PROMPTS array, see Prompt), as a live list.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrompts;
import com.torvevia.sdk.plugin.desktop.webi.internal.IWebiPrompts;

public class StoredPrompts extends BagList implements IWebiPrompts, IFullClientPrompts
{
    StoredPrompts(PropertyBag array) { super(array, (java.util.function.Function<PropertyBag, Prompt>) Prompt::new); }

    /** Appends a prompt of the name, with no values. */
    public Prompt add(String name)
    {
        PropertyBag element = new PropertyBag();
        element.add("SI_NAME", name, 0);
        return (Prompt) addNew(element);
    }
}
