// Stand-in for an open report-engine document, read from its repository entry: its reports, and its
// prompts, whose entered values last while the document is open.
package com.torvevia.rebean.wi;

import com.torvevia.standin.repository.InfoObject;

import java.util.Properties;

public class DocumentInstance
{
    private final ReportEngine m_engine;
    private final String m_token;
    private final InfoObject m_doc;
    private Prompts m_prompts;

    DocumentInstance(ReportEngine engine, String token, InfoObject doc)
    {
        m_engine = engine;
        m_token = token;
        m_doc = doc;
    }

    public InfoObject infoObject() { return m_doc; }

    public String getStorageToken() { return m_token; }

    /** name, description, keywords, refreshonopen and docrepoid of the document. */
    public Properties getProperties()
    {
        Properties p = new Properties();
        put(p, "name", m_doc.getTitle());
        put(p, "description", m_doc.getDescription());
        put(p, "keywords", m_doc.bag().getString("SI_KEYWORD"));
        put(p, "refreshonopen", m_doc.bag().getString("SI_REFRESH_ON_OPEN"));
        put(p, "docrepoid", String.valueOf(m_doc.getID()));
        return p;
    }

    private static void put(Properties p, String key, String value)
    {
        if (value != null)
            p.setProperty(key, value);
    }

    public Reports getReports() { return new Reports(m_doc.bag().getPropertyBag("STANDIN_REPORTS")); }

    public synchronized Prompts getPrompts()
    {
        if (m_prompts == null)
            m_prompts = new Prompts(m_doc.bag());
        return m_prompts;
    }

    public DocumentLocaleType getFormattingLocale()
    {
        return m_doc.bag().getBoolean("SI_PERMANENT_REGIONAL_FORMATTING") ? DocumentLocaleType.BASELOCALE : DocumentLocaleType.USERLOCALE;
    }

    public ReportDictionary getDictionary() { return new ReportDictionary(m_doc.bag()); }

    public DataProviders getDataProviders() { return new DataProviders(m_doc.bag()); }

    /** Whether the document is still open in its engine. */
    public boolean keepAlive() { return m_engine.isStorageTokenValid(m_token); }

    public String getServerInstance() { return m_engine.serverInstance(this); }

    public void closeDocument() { m_engine.closed(this); }
}
