// Part of the stand-in for the platform's repository server: a universe, and the universes a
// document uses: the ids in its SI_UNIVERSE array, then the CUIDs in its
// SI_PROCESSINFO.SI_UNIVERSE_INFO array.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.torvevia.sdk.plugin.desktop.universe.IUniverse;

import java.util.LinkedHashSet;
import java.util.Set;

public class UniverseObject extends InfoObject implements IUniverse
{
    private static final long serialVersionUID = 1L;

    UniverseObject(Repository r, int user, String table, PropertyBag bag) { super(r, user, table, bag); }

    public String buildUniverseIdString() { return "UnivCUID=" + getCUID() + ";UnivName=" + getTitle(); }

    /** The universes the document uses: Integer ids, then String CUIDs. */
    static Set referencedUniverses(InfoObject doc)
    {
        Set<Object> ids = new LinkedHashSet<Object>();
        PropertyBag byId = doc.bag().getPropertyBag("SI_UNIVERSE");
        for (int i = 1; byId != null && i <= byId.arraySize(); i++)
            ids.add(Integer.valueOf(byId.getInt(String.valueOf(i))));
        PropertyBag info = doc.bag().getPropertyBag("SI_PROCESSINFO");
        PropertyBag byCuid = info == null ? null : info.getPropertyBag("SI_UNIVERSE_INFO");
        for (int i = 1; byCuid != null && i <= byCuid.arraySize(); i++)
            ids.add(byCuid.getString(String.valueOf(i)));
        return ids;
    }
}
