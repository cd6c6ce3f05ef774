/*
 * Renders the report-field column of the personalization explorer as an inner HTML table. Each
 * visible field gets a row with a text box and a remove button, and a final row holds an add
 * button. The buttons call script functions with the document id and the field name. Which fields
 * are visible comes from the base class, which is given a retriever built from the shared filter
 * view state.
 */
package com.torvevia.clientaction.shared.personalization;

import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.ui.impl.CellValue;
import com.torvevia.components.explorer.ui.impl.UINode;
import com.torvevia.webutil.Encoder;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

class ReportFieldNameColumn extends BasePublicationReportColumn {
	ReportFieldNameColumn(ColumnInfo info, Map publicationReports, FilterViewState filterState) {
		super(info, "personalization.report.field", publicationReports, new ReportFieldRetriever(filterState));
	}

	public CellValue render(UINode node) {
		StringBuffer builder = new StringBuffer();
		List reportFields = getReportFields(node);
		// Nodes without report fields get no cell value at all, not an empty table.
		if (reportFields == null) {
			return null;
		}
		int docId = getDocumentId(node);
		builder.append(RenderingUtil.tableBegin());
		List fieldsToShow = getVisibleReportFields(node);
		List unusedFieldNames = getHiddenReportFields(node);

		for (int i = 0; i < fieldsToShow.size(); i++) {
			ReportField reportField = (ReportField) fieldsToShow.get(i);
			// The list of hidden field names is passed in, but only the field name and document id
			// shape the markup.
			builder.append(RenderingUtil.tableAddCell(renderExistingFilterCombo(reportField.getName(), unusedFieldNames, docId)));
		}

		// button for adding a new field
		builder.append(RenderingUtil.tableAddCell(renderNewFilterCombo(unusedFieldNames, docId)));
		builder.append(RenderingUtil.tableEnd());

		return new CellValue(CellValue.ValueType.Custom, builder.toString());
	}

	private String renderNewFilterCombo(List availableFields, int docId) {
		String value = PersonalizationBean.getString("personalization.add");
		// The onclick handler calls addFilterField with the document id and a fixed second
		// argument. For docId 7 it produces "addFilterField (7, 'foo')".
		String onChange = new StringBuffer().append("addFilterField (").append(docId).append(", 'foo')").toString();
		return MessageFormat.format("<INPUT type=\"button\" value=\"{0}\" onclick=\"{1}\">\n", value, onChange);
	}

	private String renderExistingFilterCombo(String fieldName, List availableFields, int docId) {
		String removeLabel = PersonalizationBean.getString("personalization.remove");
		// The element id joins a prefix, the document id, "F" and the HTML-encoded field name. For
		// docId 12 and field Region this gives changeFilterFieldComboBoxR12FRegion, which the
		// onchange script then looks up.
		String comboName = new StringBuffer().append("changeFilterFieldComboBoxR").append(docId).append("F").append(
				Encoder.encodeHTML(fieldName)).toString();
		// On change, the handler sends the document id, the old field name and the text box's
		// current value, which it reads through getElementById.
		String onChange = new StringBuffer().append("changeFilterField (").append(docId).append(", '").append(
				Encoder.encodeJS(fieldName)).append("', document.getElementById ('").append(Encoder.encodeJS(comboName)).append(
				"').value)").toString();
		// The remove action uses the same changeFilterField call, but passes the localized remove
		// label as the new value.
		String onClick = new StringBuffer().append("changeFilterField (").append(docId).append(", '").append(
				Encoder.encodeJS(fieldName)).append("', '").append(removeLabel).append("')").toString();
		String textBox = MessageFormat.format("<INPUT type=\"text\" id=\"{0}\" value=\"{1}\" onchange=\"{2}\">\n", comboName,
				Encoder.encodeHTML(fieldName), onChange);
		String removeButton = MessageFormat.format("<INPUT type=\"button\" value=\"{0}\" onclick=\"{1}\">\n", removeLabel, onClick);
		return new StringBuffer().append(textBox).append(removeButton).toString();

	}
}
