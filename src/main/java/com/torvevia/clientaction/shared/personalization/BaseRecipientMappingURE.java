/*
 * Builds the explorer model for a recipient-mapping list: one root node per selected document,
 * each limited to the "CrystalReport" kind, with a shared title column and no selectable rows. The
 * constructor reads the service URL, session and locales from the request, then fills the root
 * nodes, column list and toolbar that the getters expose. If the session lookup throws, it records
 * an error message and returns early, leaving root nodes, column list and toolbar null; subclasses
 * check for that before adding columns. The fixed getters choose list view, SDK communication and
 * a page size equal to the document count.
 */
package com.torvevia.clientaction.shared.personalization;

import com.torvevia.components.explorer.model.NodeSelectionController;
import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.ui.CommunicationModeEnum;
import com.torvevia.components.explorer.ui.IUINode;
import com.torvevia.components.explorer.ui.ViewModeEnum;
import com.torvevia.components.explorer.ui.impl.CellValue;
import com.torvevia.components.explorer.ui.impl.ColumnList;
import com.torvevia.components.explorer.ui.impl.RootNode;
import com.torvevia.components.explorer.ui.impl.UINode;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class BaseRecipientMappingURE
{
    BaseRecipientMappingURE(HttpServletRequest request, Collection selectedDocs)
    {
        m_enterpriseSession = null;
        m_rootNodes = null;
        m_toolbar = null;
        m_appServiceURL = null;
        m_preferredViewingLocale = null;
        m_productLocale = null;
        m_listColumns = null;
        // Read before the session lookup, so it is set even when the constructor returns early.
        m_appServiceURL = request.getParameter("service");
        try
        {
            m_enterpriseSession = ActionHelper.getEnterpriseSession(request);
        } catch (SDKException e)
        {
            PersonalizationBean.createErrorMessage(e.getMessage());
            return;
        }
        // Both locale lookups take the session, so they can only run after it was obtained.
        m_productLocale = ActionHelper.getLocale(request, m_enterpriseSession);
        m_preferredViewingLocale = ActionHelper.getPreferredViewingLocale(request, m_enterpriseSession);
        m_rootNodes = new ArrayList();
        ColumnInfo titleColumnInfo = new ColumnInfo();
        titleColumnInfo.setHeader(PersonalizationBean.getString("common.header.title"));
        titleColumnInfo.setShowKindIcon(true);
        titleColumnInfo.setWidth(250);
        // One instance is shared by every root node and the top-level column list; render writes,
        // as plain text, the title that populateDataNode stored under the column's first property.
        InstanceNameCustomColumn instanceNameColumn = new InstanceNameCustomColumn(
                titleColumnInfo, getProductLocale()) {
            public CellValue render(UINode node)
            {
                String title = (String) node.getProperty((String) getProperties().get(0));
                return new CellValue(CellValue.ValueType.Custom, RenderingUtil.renderNormalText(title));
            }
        };
        // Rejects every node, so no row in the list can be selected.
        NodeSelectionController noSelection = new NodeSelectionController() {
            public boolean isSelectable(IUINode node)
            {
                return false;
            }
        };
        for (Iterator iter = selectedDocs.iterator(); iter.hasNext();)
        {
            String docType = "CrystalReport";
            // Each selected entry's string form must parse as an int document id; a non-numeric
            // entry throws NumberFormatException out of the constructor.
            RootNode rootNode = new RootNode(Integer.parseInt(iter.next().toString()));
            m_rootNodes.add(rootNode);
            rootNode.setSelectionController(noSelection);
            rootNode.clearContainerKinds();
            rootNode.addContainerKind(docType);
            rootNode.addIncludeKind(docType);
            // The default columns are cleared so each root starts with only the title column, to
            // which subclasses append their own.
            rootNode.getListColumns().clear();
            rootNode.getListColumns().add(instanceNameColumn);
        }

        m_listColumns = new ColumnList();
        m_listColumns.add(instanceNameColumn);
        m_toolbar = new ArrayList();
        // The toolbar holds a single empty group.
        m_toolbar.add(new ArrayList());
    }

    public String getAppServiceURL()
    {
        return m_appServiceURL;
    }

    public IEnterpriseSession getEnterpriseSession()
    {
        return m_enterpriseSession;
    }

    public List getRootNodes()
    {
        return m_rootNodes;
    }

    public List getToolbar()
    {
        return m_toolbar;
    }

    public ColumnList getListColumns()
    {
        return m_listColumns;
    }

    public CommunicationModeEnum getCommunicationMode()
    {
        return CommunicationModeEnum.EnterpriseSDK;
    }

    public ViewModeEnum getViewMode()
    {
        return ViewModeEnum.List;
    }

    public int getItemsPerPage()
    {
        // Page size equals the number of selected documents, so all of them appear on one page.
        return m_rootNodes.size();
    }

    public int getTreeChildrenThreshold()
    {
        return 10;
    }

    public Locale getProductLocale()
    {
        return m_productLocale;
    }

    public Locale getPreferredViewingLocale()
    {
        return m_preferredViewingLocale;
    }

    private IEnterpriseSession m_enterpriseSession;
    private ArrayList m_rootNodes;
    private ArrayList m_toolbar;
    private String m_appServiceURL;
    private Locale m_preferredViewingLocale;
    private Locale m_productLocale;
    private ColumnList m_listColumns;
}
