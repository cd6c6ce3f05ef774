package com.torvevia.clientaction.shared.history;

import com.torvevia.clientaction.shared.LanguageUtils;
import com.torvevia.components.explorer.model.impl.BaseColumn;
import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.model.impl.DataNode;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.properties.IProperty;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

/**
 * This class is responsible for the implementation of the custom column for language
 * in the history table.
 */
public class LanguageCustomColumn extends BaseColumn implements Serializable  {
    
    private final static String FORMAT_PROPERTY_STRING = "SI_LOC_ORIGINAL_LOCALE";
    private Locale locale;
    
    public LanguageCustomColumn(ColumnInfo iColumnInfo, Locale locale)
    { 
    	super(iColumnInfo);
    	this.locale = locale;
    	// Registered here so the query fetches the original locale. populateDataNode writes its
    	// result under the first registered property.
    	addProperty(FORMAT_PROPERTY_STRING); 
    	addAdditionalTable("CI_INFOOBJECTS"); 
    } 
    
    /**
	* 
	* This function is called by the host to give the column a chance to populate columns specific to 
    * it. */
    public void populateDataNode(DataNode iItem, Object iObj, Map iParentMap) { 
    	
    	// Other objects are left without a value for this column.
    	if (iObj == null || !(iObj instanceof IInfoObject))
    		return;
    	
    	IInfoObject oInfoObject = (IInfoObject) iObj;
    	
    	// A missing locale property yields an empty code, which is still passed to
    	// getLanguageDescription.
    	String langCode = "";
    	IProperty langProp = oInfoObject.properties().getProperty(FORMAT_PROPERTY_STRING);
    	if (langProp != null)
    	{
    		langCode = langProp.toString();
    	}
    	// The description uses the column's locale, not the object's own locale.
    	String formatString = LanguageUtils.getLanguageDescription(langCode, locale);
    	
    	iItem.addProperty(getProperties().get(0), formatString);
    	
    	return; 
    } 

}
