// Stand-in for the publisher's request to a recipient provider.
package com.torvevia.publisher.dynamicrecipients.Internal;

import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.torvevia.publisher.dynamicrecipients.IDataProviderContext;
import com.torvevia.publisher.dynamicrecipients.IRecipientFilter;

import java.util.Locale;

public class DataProviderContext implements IDataProviderContext
{
    private final int m_documentID;
    private final IEnterpriseSession m_session;
    private final IRecipientFilter m_filter;
    private String m_sourceName;

    public DataProviderContext(int documentID, IEnterpriseSession session, IRecipientFilter filter, Locale locale)
    {
        m_documentID = documentID;
        m_session = session;
        m_filter = filter;
    }

    public int getDocumentID() { return m_documentID; }
    public String getSourceName() { return m_sourceName; }
    public void setSourceName(String name) { m_sourceName = name; }
    public IEnterpriseSession getEnterpriseSession() { return m_session; }
    public IRecipientFilter getRecipientFilter() { return m_filter; }
}
