// Stand-in for the portal's list component: a column's header settings.
package com.torvevia.components.explorer.model.impl;

import java.io.Serializable;

public class ColumnInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String m_header;
    private int m_width;

    public String getHeader() { return m_header; }
    public void setHeader(String header) { m_header = header; }
    public int getWidth() { return m_width; }
    public void setWidth(int width) { m_width = width; }
}
