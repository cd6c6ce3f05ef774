// Stand-in for the publisher's filter of recipients by a column and a keyword.
package com.torvevia.publisher.dynamicrecipients.Internal;

import com.torvevia.publisher.dynamicrecipients.IRecipientFilter;

public class RecipientFilter implements IRecipientFilter
{
    private final String m_column, m_keyword;

    public RecipientFilter(String column, String keyword)
    {
        m_column = column;
        m_keyword = keyword;
    }

    public String getColumnName() { return m_column; }
    public String getKeyword() { return m_keyword; }
}
