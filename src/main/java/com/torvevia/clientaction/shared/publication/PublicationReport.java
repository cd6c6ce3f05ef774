/*
 * Holds one publication report: its id, its global targets and a read-only list of its report
 * fields. A map from field name to ReportField is built on the first call to getReportFieldsMap
 * and cached for later calls.
 */
package com.torvevia.clientaction.shared.publication;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class PublicationReport 
	implements Serializable
{
	private final int id;
	private final List reportFields;	
	private final DocumentGlobalTargets docGlobalTargets;
	private Map reportFieldsMap = null;
	
	PublicationReport (final int id, 
					   final DocumentGlobalTargets docGlobalTargets,
					   final List reportFields)
	{
		this.id = id;
		// The list is wrapped read-only, so callers of getReportFields cannot change it;
		// Collections.unmodifiableList throws NullPointerException on a null list.
		this.reportFields = Collections.unmodifiableList (reportFields);
		this.docGlobalTargets = docGlobalTargets;
	}
	
	int getId()
	{
		return this.id;
	}
	
	List getReportFields()
	{
		return this.reportFields;
	}
	
	DocumentGlobalTargets getDocGlobalTargets()
	{
		return this.docGlobalTargets;
	}
	
	/**
	 * Returns a Map that relates report field names to report field objects
	 * @return a map with report field names for keys and with report field objects for values 
	 */
	Map getReportFieldsMap()
	{
		// Built once and then reused, so changes to the fields would not show up in the map, and
		// none are possible through the read-only list.
		if (this.reportFieldsMap == null) {
			this.reportFieldsMap = createReportFieldsMap();
		}
		return this.reportFieldsMap;
	}
	
	private Map createReportFieldsMap()
	{
		final Map map = new HashMap();
		if (getReportFields() == null) return map;
		final Iterator iter = getReportFields().iterator();
		while (iter.hasNext()) {
			final ReportField reportField = (ReportField) iter.next();
			// With duplicate names, the field that comes later in the list replaces the earlier
			// one in the map.
			map.put (reportField.getName(), reportField);
		}
		return Collections.unmodifiableMap (map);
	}
}
