// Stand-in for the portal's user preferences: the page sizes of the lists.
package com.torvevia.webutil.clientaction;

import java.io.Serializable;

public class UserPreferenceData implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final String m_listPage, m_treePage;

    UserPreferenceData(String listPage, String treePage)
    {
        m_listPage = listPage;
        m_treePage = treePage;
    }

    /** Rows per list page. */
    public String getMax_Page_Objects_Ure() { return m_listPage; }
    /** Children per tree node. */
    public String getMax_Page_Objects_Ure_Tree() { return m_treePage; }
}
