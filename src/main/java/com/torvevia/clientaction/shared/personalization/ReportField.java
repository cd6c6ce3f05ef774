/*
 * Describes one report field: its name, its object identifiers, and two lists of recipient mapping
 * choices, enterprise and dynamic, each with a mutable current choice. A current mapping left null
 * falls back to the first entry of its choice list.
 */
package com.torvevia.clientaction.shared.personalization;

import java.io.Serializable;
import java.util.List;

class ReportField implements Serializable {
	private final String name;
	private final String unvCuid;
	private final String dsObjectID;
	private final String dpObjectID;
	private final List enterpriseRecipientMappingChoices;
	private final List dynamicRecipientMappingChoices;
	private String currentEnterpriseRecipientMapping;
	private String currentDynamicRecipientMapping;

	/**
	 * The two choice lists are assigned before the setters run because the setters read them to
	 * pick a default.
	 */
	ReportField(String name, String unvCuid, String dsObjectID, String dpObjectID, List enterpriseRecipientMappingChoices,
			String currentEnterpriseRecipientMapping, List dynamicRecipientMappingChoices,
			String currentDynamicRecipientMapping) {
		this.name = name;
		this.unvCuid = unvCuid;
		this.dsObjectID = dsObjectID;
		this.dpObjectID = dpObjectID;
		this.enterpriseRecipientMappingChoices = enterpriseRecipientMappingChoices;
		this.dynamicRecipientMappingChoices = dynamicRecipientMappingChoices;
		setCurrentDynamicRecipientMapping(currentDynamicRecipientMapping);
		setCurrentEnterpriseRecipientMapping(currentEnterpriseRecipientMapping);
	}

	String getName() {
		return name;
	}

	String getDsObjectID() {
		return dsObjectID;
	}

	String getDpObjectID() {
		return dpObjectID;
	}

	String getUnvCuid() {
		return unvCuid;
	}

	List getEnterpriseRecipientMappingChoices() {
		return enterpriseRecipientMappingChoices;
	}

	List getDynamicRecipientMappingChoices() {
		return dynamicRecipientMappingChoices;
	}

	String getCurrentEnterpriseRecipientMapping() {
		return currentEnterpriseRecipientMapping;
	}

	/**
	 * A null mapping becomes the first choice's toString, so with choices [Email, Login] null
	 * gives "Email". Any non-null value, even one not in the list or an empty string, is kept as
	 * given. With no choices, or a null list, the mapping stays null.
	 */
	void setCurrentEnterpriseRecipientMapping(String enterpriseRecipientMapping) {
		if (enterpriseRecipientMapping == null && enterpriseRecipientMappingChoices != null
				&& enterpriseRecipientMappingChoices.size() > 0) {
			currentEnterpriseRecipientMapping = enterpriseRecipientMappingChoices.get(0).toString();
		} else {
			currentEnterpriseRecipientMapping = enterpriseRecipientMapping;
		}
	}

	String getCurrentDynamicRecipientMapping() {
		return currentDynamicRecipientMapping;
	}

	/**
	 * Applies the same fallback as the enterprise setter, using the dynamic choice list.
	 */
	void setCurrentDynamicRecipientMapping(String dynamicRecipientMapping) {
		if (dynamicRecipientMapping == null && dynamicRecipientMappingChoices != null && dynamicRecipientMappingChoices.size() > 0) {
			currentDynamicRecipientMapping = dynamicRecipientMappingChoices.get(0).toString();
		} else {
			currentDynamicRecipientMapping = dynamicRecipientMapping;
		}
	}
}
