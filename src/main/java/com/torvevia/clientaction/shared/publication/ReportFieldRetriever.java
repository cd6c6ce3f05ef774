package com.torvevia.clientaction.shared.publication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Visible fields follow the filter state's name order for the report id. Hidden fields are the
 * names of all other report fields.
 */
class ReportFieldRetriever
	implements FieldRetriever
{
	private final FilterViewState filterState;
	
	ReportFieldRetriever (final FilterViewState filterState)
	{
		this.filterState = filterState;
	}
	
	public List getAllFields (final PublicationReport publicationReport)
	{
		return publicationReport.getReportFields();
	}

	public List getHiddenFields (final PublicationReport publicationReport)
	{
		// Hidden names keep the order of the report's own field list.
		return getUnusedFieldNames (getVisibleFields (publicationReport),
									getAllFields (publicationReport));
	}
	
	public List getVisibleFields (final PublicationReport publicationReport)
	{
		return getOrderedListOfReportFieldsToDisplay (
							this.filterState.getVisibleFields (publicationReport.getId()),
							publicationReport.getReportFieldsMap());
	}
	
	/**
	 * Returns a list of ReportField objects to display, given a list of field names to display and having
	 * knowledge of all report fields
	 * @param fieldNames a list of names to display
	 * @param reportFieldsMap a map that relates field names with field objects
	 * @return a list of report fields in the order that the filterstate provided them
	 */
	private List getOrderedListOfReportFieldsToDisplay (final List fieldNames,
														final Map reportFieldsMap)
	{
		final List fieldsToDisplay = new ArrayList();
		final Iterator fieldNameIterator = fieldNames.iterator();
		while (fieldNameIterator.hasNext()) {
			final String fieldName = (String) fieldNameIterator.next();
			// A name with no matching field in this report is dropped without error.
			final ReportField reportField = (ReportField) reportFieldsMap.get (fieldName);
			if (reportField != null) {
				fieldsToDisplay.add (reportField);
			}
		}
		return fieldsToDisplay;
	}	
	
	/**
	 * Returns a list of the names of the fields not used.
	 * @return a list with the names of all fields in allFields that are not in usedFields.
	 */
	private List getUnusedFieldNames (final List usedFields, final List allFields)
	{
		// Names are returned here, not ReportField objects as in getVisibleFields.
		final List unusedNames = new ArrayList();
		final Iterator fieldIter = allFields.iterator();
		while (fieldIter.hasNext()) {
			final ReportField reportField = (ReportField) fieldIter.next();
			// Visible fields are the same instances held in the report's field list. ReportField
			// shows no equals override, so this identity match finds them.
			if (!usedFields.contains (reportField)) {
				unusedNames.add (reportField.getName());				
			}
		}
	
		return unusedNames;
	}
}
