// Stand-in for the portal's list component (JSF side): an event of the list, which reaches the
// page bean's listeners before the list is read again.
package com.torvevia.jsf.explorer.event;

public interface IRepositoryExplorerEvent
{
    enum EventTypeEnum { Refresh, Custom, CustomSearch, Error }

    EventTypeEnum getType();
}
