// Stand-in for the report engine's entry point: one per HTTP session, handing out the Webi and
// FullClient engines, which open documents from the repository file's entries.
package com.torvevia.rebean.wi;

import com.torvevia.standin.repository.Session;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportEngines
{
    public enum ReportEngineType { WI_REPORT_ENGINE, FC_REPORT_ENGINE }

    private final Session m_session;
    private final Map<ReportEngineType, ReportEngine> m_engines = new LinkedHashMap<ReportEngineType, ReportEngine>();
    private boolean m_closed;

    public ReportEngines(Session session) { m_session = session; }

    public synchronized Object getService(ReportEngineType type)
    {
        if (m_closed)
            throw new IllegalStateException("the report engines are closed");
        ReportEngine engine = m_engines.get(type);
        if (engine == null)
        {
            engine = new ReportEngine(m_session, type == ReportEngineType.WI_REPORT_ENGINE ? "Webi" : "FullClient");
            m_engines.put(type, engine);
        }
        return engine;
    }

    /** The open document of the token, whichever engine opened it, or null. */
    public synchronized DocumentInstance getDocumentFromStorageToken(String token)
    {
        for (ReportEngine engine : m_engines.values())
            if (engine.isStorageTokenValid(token))
                return engine.getDocumentFromStorageToken(token);
        return null;
    }

    public synchronized void close()
    {
        for (ReportEngine engine : m_engines.values())
            engine.close();
        m_engines.clear();
        m_closed = true;
    }

    public boolean isClosed() { return m_closed; }
}
