package com.torvevia.clientaction.shared.publication;

import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.ui.impl.CellValue;
import com.torvevia.components.explorer.ui.impl.UINode;

import java.util.List;
import java.util.Map;

/**
 * Specialized version of the edition column.
 * The render method draws one dynamic recipient mapping combo box per visible
 * report field. It relies on the convenience methods offered by the parent class (BasePublicationReportColumn)
 */
class DynamicRecipientMappingColumn extends BasePublicationReportColumn {
	//string representing the type of the cell table
    private final String tableKind;

    /**
     * Creates a column representing the dynamic recipient mapping of a filter
     */
    static DynamicRecipientMappingColumn createFilterDynamicRecipientMappingColumn
    		(Map publicationReports, FilterViewState filtersState)
    {
    	ColumnInfo info = new ColumnInfo();
    	info.setWidth(250);
        info.setHeader(PersonalizationSharedBean.getString("personalization.dynamic.recipient.mapping"));

        return new DynamicRecipientMappingColumn(info
        		, publicationReports, new ReportFieldRetriever(filtersState), "f");
    }

    
    /**
     * internal constructor
     */
    private DynamicRecipientMappingColumn(ColumnInfo info, Map publicationReports,FieldRetriever fieldRetriever, String tableKind) {
		super(info, "personalization.dynamic.recipient.mapping", publicationReports, fieldRetriever);
        this.tableKind = tableKind;
    }

    /**
     * Renders the HTML of the given UINode
     */
    @Override
    public CellValue render(UINode node) {
        StringBuffer builder = new StringBuffer();
    	//First, get the set of report fields for the given document ID
		List reportFields = getVisibleReportFields(node);
		// No report is stored for this node, so no cell content is rendered.
		if (reportFields == null) {
			return null;
		}
		//the report fields are rendered as a nested cell table
		builder.append(RenderingUtil.tableBegin());

		//Then iterate through this list to draw the selects
		for (int i = 0; i < reportFields.size(); i++) {
			ReportField reportField = (ReportField) reportFields.get(i);
			//Get UI presentation details
			List dynRecipientMappingChoices = reportField.getDynamicRecipientMappingChoices();
			// The ID uses the field's index in the visible list, so it changes when fields are
			// shown or hidden. For tableKind "f", report 42 and the first field it is
			// "DynRecMapComboTfR42F0".
			String dynRecipientMappingComboId = getComboId(tableKind, getDocumentId(node), i);
			String dynRecipientMappingSelection = reportField.getCurrentDynamicRecipientMapping();

			//and render it...
			builder.append(RenderingUtil.tableAddCell(RenderingUtil.renderComboBox(dynRecipientMappingChoices, dynRecipientMappingComboId, dynRecipientMappingSelection)));
		}
        // One blank cell is added when the document has hidden fields, so the nested table gets
        // one row beyond the visible fields.
        if (getHiddenReportFields(node).size() > 0) {
            builder.append(RenderingUtil.tableAddCell("&nbsp;"));
        }

        builder.append(RenderingUtil.tableEnd());
        
		return new CellValue(CellValue.ValueType.Custom, builder.toString());
    }

    /**
     * Uses the same layout as EnterpriseRecipientMappingColumn.getComboId but a different prefix,
     * so the two combos for one field never share an ID.
     */
    static String getComboId(String tableKind, int reportId, int fieldOrder) {
    	return new StringBuffer().append("DynRecMapCombo").append("T").
		append(tableKind).
		append("R").append(reportId).
		append("F").append(fieldOrder).
		toString();
    }
}
