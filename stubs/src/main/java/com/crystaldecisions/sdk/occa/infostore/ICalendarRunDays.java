// Stand-in for the platform SDK's calendar run days of a schedule (ICalendarDay elements).
package com.crystaldecisions.sdk.occa.infostore;

import java.util.List;

public interface ICalendarRunDays extends List
{
}
