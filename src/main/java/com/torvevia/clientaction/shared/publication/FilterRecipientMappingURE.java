package com.torvevia.clientaction.shared.publication;

import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.ui.impl.ColumnList;
import com.torvevia.components.explorer.ui.impl.RootNode;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This represents the Unified Class used to render the filter's enterprise
 * and dynamic recipient mapping. It adds the report field, enterprise
 * recipient mapping and dynamic recipient mapping columns to every
 * document root node and to the list columns
 */
class FilterRecipientMappingURE  extends BaseRecipientMappingURE {
    /**
     * initial construct, assigns the BaseRecipientMappingURE the responsibility of retrieving the
     * documents
     */
    FilterRecipientMappingURE(HttpServletRequest request, Collection docIds, Map publicationReports, FilterViewState filterState) {
        // Relies on super having built the root nodes and list columns; both are null if the
        // session could not be obtained.
        super(request, docIds);

        List rootNodes = getRootNodes();
        ColumnList listColumns = getListColumns();
        if (rootNodes == null || listColumns == null) {
            return;
        }
        ColumnInfo info = new ColumnInfo();
        info.setWidth(250);
        info.setHeader(PersonalizationSharedBean.getString("personalization.report.field"));
        // Each column is created once and shared by all roots. Each one finds its document's
        // report through the node's stored property.
        ReportFieldNameColumn reportFieldColumn = new ReportFieldNameColumn(info, publicationReports, filterState);
        DynamicRecipientMappingColumn dynRecMappingColumn = DynamicRecipientMappingColumn.createFilterDynamicRecipientMappingColumn(publicationReports, filterState);
        EnterpriseRecipientMappingColumn entRecMappingColumn = EnterpriseRecipientMappingColumn.createFilterEnterpriseRecipientMappingColumn(publicationReports, filterState);

        for (int i = 0; i < rootNodes.size(); i++) {
            RootNode node = (RootNode) rootNodes.get(i);
            
            // The per-root order (field name, enterprise, dynamic) matches the order added to the
            // list columns below. Keep the two in step.
            node.getListColumns().add(reportFieldColumn);
            node.getListColumns().add(entRecMappingColumn);
            node.getListColumns().add(dynRecMappingColumn);
        }

        listColumns.add(reportFieldColumn);
        listColumns.add(entRecMappingColumn);
        listColumns.add(dynRecMappingColumn);
    }

}
