// Part of the host example (the stand-in for the reporting portal): the lists on a bean's page. A
// page step's parameters
//   list=<property path>         (repeatable) a list the page shows: the bean property (dotted path)
//                                that holds its root nodes (getRootNodes)
//   listEvent=<Refresh|Custom|CustomSearch>[:<search type>:<search text>]
//                                an event of the first list (with no list, of the bean's own root
//                                nodes), sent before the action to the list's listeners (its
//                                getListeners, else the bean's getActionListeners)
// After the step each list is shown: a list of one root shows that root's rows (a search's results
// after a search), a list of several roots shows the roots as its rows.
package com.torvevia.standin.host;

import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.torvevia.components.explorer.model.IColumn;
import com.torvevia.components.explorer.ui.impl.RootNode;
import com.torvevia.components.explorer.ui.impl.SearchUINode;
import com.torvevia.components.explorer.ui.impl.UINode;
import com.torvevia.jsf.explorer.components.BaseRepositoryExplorerEvent;
import com.torvevia.jsf.explorer.components.UIRepositoryExplorer;
import com.torvevia.jsf.explorer.event.CustomSearchEvent;
import com.torvevia.jsf.explorer.event.IRepositoryExplorerEvent.EventTypeEnum;
import com.torvevia.webutil.clientaction.ActionHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.faces.event.ActionListener;
import javax.servlet.http.HttpServletRequest;

final class PageLists
{
    private PageLists() {}

    /** Sends the event to the list; a search gives the node holding its results, other events null. */
    static UINode event(Object bean, String path, String event) throws Exception
    {
        String[] parts = event.split(":", 3);
        EventTypeEnum type = EventTypeEnum.valueOf(parts[0]);
        Object list = property(bean, path);
        ActionListener[] listeners = (ActionListener[]) (has(list, "getListeners") ? call(list, "getListeners") : call(bean, "getActionListeners"));
        UIRepositoryExplorer explorer = new UIRepositoryExplorer((List) call(list, "getRootNodes"), listeners);
        if (type != EventTypeEnum.CustomSearch)
        {
            explorer.broadcast(new BaseRepositoryExplorerEvent(explorer, type));
            return null;
        }
        SearchUINode node = new SearchUINode(explorer.getListContent().getCurrentNode());
        explorer.broadcast(new CustomSearchEvent(explorer, node, parts[1], parts[2]));
        return node;
    }

    /** "list PATH (n rows)", the column headers, then one line per row, cells joined by " | ". */
    static String show(Object bean, String path, UINode searched, HttpServletRequest request) throws Exception
    {
        List roots = (List) call(property(bean, path), "getRootNodes");
        IEnterpriseSession session = ActionHelper.getEnterpriseSession(request);
        if (searched == null && roots.size() == 1)
            return Lists.render((RootNode) roots.get(0), session, ActionHelper.getLocale(request, session)).replaceFirst("^list [^\n]* \\(", "list " + path + " (");
        List<UINode> rows = new ArrayList<UINode>();
        List columns = searched != null ? searched.getColumns() : ((RootNode) roots.get(0)).getListColumns();
        if (searched != null)
            rows.addAll(searched.getChildren());
        else
        {
            IInfoStore store = (IInfoStore) session.getService("InfoStore");
            for (Object r : roots)
            {
                RootNode root = (RootNode) r;
                IInfoObjects found = store.query("SELECT * FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_ID = " + root.getProperty("SI_ID"));
                for (Object c : root.getListColumns())
                    ((IColumn) c).populateDataNode(root.getDataNode(), found.isEmpty() ? null : found.get(0), Collections.emptyMap());
                rows.add(root);
            }
        }
        return Lists.table(path, columns, rows);
    }

    /** The object at the dotted property path of the bean; the bean itself for no path. */
    private static Object property(Object bean, String path) throws Exception
    {
        Object o = bean;
        for (String name : path == null ? new String[0] : path.split("\\."))
            o = call(o, "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
        return o;
    }

    private static boolean has(Object o, String method)
    {
        try
        {
            o.getClass().getMethod(method);
            return true;
        }
        catch (NoSuchMethodException e)
        {
            return false;
        }
    }

    private static Object call(Object o, String method) throws Exception
    {
        Method m = o.getClass().getMethod(method);
        m.setAccessible(true);
        return m.invoke(o);
    }
}
