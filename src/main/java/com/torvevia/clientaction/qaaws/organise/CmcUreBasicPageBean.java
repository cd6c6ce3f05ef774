package com.torvevia.clientaction.qaaws.organise;

import com.torvevia.components.explorer.ui.SearchType;
import com.torvevia.components.explorer.ui.impl.RootNode;
import com.torvevia.components.explorer.ui.toolbar.SearchControl;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Base of the administration pages that show a repository list: the roots with their columns, the
 * toolbar rows and where the list starts. The page bean's own set-up (initBean) is left to the
 * page-bean base class.
 */
public abstract class CmcUreBasicPageBean extends AdminPageBean
{
    private static final long serialVersionUID = 1L;

    /** The CUID of the folder the list starts in. */
    protected String m_startLocation;
    protected List<RootNode> m_rootNodes = new ArrayList<RootNode>();
    /** The toolbar rows, each a list of toolbar items. */
    protected List m_toolbar = new ArrayList();

    /** Builds the roots with their columns, then the toolbars. */
    protected void init(HttpServletRequest request)
    {
        initNodesAndColumns();
        initToolbars();
    }

    protected abstract void initNodesAndColumns();

    protected abstract void initToolbars();

    /** The toolbar's search box; with titleSearch it searches the titles (SI_NAME). */
    protected SearchControl createSearchControl(boolean titleSearch)
    {
        SearchControl control = new SearchControl();
        List types = new ArrayList();
        if (titleSearch)
        {
            types.add(new SearchType("SI_NAME", "SI_NAME", false));
        }
        control.setSearchTypes(types);
        return control;
    }

    public List getRootNodes()
    {
        return m_rootNodes;
    }

    public List getToolbar()
    {
        return m_toolbar;
    }

    public String getStartLocation()
    {
        return m_startLocation;
    }
}
