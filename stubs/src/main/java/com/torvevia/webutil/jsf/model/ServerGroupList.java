// Stand-in for the portal's server group choice list: the repository's server groups, by name,
// as choices (value: the group's id, label: its name).
package com.torvevia.webutil.jsf.model;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

public class ServerGroupList implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final List<SelectItem> m_serverGroups = new ArrayList<SelectItem>();

    public void init(IInfoStore store) throws SDKException
    {
        m_serverGroups.clear();
        for (Object o : store.query("SELECT SI_ID, SI_NAME FROM CI_SYSTEMOBJECTS WHERE SI_KIND='ServerGroup' ORDER BY SI_NAME"))
        {
            IInfoObject group = (IInfoObject) o;
            m_serverGroups.add(new SelectItem(Integer.valueOf(group.getID()), group.getTitle()));
        }
    }

    public List<SelectItem> getServerGroups() { return m_serverGroups; }
}
