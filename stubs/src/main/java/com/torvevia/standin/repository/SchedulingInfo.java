// Part of the stand-in for the platform's repository server: the scheduling info of an object,
// read from its SI_SCHEDULEINFO bag (the status is the object's SI_SCHEDULE_STATUS; the destinations
// are its SI_DESTINATIONS, see Destinations; the error message of a failed run its SI_STATUSINFO).
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.occa.infostore.ICalendarDay;
import com.crystaldecisions.sdk.occa.infostore.ICalendarRunDays;
import com.crystaldecisions.sdk.occa.infostore.IDestinations;
import com.crystaldecisions.sdk.occa.infostore.IEvents;
import com.crystaldecisions.sdk.occa.infostore.ISchedulingInfo;
import com.crystaldecisions.sdk.properties.IProperties;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.function.Function;

/**
 * Reads the schedule settings from the object's SI_SCHEDULEINFO bag and takes the status and the
 * error text from the owner's own bag, so a change to either bag shows in the next call.
 */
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


    public int getType() { return m_info.getInt("SI_SCHEDULE_TYPE"); }
    public int getIntervalHours() { return m_info.getInt("SI_SCHEDULE_INTERVAL_HOURS"); }
    public int getIntervalMinutes() { return m_info.getInt("SI_SCHEDULE_INTERVAL_MINUTES"); }
    public int getIntervalDays() { return m_info.getInt("SI_SCHEDULE_INTERVAL_NDAYS"); }
    public int getIntervalMonths() { return m_info.getInt("SI_SCHEDULE_INTERVAL_MONTHS"); }
    public int getIntervalNthDay() { return m_info.getInt("SI_SCHEDULE_INTERVAL_NTHDAY"); }
    public int getCalendarTemplate() { return m_info.getInt("SI_CALENDAR_TEMPLATE_ID"); }
    public Date getBeginDate() { return m_info.getDate("SI_STARTTIME"); }
    public Date getEndDate() { return m_info.getDate("SI_ENDTIME"); }
    public int getServerGroupChoice() { return m_info.getInt("SI_SERVER_GROUP_CHOICE"); }
    public boolean getRunRemotely() { return m_info.getBoolean("SI_RUN_REMOTELY"); }
    /**
     * The locale is ignored and the stored SI_STATUSINFO text comes back as it is, unlike the SDK,
     * which gives the message in the asked locale.
     */
    public String getErrorMessage(Locale locale) { return m_owner.bag().getString("SI_STATUSINFO"); }

    /** SI_CALENDAR_RUN_DAYS: elements holding SI_DAY_OF_WEEK and SI_WEEK_NUMBER. */
    public ICalendarRunDays getCalendarRunDays() { return new RunDays(BagList.array(m_info, "SI_CALENDAR_RUN_DAYS")); }

    /** SI_DEPENDENCIES: the ids of the events. */
    public IEvents getDependencies()
    {
        Events events = new Events();
        PropertyBag ids = m_info.getPropertyBag("SI_DEPENDENCIES");
        for (int i = 1; ids != null && i <= ids.arraySize(); i++)
            events.add(Integer.valueOf(ids.getInt(String.valueOf(i))));
        return events;
    }

    static class RunDays extends BagList implements ICalendarRunDays
    {
        RunDays(PropertyBag array)
        {
            super(array, (Function<PropertyBag, Object>) day -> new ICalendarDay()
            {
                public int getDayOfWeek() { return day.getInt("SI_DAY_OF_WEEK"); }
                public int getWeekNumber() { return day.getInt("SI_WEEK_NUMBER"); }
            });
        }
    }

    static class Events extends LinkedHashSet implements IEvents
    {
        private static final long serialVersionUID = 1L;
    }
}
