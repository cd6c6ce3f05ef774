package com.torvevia.clientaction.shared.history;

import com.torvevia.clientaction.shared.Utility;
import com.torvevia.components.explorer.model.impl.BaseColumn;
import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.model.impl.DataNode;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import java.io.Serializable;
import java.util.Map;

/**
 * This class is responsible for the implementation of the custom column for the document parameters
 * in the history table.
 */
public class ParameterCustomColumn extends BaseColumn implements Serializable  {
    
	private final String PARAMETER_WEBI_PROPERTY_STRING = "SI_PROCESSINFO.SI_WEBI_PROMPTS";
	private final String PARAMETER_FULLCLIENT_PROPERTY_STRING = "SI_PROCESSINFO.SI_FULLCLIENT_PROMPTS";
	
	
	public ParameterCustomColumn(ColumnInfo iColumnInfo, String serverVersion) { 
    	super(iColumnInfo);
    	
    	// Only the exact string FullClient selects the full-client prompts. Any other value,
    	// including null, gets the WEBI property.
    	if ("FullClient".equals(serverVersion))
    	{
    		addProperty(PARAMETER_FULLCLIENT_PROPERTY_STRING); 
    	}
    	else
    	{
    		/*
        	 * any other kind gets the WEBI property.
        	 */
    		addProperty(PARAMETER_WEBI_PROPERTY_STRING); 
    	}
    	
    	addAdditionalTable("CI_INFOOBJECTS"); 
    } 
    
    /**
	*
	* This function is called by the host to give the column a chance to populate columns specific to 
    * it. */
    public void populateDataNode(DataNode iItem, Object iObj, Map iParentMap) { 
    	
    	if (iObj == null || !(iObj instanceof IInfoObject))
    		return;
    	
    	IInfoObject oInfoObject = (IInfoObject) iObj;
    	
    	// Stays empty if GetParametersStr throws, so every info object still gets a value,
    	// possibly empty.
    	String userName = "";
    	try
    	{
    		userName = Utility.GetParametersStr(oInfoObject, getLocalizable().getProductLocale());
    	}
    	catch (SDKException e)
    	{
    		// parameters unavailable; keep the empty string
    	}
    	
    	// Written under the first registered property, which the constructor chose by server
    	// version.
    	iItem.addProperty(getProperties().get(0), userName);
    	
    	return; 
    } 

}
