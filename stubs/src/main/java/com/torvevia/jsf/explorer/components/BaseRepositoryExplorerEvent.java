// Stand-in for the portal's list component (JSF side): an event of the list (Refresh, Custom),
// an ActionEvent of the list component.
package com.torvevia.jsf.explorer.components;

import com.torvevia.jsf.explorer.event.IRepositoryExplorerEvent;

import javax.faces.event.ActionEvent;

public class BaseRepositoryExplorerEvent extends ActionEvent implements IRepositoryExplorerEvent
{
    private static final long serialVersionUID = 1L;
    private final EventTypeEnum m_type;

    public BaseRepositoryExplorerEvent(UIRepositoryExplorer explorer, EventTypeEnum type)
    {
        super(explorer);
        m_type = type;
    }

    public EventTypeEnum getType() { return m_type; }
}
