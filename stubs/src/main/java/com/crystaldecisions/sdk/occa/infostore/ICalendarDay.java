// Stand-in for the platform SDK's calendar run day.
package com.crystaldecisions.sdk.occa.infostore;

public interface ICalendarDay
{
    /** A Calendar.DAY_OF_WEEK value. */
    int getDayOfWeek();
    /** The week of the month, 0 or less for every week. */
    int getWeekNumber();
}
