package com.torvevia.clientaction.shared.history;

import com.torvevia.clientaction.shared.Utility;
import com.torvevia.components.explorer.model.impl.BaseColumn;
import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.model.impl.DataNode;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import java.io.Serializable;
import java.util.Map;

/**
 * Column to show the format of a particular instance 
 * 
 */
public class FormatCustomColumn extends BaseColumn implements Serializable {
	//note that the order of elements in FORMAT_PROPERTY_STRING is important, as the 
	//data in the corresponding Node depends upon the index of the properties; 
	
	private static final String FORMAT_PROPERTY_STRING = "SI_PROGID, SI_PROCESSINFO";
	private static final String FORMAT_NAME_PROPERTY_STRING = "SI_FORMAT_NAME";
	
	public FormatCustomColumn(ColumnInfo info) {
		super(info);
		// This must remain the first property added, because populateDataNode stores the format
		// under index 0 of the property list.
		addProperty(FORMAT_PROPERTY_STRING);
		addProperty(FORMAT_NAME_PROPERTY_STRING);
		addAdditionalTable("CI_INFOOBJECTS");
	}

	public void populateDataNode(DataNode node, Object infoObject, Map additionalObjects) {
		// Only IInfoObject rows get a format; any other object, or null, leaves the node without
		// one.
		if (infoObject != null && infoObject instanceof IInfoObject) {
			//get the IInfoObject for this Row
			IInfoObject obj = (IInfoObject)infoObject;
			
	        //get formatting
	        String format = Utility.GetFormatStr(obj, getLocalizable().getProductLocale());
	        
	        //now set the property in the DataNode:
	        node.addProperty(this.getProperties().get(0), format);
		} 
	}
}
