// Stand-in for the portal's client-action helpers: request parameters (falling back to what a
// running sequence saved), action URLs, the done/cancel callback page, error and time-out pages,
// and the session's user settings.
package com.torvevia.webutil.clientaction;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.torvevia.sdk.plugin.desktop.clientaction.IClientAction;
import com.torvevia.standin.repository.InfoObject;
import com.torvevia.standin.repository.Session;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.Encoder;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ActionHelper
{
    public static final String SESSION_ENTERPRISESESSION = "CE_ENTERPRISESESSION";

    public static class CONTEXT_TYPES
    {
        public static final String singlepage = "singlepage";
        public static final String standalone = "standalone";
    }

    /** The parameters the portal adds to every action request. */
    public static final List ACTION_PARAMETERS = Arrays.asList("actId", "deltaId", "objIds", "ctx", "appKind", "containerId", "service", "ses");

    /** The request's value, else the value the running sequence saved in temp. */
    public static String getParameter(HttpServletRequest request, IInfoObject temp, String name)
    {
        String value = request.getParameter(name);
        if (value == null && temp != null)
            value = ActionSequence.savedParameter(temp, name);
        return value;
    }

    /** "1,2;3" or "1;2" gives {1, 2, 3}; null, empty or "null" (the portal's "no object") gives an empty array. */
    public static int[] parseObjIds(String objIds)
    {
        if (objIds == null || objIds.trim().isEmpty() || "null".equals(objIds.trim()))
            return new int[0];
        String[] parts = objIds.trim().split("[,;]");
        int[] ids = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
            ids[i] = Integer.parseInt(parts[i].trim());
        return ids;
    }

    /** The portal's path of an application context, e.g. "/portal" + "/AnalyticalReporting". */
    public static String getContextPath(HttpServletRequest request, String contextPath)
    {
        return request.getContextPath() + contextPath;
    }

    /**
     * The action's URL with actId and the request's action parameters (deltaId, objIds, ctx,
     * appKind) and the extra ones. Without actId, the client action whose context path and URL
     * end the URL gives it.
     */
    public static String createActionUrl(HttpServletRequest request, String url, String actId, Map params)
    {
        if (actId == null)
            actId = actionIdOfUrl(request, url);
        Map<String, String> all = new java.util.LinkedHashMap<String, String>();
        if (actId != null)
            all.put("actId", actId);
        for (Iterator it = ACTION_PARAMETERS.iterator(); it.hasNext(); )
        {
            String name = (String) it.next();
            if (!all.containsKey(name) && request.getParameter(name) != null)
                all.put(name, request.getParameter(name));
        }
        if (params != null)
            for (Iterator it = params.entrySet().iterator(); it.hasNext(); )
            {
                Map.Entry e = (Map.Entry) it.next();
                all.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        StringBuilder b = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> e : all.entrySet())
        {
            b.append(sep).append(e.getKey()).append('=').append(Encoder.encodeURL(e.getValue()));
            sep = '&';
        }
        return b.toString();
    }

    private static String actionIdOfUrl(HttpServletRequest request, String url)
    {
        String path = url.indexOf('?') < 0 ? url : url.substring(0, url.indexOf('?'));
        try
        {
            IEnterpriseSession session = getEnterpriseSession(request);
            if (session == null)
                return null;
            for (Object o : ClientUtils.getInfoStore(session).query("SELECT * FROM CI_APPOBJECTS WHERE SI_KIND='ClientAction' ORDER BY SI_ID"))
            {
                IClientAction action = (IClientAction) o;
                if (action.getUrl() != null && path.endsWith(action.getContextPath() + action.getUrl()))
                    return String.valueOf(action.getID());
            }
        }
        catch (SDKException e)
        {
            return null;
        }
        return null;
    }

    public static String createActionUrl(HttpServletRequest request, String url, Map params)
    {
        return createActionUrl(request, url, null, params);
    }

    public static String createActionUrl(String url, String actId, HttpServletRequest request)
    {
        return createActionUrl(request, url, actId, null);
    }

    /** As above, with an extra "name=value" query part. */
    public static String createActionUrl(String url, String actId, HttpServletRequest request, String extra)
    {
        String u = createActionUrl(request, url, actId, null);
        return extra == null ? u : u + (u.indexOf('?') < 0 ? '?' : '&') + extra;
    }

    /** Writes the page that tells the portal's frame the action is done or cancelled. */
    public static void onDoneOrCancelCallback(HttpServletResponse response, String contextPath, String status, String actId) throws IOException
    {
        response.resetBuffer();
        PrintWriter out = response.getWriter();
        out.print("<html><head><script type=\"text/javascript\">");
        out.print("if (parent.onClientActionDone) { parent.onClientActionDone(\"" + Encoder.encodeJS(status) + "\", \""
            + Encoder.encodeJS(actId) + "\", \"" + Encoder.encodeJS(contextPath) + "\"); }");
        out.print("</script></head><body></body></html>");
        response.flushBuffer();
    }

    /** Sends the browser to the error service URL with the exception's message. */
    public static void handleException(Exception e, HttpServletRequest request, HttpServletResponse response, String errorUrl) throws IOException
    {
        String url = errorUrl + (errorUrl != null && errorUrl.indexOf('?') >= 0 ? "&" : "?") + "error=" + Encoder.encodeURL(String.valueOf(e.getMessage()));
        response.resetBuffer();
        ClientUtils.redirectToUrl(response, url, 0);
    }

    public static void handleTimeout(HttpServletRequest request, HttpServletResponse response, String url) throws IOException
    {
        ClientUtils.redirectToUrl(response, url + (url.indexOf('?') >= 0 ? "&" : "?") + "timeout=true", 0);
    }

    /** The HTTP session's enterprise session, or null when it holds none; declared with SDKException, which the callers catch. */
    public static IEnterpriseSession getEnterpriseSession(HttpServletRequest request) throws SDKException
    {
        HttpSession session = request.getSession(false);
        return session == null ? null : (IEnterpriseSession) session.getAttribute(SESSION_ENTERPRISESESSION);
    }

    public static String getSessionCookie(HttpServletRequest request)
    {
        Cookie[] cookies = request.getCookies();
        for (int i = 0; cookies != null && i < cookies.length; i++)
            if ("ses".equals(cookies[i].getName()))
                return cookies[i].getValue();
        return null;
    }

    private static String userSetting(IEnterpriseSession session, String name)
    {
        if (!(session instanceof Session))
            return null;
        Session s = (Session) session;
        InfoObject user = s.repository().get(s.getUserInfo().getUserID(), s.getUserInfo().getUserID());
        return user == null ? null : user.bag().getString(name);
    }

    private static Locale toLocale(String id)
    {
        String[] parts = id.split("_");
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "");
    }

    /** The user's product locale (SI_LOCALE), else the request's, else en_US. */
    public static Locale getLocale(HttpServletRequest request, IEnterpriseSession session)
    {
        String id = userSetting(session, "SI_LOCALE");
        if (id != null)
            return toLocale(id);
        return request != null && request.getHeader("Accept-Language") != null ? request.getLocale() : Locale.US;
    }

    /** The user's preferred viewing locale (SI_PVL), else the product locale. */
    public static Locale getPreferredViewingLocale(HttpServletRequest request, IEnterpriseSession session)
    {
        String id = userSetting(session, "SI_PVL");
        return id != null ? toLocale(id) : getLocale(request, session);
    }

    /** The session user's time zone (GMT when the user cannot be read). */
    public static TimeZone getTimeZone(IEnterpriseSession session)
    {
        try
        {
            return session.getUserInfo().getTimeZone();
        }
        catch (SDKException e)
        {
            return TimeZone.getTimeZone("GMT");
        }
    }

    /** For each CUID, the first client action of that CUID: [context path + URL, id]. */
    public static Map getFirstActionInfoByCuids(List cuids, IInfoStore store) throws SDKException
    {
        Map result = new HashMap();
        for (Iterator it = cuids.iterator(); it.hasNext(); )
        {
            String cuid = (String) it.next();
            IInfoObjects found = store.query("SELECT * FROM CI_APPOBJECTS WHERE SI_KIND='ClientAction' AND SI_CUID='" + cuid.replace("'", "''") + "' ORDER BY SI_ID");
            if (!found.isEmpty())
                result.put(cuid, info((IClientAction) found.get(0)));
        }
        return result;
    }

    /** The first client action of the type that applies to the object's kind: [context path + URL, id]. */
    public static List getFirstActionInfoByActionType(String type, int objectId, IInfoStore store) throws SDKException
    {
        IInfoObject obj = ClientUtils.queryInfoObject(store, objectId, "SI_KIND");
        if (obj == null)
            throw new SDKException.InvalidObjectID(objectId);
        IInfoObjects found = store.query("SELECT * FROM CI_APPOBJECTS WHERE SI_KIND='ClientAction' AND SI_ACTION_TYPE='" + type.replace("'", "''")
            + "' AND SI_TARGET_KIND='" + obj.getKind().replace("'", "''") + "' ORDER BY SI_ID");
        if (found.isEmpty())
            throw new SDKException("No " + type + " action for " + obj.getKind());
        return info((IClientAction) found.get(0));
    }

    private static List info(IClientAction action)
    {
        List info = new ArrayList();
        info.add(action.getContextPath() + action.getUrl());
        info.add(Integer.valueOf(action.getID()));
        return info;
    }
}
