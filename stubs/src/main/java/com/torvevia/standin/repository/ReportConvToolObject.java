// Part of the stand-in for the platform's repository server: the report conversion tool object,
// whose data connection is the id in SI_CONNECTION (0 or absent: none).
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.torvevia.sdk.plugin.desktop.ReportConvTool.IReportConvTool;

public class ReportConvToolObject extends InfoObject implements IReportConvTool
{
    private static final long serialVersionUID = 1L;

    ReportConvToolObject(Repository r, int user, String table, PropertyBag bag) { super(r, user, table, bag); }

    public int getConnection() { return m_bag.getInt("SI_CONNECTION"); }
    public void setConnection(int connectionId) { m_bag.setProperty("SI_CONNECTION", Integer.valueOf(connectionId)); }
}
