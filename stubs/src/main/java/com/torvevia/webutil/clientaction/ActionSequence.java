// Stand-in for the portal's action sequence: the client actions a click runs, in order. actId
// names a client action in the repository; an action set lists its actions in SI_ACTIONS. A
// sequence that spans steps is stored in a delta store (SI_ACTION_SEQUENCE_PARAMETERS) and
// resumed from it, the current action being the one the request's actId names.
package com.torvevia.webutil.clientaction;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.torvevia.sdk.plugin.desktop.clientaction.IClientAction;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.standin.repository.BagList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActionSequence
{
    /** One action of the sequence. */
    public static class ActionInfo
    {
        private final int m_id;
        private final String m_name, m_contextPath, m_url, m_helpUrl;

        ActionInfo(IClientAction action)
        {
            m_id = action.getID();
            m_name = action.getTitle();
            m_contextPath = action.getContextPath();
            m_url = action.getUrl();
            m_helpUrl = action.getHelpUrl();
        }

        public int getId() { return m_id; }
        public String getDisplayName() { return m_name; }
        public String getContextPath() { return m_contextPath; }
        public String getUrl() { return m_url; }
        public String getHelpUrl() { return m_helpUrl; }
    }

    private final List<ActionInfo> m_actions = new ArrayList<ActionInfo>();
    private final String m_context;
    private String m_appKind;
    private String m_objIds = "";
    private String m_locale;
    private int m_current;

    public ActionSequence(int actId, String ctx, String appKind, IInfoStore store, int[] objIds, Locale locale) throws SDKException
    {
        m_context = ctx;
        m_appKind = appKind;
        m_locale = locale == null ? null : locale.toString();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; objIds != null && i < objIds.length; i++)
            ids.append(i > 0 ? "," : "").append(objIds[i]);
        m_objIds = ids.toString();
        IClientAction action = load(store, actId);
        PropertyBag members = ((com.torvevia.standin.repository.InfoObject) action).bag().getPropertyBag("SI_ACTIONS");
        if (members == null)
            m_actions.add(new ActionInfo(action));
        else
            for (int i = 1; i <= members.arraySize(); i++)
                m_actions.add(new ActionInfo(load(store, members.getInt(String.valueOf(i)))));
    }

    public ActionSequence(int actId, String ctx, IInfoStore store, int[] objIds, Locale locale) throws SDKException
    {
        this(actId, ctx, null, store, objIds, locale);
    }

    /** Resumes the sequence stored in the delta store at the action actId names. */
    public ActionSequence(IDeltaStore deltaStore, int actId, String ctx) throws SDKException
    {
        PropertyBag params = ((com.torvevia.standin.repository.InfoObject) deltaStore).bag().getPropertyBag("SI_ACTION_SEQUENCE_PARAMETERS");
        if (params == null)
            throw new SDKException.InvalidArg();
        m_context = ctx != null ? ctx : params.getString("ctx");
        m_appKind = params.getString("appKind");
        m_objIds = params.getString("objIds");
        m_locale = params.getString("locale");
        IInfoStore store = ((com.torvevia.standin.repository.InfoObject) deltaStore).repository().store(((com.torvevia.standin.repository.InfoObject) deltaStore).userID());
        PropertyBag ids = params.getPropertyBag("actions");
        for (int i = 1; i <= ids.arraySize(); i++)
        {
            ActionInfo info = new ActionInfo(load(store, ids.getInt(String.valueOf(i))));
            if (info.getId() == actId)
                m_current = i - 1;
            m_actions.add(info);
        }
    }

    private static IClientAction load(IInfoStore store, int id) throws SDKException
    {
        IInfoObjects found = store.query("SELECT * FROM CI_APPOBJECTS WHERE SI_KIND='ClientAction' AND SI_ID=" + id);
        if (found.isEmpty())
            throw new SDKException.InvalidObjectID(id);
        return (IClientAction) found.get(0);
    }

    /** Writes the sequence into the delta store, for the next step to resume it. */
    public void store(IDeltaStore deltaStore, IInfoStore store)
    {
        PropertyBag params = new PropertyBag();
        params.add("ctx", m_context, 0);
        params.add("appKind", m_appKind, 0);
        params.add("objIds", m_objIds, 0);
        params.add("locale", m_locale, 0);
        PropertyBag ids = BagList.array(params, "actions");
        List<Object> list = new com.crystaldecisions.celib.properties.PropertyArrayHelper(ids, com.crystaldecisions.sdk.occa.infostore.CePropertyID.SI_TOTAL);
        for (ActionInfo a : m_actions)
            list.add(Integer.valueOf(a.getId()));
        deltaStore.properties().setProperty("SI_ACTION_SEQUENCE_PARAMETERS", params);
    }

    public boolean isASingleAction() { return m_actions.size() == 1; }

    public String getContext() { return m_context; }

    public ActionInfo currentAction() { return m_actions.get(m_current); }

    public ActionInfo nextAction() { return m_current + 1 < m_actions.size() ? m_actions.get(m_current + 1) : null; }

    /** The sequence's saved value of a request parameter (actId, ctx, appKind, objIds), or null. */
    static String savedParameter(IInfoObject temp, String name)
    {
        PropertyBag params = ((com.torvevia.standin.repository.InfoObject) temp).bag().getPropertyBag("SI_ACTION_SEQUENCE_PARAMETERS");
        if (params == null)
            return null;
        if ("actId".equals(name))
        {
            PropertyBag ids = params.getPropertyBag("actions");
            return ids == null || ids.arraySize() == 0 ? null : ids.getString("1");
        }
        return params.getString(name);
    }
}
