/*
 * Renders each document row as a one-row table of combo boxes, one per visible report field, for
 * choosing the enterprise recipient mapping. It follows the same layout as the dynamic mapping
 * column but uses the enterprise choice and current-value getters of ReportField and the
 * EntRecMapCombo id prefix. Its factory likewise uses a ReportFieldRetriever over the shared
 * filter view state with table kind "f".
 */
package com.torvevia.clientaction.shared.personalization;

import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.ui.impl.CellValue;
import com.torvevia.components.explorer.ui.impl.UINode;

import java.util.List;
import java.util.Map;

class EnterpriseRecipientMappingColumn
    extends BasePublicationReportColumn
{

    static EnterpriseRecipientMappingColumn createFilterEnterpriseRecipientMappingColumn(Map publicationReports, FilterViewState filtersState)
    {
        ColumnInfo colInfo = new ColumnInfo();
        colInfo.setWidth(250);
        colInfo.setHeader(PersonalizationBean.getString("personalization.enterprise.recipient.mapping"));
        return new EnterpriseRecipientMappingColumn(colInfo, publicationReports, new ReportFieldRetriever(filtersState), "f");
    }

    private EnterpriseRecipientMappingColumn(ColumnInfo colInfo, Map publicationReports, FieldRetriever fieldRetriever, String tableKind)
    {
        super(colInfo, "personalization.enterprise.recipient.mapping", publicationReports, fieldRetriever);
        this.tableKind = tableKind;
    }

    public CellValue render(UINode node)
    {
        StringBuffer result = new StringBuffer();
        // Null when the node carries no publication report, in which case no cell value is
        // produced.
        List reportFields = getVisibleReportFields(node);
        if (reportFields == null)
        {
            return null;
        }

        result.append(RenderingUtil.tableBegin());
        for (int fieldOrder = 0; fieldOrder < reportFields.size(); fieldOrder ++)
        {
            ReportField curField = (ReportField)reportFields.get(fieldOrder);
            List entRecipientMappingChoices = curField.getEnterpriseRecipientMappingChoices();

            // The report found above supplies the document id, and the loop index becomes the
            // field part of the id.
            String entRecipientMappingComboId = getComboId(tableKind, getDocumentId(node), fieldOrder);
            String entRecipientMappingSelection = curField.getCurrentEnterpriseRecipientMapping();
            String entRecipientMappingComboHTML = RenderingUtil.renderComboBox(entRecipientMappingChoices, entRecipientMappingComboId, entRecipientMappingSelection);
            result.append(RenderingUtil.tableAddCell(entRecipientMappingComboHTML));  
        }

        // Trailing blank cell, added even when the field list is empty.
        result.append(RenderingUtil.tableAddCell("&nbsp;"));
    	result.append(RenderingUtil.tableEnd());
        
        return new CellValue(CellValue.ValueType.Custom, result.toString());        
    }

    /**
     * For kind f, document 42 and position 0 this yields EntRecMapComboTfR42F0.
     */
    static String getComboId(String tableKind, int docId, int fieldOrder)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("EntRecMapComboT");
        sb.append(tableKind);
        sb.append("R");
        sb.append(docId);
        sb.append("F");
        sb.append(fieldOrder);
        return sb.toString();
    }   
    
    private final String tableKind;
}
