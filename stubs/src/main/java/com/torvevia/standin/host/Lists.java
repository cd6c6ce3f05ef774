// Part of the host example (the stand-in for the reporting portal): prints a list as the page's
// list component would show it, the root's rows, read afresh, with their rendered cells.
package com.torvevia.standin.host;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.torvevia.components.explorer.model.IColumn;
import com.torvevia.components.explorer.model.ILocalizable;
import com.torvevia.components.explorer.model.impl.UREActionExecutionException;
import com.torvevia.components.explorer.ui.impl.RootNode;
import com.torvevia.components.explorer.ui.impl.UINode;

import java.util.Locale;
import java.util.TimeZone;

public final class Lists
{
    private Lists() {}

    /**
     * "list TITLE (n rows)", the column headers, then one line per row, cells joined by " | ".
     * The list is shown in the locale and the session user's time zone.
     */
    public static String render(RootNode root, IEnterpriseSession session, final Locale locale) throws SDKException, UREActionExecutionException
    {
        final TimeZone zone = session.getUserInfo().getTimeZone();
        ILocalizable where = new ILocalizable()
        {
            public Locale getProductLocale() { return locale; }
            public TimeZone getTimeZone() { return zone; }
        };
        java.util.List<UINode> rows = root.load((IInfoStore) session.getService("InfoStore"), where);
        return table(String.valueOf(root.getTitle() != null ? root.getTitle() : root.getProperty("SI_ID")), root.getListColumns(), rows);
    }

    /** "list TITLE (n rows)", the columns' headers, then one line per row, cells joined by " | ". */
    static String table(String title, java.util.List columns, java.util.List<? extends UINode> rows) throws UREActionExecutionException
    {
        StringBuilder out = new StringBuilder("list " + title + " (" + rows.size() + " rows)\n ");
        for (Object c : columns)
        {
            String header = ((IColumn) c).getColumnInfo().getHeader();
            out.append(" | ").append(header == null ? "" : header);
        }
        out.append('\n');
        for (UINode row : rows)
        {
            out.append(' ');
            for (Object c : columns)
                out.append(" | ").append(((IColumn) c).render(row).getValue());
            out.append('\n');
        }
        return out.toString();
    }
}
