/*
 * Renders, for each document row, a one-row table holding a combo box per visible report field for
 * choosing that field's dynamic recipient mapping. The factory builds it with a
 * ReportFieldRetriever over the shared filter view state and table kind "f", so that state decides
 * which fields appear and in what order. Combo ids encode the table kind, document id and field
 * position.
 */
package com.torvevia.clientaction.shared.personalization;

import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.ui.impl.CellValue;
import com.torvevia.components.explorer.ui.impl.UINode;

import java.util.List;
import java.util.Map;

class DynamicRecipientMappingColumn
    extends BasePublicationReportColumn
{

    static DynamicRecipientMappingColumn createFilterDynamicRecipientMappingColumn(Map publicationReports, FilterViewState filtersState)
    {
        ColumnInfo colInfo = new ColumnInfo();
        colInfo.setWidth(250);
        colInfo.setHeader(PersonalizationBean.getString("personalization.dynamic.recipient.mapping"));
        return new DynamicRecipientMappingColumn(colInfo, publicationReports, new ReportFieldRetriever(filtersState), "f");
    }

    private DynamicRecipientMappingColumn(ColumnInfo colInfo, Map publicationReports, FieldRetriever fieldRetriever, String tableKind)
    {
        super(colInfo, "personalization.dynamic.recipient.mapping", publicationReports, fieldRetriever);
        this.tableKind = tableKind;
    }

    public CellValue render(UINode node)
    {
    	
        StringBuffer result = new StringBuffer();
        // Null means the row has no publication report, and render then returns no cell value.
        List reportFields = getVisibleReportFields(node);
        if (reportFields == null)
        {
            return null;
        }
                
        result.append(RenderingUtil.tableBegin());
        for (int fieldOrder = 0; fieldOrder < reportFields.size(); fieldOrder ++)
        {
            ReportField curField = (ReportField)reportFields.get(fieldOrder);
            List dynRecipientMappingChoices = curField.getDynamicRecipientMappingChoices();
            // The id depends on the field's position in the visible list, so reordering the
            // visible fields changes which id a field gets.
            String dynRecipientMappingComboId = getComboId(tableKind, getDocumentId(node), fieldOrder);
            String dynRecipientMappingSelection = curField.getCurrentDynamicRecipientMapping();
            String dynRecipientMappingComboHTML = RenderingUtil.renderComboBox(dynRecipientMappingChoices, dynRecipientMappingComboId, dynRecipientMappingSelection);
            result.append(RenderingUtil.tableAddCell(dynRecipientMappingComboHTML));            
        }
        // A blank trailing cell ends the row, and it is added even when there are no visible
        // fields.
        result.append(RenderingUtil.tableAddCell("&nbsp;"));
    	result.append(RenderingUtil.tableEnd());

        return new CellValue(CellValue.ValueType.Custom, result.toString());        
    }

    /**
     * Builds ids such as DynRecMapComboTfR42F3 for table kind f, document 42 and field position 3.
     */
    static String getComboId(String tableKind, int docId, int fieldOrder)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("DynRecMapComboT");
        sb.append(tableKind);
        sb.append("R");
        sb.append(docId);
        sb.append("F");
        sb.append(fieldOrder);
        return sb.toString();
    }

    private final String tableKind;
}
