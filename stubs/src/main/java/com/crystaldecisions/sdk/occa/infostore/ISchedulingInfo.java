// Stand-in for the platform SDK's scheduling info: the object's SI_SCHEDULEINFO bag.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.properties.IProperties;

public interface ISchedulingInfo
{
    IProperties properties();
    /** SI_SCHEDULE_STATUS of the object: 0 running, 1 success, 3 failed, 8 paused, 9 pending. */
    int getStatus() throws SDKException;
    /** SI_SCHEDULE_FLAGS: 1 pauses the schedule, 0 resumes it. */
    void setFlags(int flags);
    /** Where the schedule sends its output (SI_DESTINATIONS, live). */
    IDestinations getDestinations();
}
