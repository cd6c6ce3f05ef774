// Part of the stand-in for the platform's repository server: a stored prompt (a bag holding
// SI_NAME and the SI_VALUES array), as the Webi and FullClient prompt interfaces.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyArrayHelper;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrompt;
import com.torvevia.sdk.plugin.desktop.webi.IWebiPrompt;

import java.io.Serializable;
import java.util.List;

public class Prompt implements IWebiPrompt, IFullClientPrompt, Serializable
{
    private static final long serialVersionUID = 1L;
    protected final PropertyBag m_bag;

    public Prompt(PropertyBag bag) { m_bag = bag; }

    public String getName() { return m_bag.getString("SI_NAME"); }

    public List getValues() { return new PropertyArrayHelper(BagList.array(m_bag, "SI_VALUES"), CePropertyID.SI_TOTAL); }
}
