// Part of the stand-in for the platform's repository server: one destination of a schedule, a
// bag of SI_SCHEDULEINFO's SI_DESTINATIONS holding the plugin's prog id (SI_NAME) and the
// destination's options (SI_DEST_SCHEDULEOPTIONS, empty when the plugin's defaults apply).
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IDestination;
import com.crystaldecisions.sdk.occa.infostore.IDestinationPlugin;
import com.crystaldecisions.sdk.properties.IProperties;

import java.io.Serializable;

public class Destination implements IDestination, Serializable
{
    private static final long serialVersionUID = 1L;
    private final PropertyBag m_bag;

    Destination(PropertyBag bag)
    {
        m_bag = bag;
        if (bag.getPropertyBag(CePropertyID.SI_DEST_SCHEDULEOPTIONS) == null)
            bag.add(CePropertyID.SI_DEST_SCHEDULEOPTIONS, new PropertyBag(), 0);
    }

    public String getName()
    {
        String name = m_bag.getString("SI_NAME");
        return name == null ? "" : name;
    }

    public IProperties properties() { return m_bag; }

    public void copyToPlugin(IDestinationPlugin plugin)
    {
        PropertyBag options = m_bag.getPropertyBag(CePropertyID.SI_DEST_SCHEDULEOPTIONS);
        if (!options.isEmpty())
            plugin.properties().setProperty(CePropertyID.SI_DEST_SCHEDULEOPTIONS, options.copy());
    }
}
