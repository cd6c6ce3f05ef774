package com.torvevia.clientaction.shared.publication;

import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.ui.impl.CellValue;
import com.torvevia.components.explorer.ui.impl.UINode;

import java.util.List;
import java.util.Map;

/**
 * Specialized version of the edition column.
 * The render method draws one enterprise recipient mapping combo box per visible
 * report field. It relies on the convenience methods offered by the parent class (BasePublicationReportColumn)
 */
class EnterpriseRecipientMappingColumn extends BasePublicationReportColumn {
	//string representing the type of the cell table
	private final String tableKind;

	/**
	 * Creates a column representing the enterprise recipient mapping of a filter
	 */
    static EnterpriseRecipientMappingColumn createFilterEnterpriseRecipientMappingColumn
    		(Map publicationReports, FilterViewState filtersState)
    {
    	ColumnInfo info = new ColumnInfo();
        info.setWidth(250);
        info.setHeader(PersonalizationSharedBean.getString("personalization.enterprise.recipient.mapping"));

        return new EnterpriseRecipientMappingColumn(info
        		, publicationReports, new ReportFieldRetriever(filtersState), "f");
    }

    /**
     * internal constructor
     */
    private EnterpriseRecipientMappingColumn(ColumnInfo info, Map publicationReports, FieldRetriever fieldRetriever, String tableKind) {
		super(info, "personalization.enterprise.recipient.mapping", publicationReports, fieldRetriever);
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
			List entRecipientMappingChoices = reportField.getEnterpriseRecipientMappingChoices();
			// Same index scheme as the dynamic column. For tableKind "f", report 42 and field 1
			// this gives "EntRecMapComboTfR42F1".
			String entRecipientMappingComboId = getComboId(tableKind, getDocumentId(node), i);
			String entRecipientMappingSelection = reportField.getCurrentEnterpriseRecipientMapping();

			//and render it...
			builder.append(RenderingUtil.tableAddCell(RenderingUtil.renderComboBox(entRecipientMappingChoices, entRecipientMappingComboId, entRecipientMappingSelection)));
		}
        // One blank cell is added when hidden fields exist, so the nested table gets one row
        // beyond the visible fields.
        if (getHiddenReportFields(node).size() > 0) {
            builder.append(RenderingUtil.tableAddCell("&nbsp;"));
        }

        builder.append(RenderingUtil.tableEnd());
        
		return new CellValue(CellValue.ValueType.Custom, builder.toString());
    }

    static String getComboId(String tableKind, int reportId, int fieldOrder) {
    	return new StringBuffer().append("EntRecMapCombo").append("T").
    	append(tableKind).
    	append("R").append(reportId).
    	append("F").append(fieldOrder).
    	toString();
    }
}
