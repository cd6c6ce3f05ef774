// Stand-in for the portal's list component: a column's header settings.
package com.torvevia.components.explorer.model.impl;

import com.torvevia.components.explorer.model.actions.ClientActionKind;

import java.io.Serializable;

public class ColumnInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String m_header;
    private int m_width;
    private ClientActionKind m_clientAction;
    private boolean m_drillDown, m_showKindIcon;

    public String getHeader() { return m_header; }
    public void setHeader(String header) { m_header = header; }
    public int getWidth() { return m_width; }
    public void setWidth(int width) { m_width = width; }
    /** The action a click on the cell runs. */
    public void setClientAction(ClientActionKind action) { m_clientAction = action; }
    public void setDrillDownOnContainerKind(boolean drillDown) { m_drillDown = drillDown; }
    public void setShowKindIcon(boolean show) { m_showKindIcon = show; }
}
