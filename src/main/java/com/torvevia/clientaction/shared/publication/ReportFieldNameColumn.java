/*
 * Renders a document's filter fields as an HTML table of combo boxes. Each visible field gets a
 * combo that can swap it for a hidden field or remove it, and a trailing "add" combo lists the
 * hidden field names. Which fields are visible, and in what order, comes from the FilterViewState
 * through ReportFieldRetriever. The combos' onchange handlers call client-side filter functions
 * with the document id.
 */
package com.torvevia.clientaction.shared.publication;

import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.ui.impl.CellValue;
import com.torvevia.components.explorer.ui.impl.UINode;
import com.torvevia.webutil.Encoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ReportFieldNameColumn
	extends BasePublicationReportColumn
{
	ReportFieldNameColumn (final ColumnInfo info, 
						   final Map publicationReports,
						   final FilterViewState filterState)
	{
		// The retriever resolves the filter state's visible names against the report's field map;
		// names with no matching field are dropped.
		super (info, 
			   "personalization.report.field", //$NON-NLS-1$
			   publicationReports,
			   new ReportFieldRetriever (filterState));
	}
	
	public CellValue render (final UINode node)
	{
		final StringBuffer builder = new StringBuffer();
		final List reportFields = getReportFields (node);
		
		// No field list: return a null cell value
		if (reportFields == null) {
			// A null field list gives a null cell rather than an empty table.
			return null;
		}
		
		// A report with no fields at all shows a localized notice in place of combos.
		if (reportFields.size() == 0) {
			return new CellValue (CellValue.ValueType.Custom, 
								  RenderingUtil.renderNormalText (
									PersonalizationSharedBean.getString ("personalization.no.fields"))); //$NON-NLS-1$
		}
		
		final int docId = getDocumentId (node);
		
		// Visible fields are ReportField objects in filter-state order, while hidden fields are
		// plain names, which is why getName() is called below.
		final List fieldsToShow = getVisibleReportFields (node);
		final List unusedFieldNames = getHiddenReportFields (node);
		
		builder.append (RenderingUtil.tableBegin());
		for (int i = 0 ; i < fieldsToShow.size() ; i++) {
			final ReportField reportField = (ReportField) fieldsToShow.get (i);
			builder.append (RenderingUtil.tableAddCell (renderExistingFilterCombo (reportField.getName(), unusedFieldNames, docId)));
		}
		// The add combo appears only when at least one field is still hidden.
		if (unusedFieldNames.size() > 0) { 
			builder.append (RenderingUtil.tableAddCell (renderNewFilterCombo (unusedFieldNames, docId)));
		}
		builder.append (RenderingUtil.tableEnd());
		
		return new CellValue (CellValue.ValueType.Custom, builder.toString());
	}
	
	private String renderNewFilterCombo (final List availableFields, final int docId)
	{
		final List choices = new ArrayList (availableFields);
		// "Add" first, signaling that we want to add a new filter to the list
		choices.add (0, PersonalizationSharedBean.getString ("personalization.add")); //$NON-NLS-1$
		// Finally send an addFilterField event to the server
		final String comboName = new StringBuffer()
				.append("addFilterFieldComboBoxR") //$NON-NLS-1$
				.append(docId).toString();
		// Example: docId 3 gives comboName "addFilterFieldComboBoxR3" and onChange "addFilterField
		// (3, document.getElementById ('addFilterFieldComboBoxR3').value)".
		final String onChange = new StringBuffer()
				.append("addFilterField (") //$NON-NLS-1$
				.append(docId)
				.append(", document.getElementById ('") //$NON-NLS-1$
				.append(comboName)
				.append("').value)").toString(); //$NON-NLS-1$
		// An option is marked selected only when its text equals this literal exactly; if none
		// does, no option carries the selected attribute.
		return RenderingUtil.renderComboBox (choices, 
									  /* id */
									  comboName, 
									  /* initialselection */
									  "Insert new filter", //$NON-NLS-1$
									  /* onchange */
									  onChange);
									  
	}

	private String renderExistingFilterCombo (final String fieldName,
									   		  final List availableFields, 
											  final int docId)
	{
		final List choices = new ArrayList (availableFields);
		// The current field goes first and is the initial selection, with the remove label second
		// and the hidden names after it.
		choices.add (0, fieldName);
		choices.add (1, PersonalizationSharedBean.getString ("personalization.remove")); //$NON-NLS-1$
		// Finally send a changeFilterField event to the server
		final String comboName = new StringBuffer()
				.append("changeFilterFieldComboBoxR") //$NON-NLS-1$
				.append(docId)
				.append("F") //$NON-NLS-1$
				.append(Encoder.encodeHTML (fieldName)).toString();
		// The field name is JS-encoded here because it lands inside a quoted JavaScript string,
		// while the element id carries its HTML-encoded form.
		final String onChange = new StringBuffer()
				.append("changeFilterField (") //$NON-NLS-1$
				.append(docId)
				.append(", '") //$NON-NLS-1$
				.append(Encoder.encodeJS (fieldName))
				.append("', document.getElementById ('") //$NON-NLS-1$
				.append(Encoder.encodeJS (comboName))
				.append("').value)").toString(); //$NON-NLS-1$
		return RenderingUtil.renderComboBox (choices, comboName, fieldName, onChange);
	}
}
