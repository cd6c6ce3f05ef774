// Stand-in for the portal's list component (JSF side): the list on a page, made from a bean's
// root nodes and listeners. broadcast() hands an event to each listener; the page then reads the
// current node's list again (see RootNode.load). Queued events (ErrorEvent) are kept for the page.
package com.torvevia.jsf.explorer.components;

import com.torvevia.components.explorer.ui.impl.UINode;

import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIComponentBase;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.faces.event.FacesEvent;

public class UIRepositoryExplorer extends UIComponentBase
{
    private final ActionListener[] m_listeners;
    private final ListContent m_content = new ListContent();
    private final List<FacesEvent> m_queued = new ArrayList<FacesEvent>();

    /** The list part: the node whose rows are shown (the first root to begin with). */
    public static class ListContent
    {
        private UINode m_current;

        public UINode getCurrentNode() { return m_current; }
        public void setCurrentNode(UINode node) { m_current = node; }
    }

    public UIRepositoryExplorer(List rootNodes, ActionListener[] listeners)
    {
        m_listeners = listeners == null ? new ActionListener[0] : listeners.clone();
        if (rootNodes != null && !rootNodes.isEmpty())
            m_content.setCurrentNode((UINode) rootNodes.get(0));
    }

    public String getFamily() { return "com.torvevia.explorer"; }

    public ListContent getListContent() { return m_content; }

    /** The stand-in reads each list afresh, so there are no cached pages. */
    public boolean isCacheQueryResults() { return false; }

    public void broadcast(FacesEvent event)
    {
        if (event instanceof ActionEvent)
            for (ActionListener listener : m_listeners)
                if (listener != null)
                    listener.processAction((ActionEvent) event);
    }

    public void queueEvent(FacesEvent event) { m_queued.add(event); }

    public List<FacesEvent> getQueuedEvents() { return m_queued; }
}
