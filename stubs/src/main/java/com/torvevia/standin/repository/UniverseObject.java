// Part of the stand-in for the platform's repository server: a universe.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.torvevia.sdk.plugin.desktop.universe.IUniverse;

public class UniverseObject extends InfoObject implements IUniverse
{
    private static final long serialVersionUID = 1L;

    UniverseObject(Repository r, int user, String table, PropertyBag bag) { super(r, user, table, bag); }

    public String buildUniverseIdString() { return "UnivCUID=" + getCUID() + ";UnivName=" + getTitle(); }
}
