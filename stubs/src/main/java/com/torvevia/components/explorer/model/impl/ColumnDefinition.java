// Stand-in for the portal's list component: the built-in columns, each with the repository
// properties it reads and the way it shows them (the list component's own words, in English).
package com.torvevia.components.explorer.model.impl;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.properties.IProperty;
import com.torvevia.components.explorer.model.ILocalizable;
import com.torvevia.components.explorer.ui.impl.UINode;

import java.text.SimpleDateFormat;
import java.util.Date;

public enum ColumnDefinition
{
    Name("SI_NAME"), Kind("SI_KIND"), KindIcon("SI_KIND"), Description("SI_DESCRIPTION"), Owner("SI_OWNER"),
    UpdateTime("SI_UPDATE_TS"), ScheduleStatus("SI_SCHEDULE_STATUS", "SI_RECURRING"),
    ScheduleStatusIcon("SI_SCHEDULE_STATUS", "SI_RECURRING"), Path("SI_PARENTID"), Checkbox("SI_ID");

    private final String[] m_properties;

    ColumnDefinition(String... properties) { m_properties = properties; }

    public String[] getProperties() { return m_properties.clone(); }

    /** Copies the definition's properties from the object into the row; Path keeps the folder names above it. */
    public void populate(DataNode node, IInfoObject obj)
    {
        for (String name : m_properties)
        {
            IProperty p = obj.properties().getProperty(name);
            node.addProperty(name, p == null ? null : p.getValue());
        }
        if (this == Path)
        {
            StringBuilder path = new StringBuilder();
            try
            {
                IInfoObject parent = obj.getParent();
                for (int depth = 0; parent != null && depth < 100; depth++, parent = parent.getParent())
                    path.insert(0, "/" + parent.getTitle());
            }
            catch (SDKException e)
            {
                path.insert(0, "?");
            }
            node.addProperty("SI_PATH", path.toString());
        }
    }

    /** The cell's text. */
    public String text(UINode cell, ILocalizable where)
    {
        Object value = cell.getProperty(m_properties[0]);
        switch (this)
        {
            case UpdateTime:
                if (!(value instanceof Date))
                    return "";
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                if (where != null && where.getTimeZone() != null)
                    format.setTimeZone(where.getTimeZone());
                return format.format((Date) value);
            case ScheduleStatus:
                return status(value, cell.getProperty("SI_RECURRING"));
            case ScheduleStatusIcon:
                return "[" + status(value, cell.getProperty("SI_RECURRING")) + "]";
            case KindIcon:
                return "[" + value + "]";
            case Path:
                return String.valueOf(cell.getProperty("SI_PATH"));
            case Checkbox:
                return cell.isSelectable() ? "[ ]" : "";
            default:
                return value == null ? "" : value.toString();
        }
    }

    private static String status(Object status, Object recurring)
    {
        if (!(status instanceof Integer))
            return "";
        switch (((Integer) status).intValue())
        {
            case 0: return "Running";
            case 1: return "Success";
            case 3: return "Failed";
            case 8: return "Paused";
            case 9: return Boolean.TRUE.equals(recurring) ? "Recurring" : "Pending";
            default: return status.toString();
        }
    }
}
