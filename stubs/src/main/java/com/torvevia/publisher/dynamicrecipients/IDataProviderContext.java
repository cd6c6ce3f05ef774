// Stand-in for the publisher's request to a recipient provider: the document, its source, the
// session and the filter.
package com.torvevia.publisher.dynamicrecipients;

import com.crystaldecisions.sdk.framework.IEnterpriseSession;

public interface IDataProviderContext
{
    int getDocumentID();
    String getSourceName();
    void setSourceName(String name);
    IEnterpriseSession getEnterpriseSession();
    /** Null for no filter. */
    IRecipientFilter getRecipientFilter();
}
