// Stand-in for the portal's list component (JSF side): a failure the list shows.
package com.torvevia.jsf.explorer.event;

import com.torvevia.jsf.explorer.components.BaseRepositoryExplorerEvent;
import com.torvevia.jsf.explorer.components.UIRepositoryExplorer;

public class ErrorEvent extends BaseRepositoryExplorerEvent
{
    private static final long serialVersionUID = 1L;
    private final Exception m_error;

    public ErrorEvent(UIRepositoryExplorer explorer, Exception error)
    {
        super(explorer, EventTypeEnum.Error);
        m_error = error;
    }

    public Exception getError() { return m_error; }
}
