package com.torvevia.clientaction.shared.dataprovider;

import com.torvevia.components.explorer.model.impl.BaseColumn;
import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.model.impl.DataNode;

import java.io.Serializable;
import java.util.Map;

/**
 * Provides a custom column to override the default column implementation for displaying a resultset
 * 
 */
public class ResultSetCustomColumn extends BaseColumn implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public ResultSetCustomColumn(ColumnInfo info, String propertyid) {
		super(info);
		addProperty(propertyid);
	}

	public void populateDataNode(DataNode dataNode, Object infoObject, Map additionalObjects) {
		
	}
}
