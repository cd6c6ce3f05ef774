/*
 * Extends the base recipient-mapping model with the filter view: a report field name column, an
 * enterprise recipient mapping column and a dynamic recipient mapping column. All three share the
 * publication report map and one FilterViewState, so they agree on which fields are visible and in
 * what order. The same column instances are appended in that order to every root node and to the
 * top-level column list.
 */
package com.torvevia.clientaction.shared.personalization;

import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.ui.impl.ColumnList;
import com.torvevia.components.explorer.ui.impl.RootNode;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

class FilterRecipientMappingURE
    extends BaseRecipientMappingURE
{

    FilterRecipientMappingURE(HttpServletRequest request, Collection selectedDocs, Map publicationReports, FilterViewState filterState)
    {
        super(request, selectedDocs);
        List rootNodes = getRootNodes();
        ColumnList listColumns = getListColumns();
        // The base constructor leaves these null when it could not get a session, and then no
        // columns are added.
        if (rootNodes == null || listColumns == null)
            return;
        ColumnInfo reportFieldColInfo = new ColumnInfo();
        reportFieldColInfo.setWidth(250);
        String headerString = PersonalizationBean.getString("personalization.report.field");
        reportFieldColInfo.setHeader(headerString);
        ReportFieldNameColumn reportFieldColumn = new ReportFieldNameColumn(reportFieldColInfo, publicationReports, filterState);        
        DynamicRecipientMappingColumn dynRecMappingColumn = DynamicRecipientMappingColumn.createFilterDynamicRecipientMappingColumn(publicationReports, filterState);
        EnterpriseRecipientMappingColumn entRecMappingColumn = EnterpriseRecipientMappingColumn.createFilterEnterpriseRecipientMappingColumn(publicationReports, filterState);
        for (int i = 0; i < rootNodes.size(); i ++)
        {
            RootNode curRoot = (RootNode)rootNodes.get(i);
            // The order of these adds sets the left-to-right column order after the title column.
            curRoot.getListColumns().add(reportFieldColumn);
            curRoot.getListColumns().add(entRecMappingColumn);
            curRoot.getListColumns().add(dynRecMappingColumn);
        }

        listColumns.add(reportFieldColumn);
        listColumns.add(entRecMappingColumn);
        listColumns.add(dynRecMappingColumn);
    }
}
