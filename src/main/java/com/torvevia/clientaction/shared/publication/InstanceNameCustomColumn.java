package com.torvevia.clientaction.shared.publication;

import com.torvevia.components.explorer.model.impl.BaseColumn;
import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.model.impl.DataNode;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.properties.IProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * An "Instance Name" custom column - shows the title of the info object.
 */
public class InstanceNameCustomColumn extends BaseColumn implements Serializable 
{
	// Properties we request for the Instances
	private final static String SI_NAME = "SI_NAME"; //$NON-NLS-1$
	/**
	 * Both names are requested from the repository. The order matters: the title is stored under
	 * the first one.
	 */
	private final static String SI_CREATION_TIME = "SI_CREATION_TIME"; //$NON-NLS-1$

	/** 
	 * The locale passed in at construction
	 */
	private Locale locale;

	/**
	 * Constructs the column and adds the required properties
	 * @param info the columninfo
	 * @param locale the locale of this column
	 */
	public InstanceNameCustomColumn (final ColumnInfo info, final Locale locale)
	{
		super (info);
		this.locale = locale;
		
		// the columns and tables we want to request
		addProperty( SI_NAME ); 
		addProperty( SI_CREATION_TIME );
		addAdditionalTable( "CI_INFOOBJECTS" ); //$NON-NLS-1$
	}		

	/**
	 * Creates the propertyid -> value pair.
	 * 
	 * @param node the node to seed the properties into
	 * @param dataObj the object that contains the requested properties.
	 * @param dataMap a map of the retrieved objects
	 */
	public void populateDataNode( DataNode node, Object dataObj, Map dataMap )
	{
		// Anything that is not an info object leaves the node untouched. The instanceof test
		// already rejects null.
		if (dataObj == null || !(dataObj instanceof IInfoObject)) {
			return;
		}
		final IInfoObject infoObj = ( IInfoObject ) dataObj;
	
		// report title
		String webiTitle = infoObj.getTitle();
		// creation time
		Date creationDate = null;		
		// The creation time is read only for instance nodes, and only when the property holds a
		// Date.
		if (node.isInstance()) {
        	IProperty prop = infoObj.properties().getProperty (CePropertyID.SI_CREATION_TIME);
			if (prop != null) {
				final Object rawCreationDate = prop.getValue();
				if (rawCreationDate instanceof Date) {
					creationDate = (Date) rawCreationDate;
				}
			}
		}

        int i = 0;

		// Index 0 of getProperties() is SI_NAME, the first property added in the constructor.
		// Reordering the addProperty calls would store the title under a different key.
		node.addProperty( (String) getProperties().get( i++ ) , webiTitle );	
	}
}
