package com.torvevia.clientaction.shared.publication;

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

/**
 * This class deals with the generation of the unified
 * components explorer object used to render the recipient mapping
 * defintions (both dynamic and enterprise). All documents included
 * in the publication are unified into a single tree
 */
public class BaseRecipientMappingURE
{
	//the enterprise session of the current request
    private IEnterpriseSession m_enterpriseSession = null;
    // Root nodes, one per document
    private ArrayList m_rootNodes = null;
    // Toolbar
    private ArrayList m_toolbar = null;
    // The application service URL
    private String m_appServiceURL = null;
    //The locale used when rendering text
    private Locale m_preferredViewingLocale = null;
    //The product locale
    private Locale m_productLocale = null;
    //Columns used in the unified model
    private ColumnList m_listColumns = null;
    
    /**
     * Helper for the creation of the unified element.
     * Creates one non-selectable root node per document id,
     * each showing the title column
     */
    BaseRecipientMappingURE(HttpServletRequest request, Collection docIds) {
        m_appServiceURL = request.getParameter("service");
        // If the session cannot be obtained, an error message is created and construction stops.
        // The root nodes, columns, toolbar and locales then stay null, and getItemsPerPage would
        // throw.
        try {
            m_enterpriseSession = ActionHelper.getEnterpriseSession(request);
        } catch (SDKException e) {
            PersonalizationSharedBean.createErrorMessage(e.getMessage());
            return;
        }
        m_productLocale = ActionHelper.getLocale(request, m_enterpriseSession);
        m_preferredViewingLocale = ActionHelper.getPreferredViewingLocale(request, m_enterpriseSession);

        m_rootNodes = new ArrayList();
        ColumnInfo info = new ColumnInfo();
        info.setHeader(PersonalizationSharedBean.getString("common.header.title"));
        info.setShowKindIcon(true);
        
        // A single column instance is shared by every root node and by the list columns. It
        // renders the value of its first property as plain text.
        InstanceNameCustomColumn instanceNameColumn= new InstanceNameCustomColumn(info, getProductLocale()) {
            public CellValue render(UINode node) {
                String title = (String)node.getProperty(getProperties().get(0));
                return new CellValue(CellValue.ValueType.Custom, RenderingUtil.renderNormalText(title));
            }
        };
        
        
        
        
        Iterator reportIterator = docIds.iterator();
		while (reportIterator.hasNext()) {
		    // Each ID is parsed from its toString(), so elements may be Integer or numeric String.
		    // A non-numeric value throws NumberFormatException.
		    RootNode node = new RootNode(Integer.parseInt((reportIterator.next().toString())));
			m_rootNodes.add(node);
            node.setSelectionController(new NodeSelectionController()
            {
                public boolean isSelectable( IUINode model)
                {
                    // Disable selection on the root nodes.
                    return false;
                }
            });
            // Each root may only contain and list CrystalReport objects.
            node.clearContainerKinds();
            node.addContainerKind("CrystalReport");
            node.addIncludeKind("CrystalReport");

            // Replaces the root's default columns, so only the title column and any columns added
            // later are shown.
            node.getListColumns().clear();
            node.getListColumns().add(instanceNameColumn);
        }

        m_listColumns = new ColumnList();
        m_listColumns.add(instanceNameColumn);

        // The toolbar holds a single empty button group
        m_toolbar = new ArrayList();
        // The toolbar holds a single empty button group.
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
        // The page size equals the number of documents, so every document root appears on one
        // page.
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
}
