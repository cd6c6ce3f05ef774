// Stand-in for a report engine (Webi or FullClient): opens the repository's documents of its
// kind and keeps them, by storage token, until closed.
package com.torvevia.rebean.wi;

import com.crystaldecisions.celib.properties.PropertyArrayHelper;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.torvevia.standin.repository.BagList;
import com.torvevia.standin.repository.InfoObject;
import com.torvevia.standin.repository.Session;

import java.util.HashMap;
import java.util.Map;

public class ReportEngine
{
    private final Session m_session;
    private final String m_kind;
    private final Map<String, DocumentInstance> m_documents = new HashMap<String, DocumentInstance>();
    private String m_locale;
    private int m_opened;
    private int m_instances;

    ReportEngine(Session session, String kind)
    {
        m_session = session;
        m_kind = kind;
    }

    public void setLocale(String locale) { m_locale = locale; }

    public String getLocale() { return m_locale; }

    public synchronized DocumentInstance openDocument(int id)
    {
        InfoObject doc = m_session.repository().get(id, m_session.getUserInfo().getUserID());
        if (doc == null || !m_kind.equals(doc.getKind()))
            throw new IllegalArgumentException("No " + m_kind + " document with ID " + id);
        String token = m_kind.charAt(0) + "" + id + "-" + (++m_opened);
        DocumentInstance instance = new DocumentInstance(this, token, doc);
        m_documents.put(token, instance);
        return instance;
    }

    /** A new, unsaved document of the engine's kind on the universe (its SI_PROCESSINFO.SI_UNIVERSE_INFO). */
    public synchronized DocumentInstance newDocument(String universeId) throws SDKException
    {
        InfoObject doc = (InfoObject) m_session.infoStore().newInfoObjectCollection().add(m_kind);
        new PropertyArrayHelper(BagList.array(doc.subBag(doc.bag(), "SI_PROCESSINFO"), "SI_UNIVERSE_INFO"), CePropertyID.SI_TOTAL).add(universeId);
        String token = m_kind.charAt(0) + "N" + doc.getID() + "-" + (++m_opened);
        DocumentInstance instance = new DocumentInstance(this, token, doc);
        m_documents.put(token, instance);
        return instance;
    }

    /** A new server session of the engine: "<engine session>,<viewer session>". */
    public synchronized String createServerInstance() { return serverInstance(null); }

    /** As above, with the document of the id opened in it. */
    public synchronized String createServerInstance(int id) { return serverInstance(openDocument(id)); }

    synchronized String serverInstance(DocumentInstance doc)
    {
        String wi = m_kind.charAt(0) + "S" + m_session.getUserInfo().getUserID() + "-" + (++m_instances);
        return wi + ",CDZ" + m_instances + (doc == null ? "" : ":" + doc.getStorageToken());
    }

    /** The stand-in opens the document the same way whatever the parameters. */
    public DocumentInstance openDocument(int id, OpenDocumentParameters parameters) { return openDocument(id); }

    public synchronized boolean isStorageTokenValid(String token) { return token != null && m_documents.containsKey(token); }

    public synchronized DocumentInstance getDocumentFromStorageToken(String token)
    {
        DocumentInstance doc = m_documents.get(token);
        if (doc == null)
            throw new IllegalArgumentException("Invalid storage token " + token);
        return doc;
    }

    synchronized void closed(DocumentInstance doc) { m_documents.remove(doc.getStorageToken()); }

    public synchronized void close() { m_documents.clear(); }
}
