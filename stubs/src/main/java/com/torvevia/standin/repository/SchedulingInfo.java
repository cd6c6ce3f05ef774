// Part of the stand-in for the platform's repository server: the scheduling info of an object,
// read from its SI_SCHEDULEINFO bag (the status is the object's SI_SCHEDULE_STATUS; the destinations
// are its SI_DESTINATIONS, see Destinations).
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.occa.infostore.ISchedulingInfo;
import com.crystaldecisions.sdk.properties.IProperties;

import java.io.Serializable;

public class SchedulingInfo implements ISchedulingInfo, Serializable
{
    private static final long serialVersionUID = 1L;
    protected final InfoObject m_owner;
    protected final PropertyBag m_info;

    SchedulingInfo(InfoObject owner, PropertyBag info)
    {
        m_owner = owner;
        m_info = info;
    }

    public IProperties properties() { return m_info; }

    public void setFlags(int flags) { m_info.setProperty("SI_SCHEDULE_FLAGS", Integer.valueOf(flags)); }

    public com.crystaldecisions.sdk.occa.infostore.IDestinations getDestinations() { return new Destinations(BagList.array(m_info, "SI_DESTINATIONS")); }

    public int getStatus() { return m_owner.bag().getInt("SI_SCHEDULE_STATUS"); }
}
