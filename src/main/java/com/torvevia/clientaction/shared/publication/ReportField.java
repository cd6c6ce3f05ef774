/*
 * Describes one report field: its name, three identifier strings and two lists of recipient
 * mapping choices, enterprise and dynamic. The current enterprise and dynamic mappings are its
 * only mutable state. Their setters fall back to the first choice when given null.
 */
package com.torvevia.clientaction.shared.publication;

import java.io.Serializable;
import java.util.List;

class ReportField 
	implements Serializable
{
	// Fields
	private final String name;
	private final String unvCuid;
	private final String dsObjectID;
	private final String dpObjectID;
	
	// Recipient mappings
	private final List enterpriseRecipientMappingChoices;
	private final List dynamicRecipientMappingChoices;
	
	// Current recipient mapping for this fld
	private String currentEnterpriseRecipientMapping;
	/**
	 * Null only when no mapping was given and the matching choice list is null or empty.
	 */
	private String currentDynamicRecipientMapping;
	
	ReportField (final String name,
			     final String unvCuid,
			     final String dsObjectID,
			     final String dpObjectID,
			     final List enterpriseRecipientMappingChoices,
			     final String currentEnterpriseRecipientMapping,
			     final List dynamicRecipientMappingChoices,
			     final String currentDynamicRecipientMapping)
	{
		this.name = name;
		this.unvCuid = unvCuid;
		this.dsObjectID = dsObjectID;
		this.dpObjectID = dpObjectID;
		this.enterpriseRecipientMappingChoices = enterpriseRecipientMappingChoices;
		this.dynamicRecipientMappingChoices = dynamicRecipientMappingChoices;
		// The choice lists must be assigned before these setters run, because the setters read
		// them to pick a default.
		setCurrentDynamicRecipientMapping (currentDynamicRecipientMapping);
		setCurrentEnterpriseRecipientMapping (currentEnterpriseRecipientMapping);
	}
	
	String getName()
	{
		return this.name;
	}

	String getDsObjectID ()
	{
		return this.dsObjectID;
	}
	
	String getDpObjectID ()
	{
		return this.dpObjectID;
	}
	
	String getUnvCuid()
	{
		return this.unvCuid;
	}
	
	List getEnterpriseRecipientMappingChoices ()
	{
		return this.enterpriseRecipientMappingChoices;
	}
	
	List getDynamicRecipientMappingChoices ()
	{
		return this.dynamicRecipientMappingChoices;
	}
	
	String getCurrentEnterpriseRecipientMapping()
	{
		return this.currentEnterpriseRecipientMapping;
	}
	
	void setCurrentEnterpriseRecipientMapping (final String enterpriseRecipientMapping)
	{
		// Example: choices ["A", "B"] with null input gives "A" (via toString). With null input
		// and a null or empty choice list the mapping stays null, and any non-null input is stored
		// as given, even one not among the choices.
		if (enterpriseRecipientMapping == null 
			&& this.enterpriseRecipientMappingChoices != null
			&& this.enterpriseRecipientMappingChoices.size() > 0) {
			this.currentEnterpriseRecipientMapping 
				= this.enterpriseRecipientMappingChoices.get(0).toString();
		}
		else {
			this.currentEnterpriseRecipientMapping = enterpriseRecipientMapping;
		}
	}
	
	String getCurrentDynamicRecipientMapping()
	{
		return this.currentDynamicRecipientMapping;
	}
	
	void setCurrentDynamicRecipientMapping (final String dynamicRecipientMapping)
	{
		// Follows the same rule as the enterprise setter: null input takes the first choice's
		// toString when the list is non-empty; otherwise the value is stored as given.
		if (dynamicRecipientMapping == null 
			&& this.dynamicRecipientMappingChoices != null
			&& this.dynamicRecipientMappingChoices.size() > 0) {
			this.currentDynamicRecipientMapping 
				= this.dynamicRecipientMappingChoices.get(0).toString();
		}
		else {
			this.currentDynamicRecipientMapping = dynamicRecipientMapping;
		}
	}
}
