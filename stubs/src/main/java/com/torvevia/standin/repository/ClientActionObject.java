// Part of the stand-in for the platform's repository server: a client action, with its
// SI_CONTEXT_PATH, SI_URL, SI_HELP_URL and SI_ACTION_TYPE. An action set also lists its actions,
// by id and in order, in the SI_ACTIONS array.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.torvevia.sdk.plugin.desktop.clientaction.IClientAction;

public class ClientActionObject extends InfoObject implements IClientAction
{
    private static final long serialVersionUID = 1L;

    ClientActionObject(Repository r, int user, String table, PropertyBag bag) { super(r, user, table, bag); }

    public String getContextPath() { return m_bag.getString("SI_CONTEXT_PATH"); }
    public String getUrl() { return m_bag.getString("SI_URL"); }
    public String getHelpUrl() { return m_bag.getString("SI_HELP_URL"); }
    public String getType() { return m_bag.getString("SI_ACTION_TYPE"); }
}
