/*
 * Holds one report's id, its global targets and its list of report fields, and indexes those
 * fields by name when asked.
 */
package com.torvevia.clientaction.shared.personalization;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class PublicationReport implements Serializable {
	private final int id;
	private final List reportFields;
	private final DocumentGlobalTargets docGlobalTargets;
	private Map reportFieldsMap = null;


	PublicationReport(int id, DocumentGlobalTargets docGlobalTargets, List reportFields) {
		this.id = id;
		this.reportFields = reportFields;
		this.docGlobalTargets = docGlobalTargets;
	}

	int getId() {
		return id;
	}

	List getReportFields() {
		return reportFields;
	}

	DocumentGlobalTargets getDocGlobalTargets() {
		return docGlobalTargets;
	}

	/**
	 * Rebuilds the map from the current field list on every call and stores it before returning
	 * it.
	 */
	Map getReportFieldsMap() {
		reportFieldsMap = createReportFieldsMap();
		return reportFieldsMap;
	}

	private Map createReportFieldsMap() {
		Map map = new HashMap();
		if (getReportFields() == null) {
			return map;
		}
		Iterator iter = getReportFields().iterator();
		while (iter.hasNext()) {
			ReportField reportField = (ReportField) iter.next();
			map.put(reportField.getName(), reportField);
		}
		// Fields are keyed by name, so if two share a name the later one in the list wins; a null
		// list instead yields an empty map that is not wrapped as unmodifiable.
		return Collections.unmodifiableMap(map);
	}

}
