/*
 * Extends the base recipient-mapping model with a single global target column, one instance shared
 * by every root node and the top-level column list and placed after the title column.
 */
package com.torvevia.clientaction.shared.personalization;

import com.torvevia.components.explorer.ui.impl.ColumnList;
import com.torvevia.components.explorer.ui.impl.RootNode;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

class GlobalTargetURE
    extends BaseRecipientMappingURE
{

    GlobalTargetURE(HttpServletRequest request, Collection selectedDocs, Map publicationReports)
    {
        super(request, selectedDocs);
        List rootNodes = getRootNodes();
        ColumnList listColumns = getListColumns();
        // Nothing is added when the base constructor failed to get a session and left these null.
        if (rootNodes == null || listColumns == null)
            return;
        GlobalTargetColumn gtColumn = GlobalTargetColumn.createGlobalTargetColumn(publicationReports);
        for (int i = 0; i < rootNodes.size(); i ++)
        {
            RootNode curRoot = (RootNode)rootNodes.get(i);
            curRoot.getListColumns().add(gtColumn);
        }

        listColumns.add(gtColumn);
    }
}
