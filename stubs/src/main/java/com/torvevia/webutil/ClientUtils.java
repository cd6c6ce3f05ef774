// Stand-in for the portal's client helpers: the repository service of a session, object look-ups
// and the script redirect page.
package com.torvevia.webutil;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

public class ClientUtils
{
    private static final String ALL_TABLES = " FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE ";

    public static IInfoStore getInfoStore(IEnterpriseSession session) throws SDKException
    {
        return (IInfoStore) session.getService("", "InfoStore");
    }

    /** The object of the id with the properties, or null when there is none. */
    public static IInfoObject queryInfoObject(IInfoStore store, int id, String properties) throws SDKException
    {
        IInfoObjects objs = store.query("SELECT " + properties + ALL_TABLES + "SI_ID=" + id);
        return objs.isEmpty() ? null : (IInfoObject) objs.get(0);
    }

    public static IInfoObjects queryInfoObjects(IInfoStore store, int[] ids, String properties) throws SDKException
    {
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < ids.length; i++)
            in.append(i > 0 ? "," : "").append(ids[i]);
        return store.query("SELECT " + properties + ALL_TABLES + "SI_ID IN (" + in + ")");
    }

    /** The objects of the ids (Integer ids) with the properties. */
    public static IInfoObjects queryInfoObjects(IInfoStore store, java.util.Collection ids, String properties) throws SDKException
    {
        int[] array = new int[ids.size()];
        int i = 0;
        for (Object id : ids)
            array[i++] = ((Number) id).intValue();
        return queryInfoObjects(store, array, properties);
    }

    public static IInfoObject findObjectInCollection(IInfoObjects objs, int id)
    {
        for (Object o : objs)
            if (((IInfoObject) o).getID() == id)
                return (IInfoObject) o;
        return null;
    }

    /** Writes a page that sends the browser to the URL after the delay (seconds). */
    public static void redirectToUrl(HttpServletResponse response, String url, int delay) throws IOException
    {
        PrintWriter out = response.getWriter();
        out.print("<html><head><script type=\"text/javascript\">");
        out.print("setTimeout(function() { window.location.replace(\"" + Encoder.encodeJS(url) + "\"); }, " + delay * 1000 + ");");
        out.print("</script></head><body></body></html>");
        response.flushBuffer();
    }
}
