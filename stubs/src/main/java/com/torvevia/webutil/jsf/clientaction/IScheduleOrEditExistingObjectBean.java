// Stand-in for the portal's marker of a page bean that edits or schedules an existing object.
package com.torvevia.webutil.jsf.clientaction;

public interface IScheduleOrEditExistingObjectBean
{
}
