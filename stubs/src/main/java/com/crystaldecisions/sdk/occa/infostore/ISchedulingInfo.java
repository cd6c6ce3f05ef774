// Stand-in for the platform SDK's scheduling info: the object's SI_SCHEDULEINFO bag.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.properties.IProperties;

import java.util.Date;
import java.util.Locale;

public interface ISchedulingInfo
{
    IProperties properties();
    /** SI_SCHEDULE_STATUS of the object: 0 running, 1 success, 3 failed, 8 paused, 9 pending. */
    int getStatus() throws SDKException;
    /** SI_SCHEDULE_FLAGS: 1 pauses the schedule, 0 resumes it. */
    void setFlags(int flags);
    IDestinations getDestinations();
    /** The recurrence: 0 once, 1 hourly, 2 daily, 3 weekly, 4 monthly, 5 nth day, 6 first Monday, 7 last day, 8 calendar days, 9 calendar template. */
    int getType();
    int getIntervalHours();
    int getIntervalMinutes();
    int getIntervalDays();
    int getIntervalMonths();
    int getIntervalNthDay();
    ICalendarRunDays getCalendarRunDays();
    int getCalendarTemplate();
    Date getBeginDate();
    Date getEndDate();
    IEvents getDependencies();
    /** 0 any server, 1 preferred group, 2 required group. */
    int getServerGroupChoice();
    String getErrorMessage(Locale locale) throws SDKException;
    boolean getRunRemotely() throws SDKException;
}
