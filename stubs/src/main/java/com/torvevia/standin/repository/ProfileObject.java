// Part of the stand-in for the platform's repository server: a profile. Its targets are the
// SI_PROFILE_TARGETS array; each element a bag of SI_TARGET_ID (the source universe's id),
// SI_UNIVERSE_CLASS, SI_VARIABLE, SI_MULTILINGUAL_UNIVERSE_CUID and SI_MULTILINGUAL_VARIABLE_ID
// (absent texts read as "").
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.torvevia.sdk.plugin.desktop.profile.IProfile;
import com.torvevia.sdk.plugin.desktop.profile.IProfileTarget;
import com.torvevia.sdk.plugin.desktop.profile.IProfileTargets;

import java.io.Serializable;

public class ProfileObject extends InfoObject implements IProfile
{
    private static final long serialVersionUID = 1L;

    ProfileObject(Repository r, int user, String table, PropertyBag bag) { super(r, user, table, bag); }

    public IProfileTargets getProfileTargets() { return new Targets(BagList.array(m_bag, "SI_PROFILE_TARGETS")); }

    static class Targets extends BagList implements IProfileTargets
    {
        Targets(PropertyBag array) { super(array, (java.util.function.Function<PropertyBag, Target>) Target::new); }

        public IProfileTarget add() { return (IProfileTarget) addNew(new PropertyBag()); }
    }

    /** A view of one target's bag; views of the same bag are equal. */
    static class Target implements IProfileTarget, Serializable
    {
        private static final long serialVersionUID = 1L;
        private final PropertyBag m_bag;

        Target(PropertyBag bag) { m_bag = bag; }

        private String text(String name)
        {
            String s = m_bag.getString(name);
            return s == null ? "" : s;
        }

        public int getTargetID() { return m_bag.getInt("SI_TARGET_ID"); }
        public String getUniverseClass() { return text("SI_UNIVERSE_CLASS"); }
        public String getVariable() { return text("SI_VARIABLE"); }
        public String getMultilingualUniverseCUID() { return text("SI_MULTILINGUAL_UNIVERSE_CUID"); }
        public String getMultilingualVariableID() { return text("SI_MULTILINGUAL_VARIABLE_ID"); }
        public void setTargetID(int id) { m_bag.setProperty("SI_TARGET_ID", Integer.valueOf(id)); }
        public void setUniverseClass(String universeClass) { m_bag.setProperty("SI_UNIVERSE_CLASS", universeClass); }
        public void setVariable(String variable) { m_bag.setProperty("SI_VARIABLE", variable); }
        public void setMultilingualUniverseCUID(String cuid) { m_bag.setProperty("SI_MULTILINGUAL_UNIVERSE_CUID", cuid); }
        public void setMultilingualVariableID(String id) { m_bag.setProperty("SI_MULTILINGUAL_VARIABLE_ID", id); }

        public boolean equals(Object o) { return o instanceof Target && ((Target) o).m_bag == m_bag; }
        public int hashCode() { return System.identityHashCode(m_bag); }
    }
}
