/*
 * Decides which of a report's fields to show, based on the field names that the filter view state
 * lists for the report's id. Visible fields follow that list's order. Hidden fields are the
 * remaining fields, returned as names in the report's own order.
 */
package com.torvevia.clientaction.shared.personalization;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ReportFieldRetriever implements FieldRetriever {

	private final FilterViewState filterState;

	ReportFieldRetriever(FilterViewState filterState) {
		this.filterState = filterState;
	}

	public List getAllFields(PublicationReport publicationReport) {
		return publicationReport.getReportFields();
	}

	public List getHiddenFields(PublicationReport publicationReport) {
		return getUnusedFieldNames(getVisibleFields(publicationReport), getAllFields(publicationReport));
	}

	public List getVisibleFields(PublicationReport publicationReport) {
		// Names with no matching field in the report are dropped. With visible names [B, X, A] and
		// fields A, B, C, the result is fields B and A.
		return getOrderedListOfReportFieldsToDisplay(filterState.getVisibleFields(publicationReport.getId()), publicationReport
				.getReportFieldsMap());
	}

	private List getOrderedListOfReportFieldsToDisplay(List fieldNames, Map reportFieldsMap) {
		List fieldsToDisplay = new ArrayList();

		Iterator fieldNameIterator = fieldNames.iterator();
		while (fieldNameIterator.hasNext()) {
			String fieldName = (String) fieldNameIterator.next();
			ReportField reportField = (ReportField) reportFieldsMap.get(fieldName);
			if (reportField != null) {
				fieldsToDisplay.add(reportField);
			}
		}
		return fieldsToDisplay;
	}

	private List getUnusedFieldNames(List usedFields, List allFields) {
		List unusedNames = new ArrayList();
		Iterator fieldIter = allFields.iterator();
		while (fieldIter.hasNext()) {
			ReportField reportField = (ReportField) fieldIter.next();
			// ReportField does not override equals, so contains compares identity. This works
			// because the visible fields come from a map built from this same list's instances. In
			// the earlier example, only "C" is unused.
			if (!usedFields.contains(reportField)) {
				unusedNames.add(reportField.getName());
			}
		}
		return unusedNames;
	}

}
