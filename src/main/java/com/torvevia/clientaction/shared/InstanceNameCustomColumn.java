package com.torvevia.clientaction.shared;

import com.torvevia.components.explorer.model.impl.BaseColumn;
import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.model.impl.DataNode;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.properties.IProperty;
import com.ibm.icu.text.DateFormat;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Declaration of a Custom Column which implements column
 * customization for folder and instance names
 */
public class InstanceNameCustomColumn extends BaseColumn implements Serializable {

    /**
     * Property name of the object name
     */
    private final static String SI_NAME = "SI_NAME";

    /**
     * Property name of the object creation time
     */
    private final static String SI_CREATION_TIME = "SI_CREATION_TIME";
    
    /**
     * The Locale used to format the date
     */
	private java.util.Locale locale = null;

    /**
     * Constructor
     * 
     * @param info
     *            A ColumnInfo object that describes the data that will be
     *            present in this custom column
     * @param locale
     *            The Locale used to format the date
     */
    public InstanceNameCustomColumn(ColumnInfo info, java.util.Locale locale) {
        // Chain to the super type
        super(info);
        
        this.locale = locale;
        
        // Provide a list of properties that we'll need to compute the custom
        // value; they are available on the object passed to populateDataNode
        addProperty(SI_NAME);
        addProperty(SI_CREATION_TIME);
        
        // Need CI_INFOOBJECTS to retrieve SI_NAME and SI_CREATION_TIME
        addAdditionalTable("CI_INFOOBJECTS");
    }

    /**
     * Called to create the attributes. This method is also called each time
     * after the Queries return new data set
     * 
     * @param nodeToPopulate
     *            The target node that you are to populate
     * @param dataProvider
     *            An Enterprise InfoObject that you can use to retrieve
     *            properties to compute the custom value
     * @param additionalData
     *            Additional retrieved data; not used here
     */
    public void populateDataNode(DataNode nodeToPopulate, Object dataProvider, Map additionalData) {
        if (dataProvider!=null && dataProvider instanceof IInfoObject) {
            IInfoObject obj = (IInfoObject)dataProvider;
            String title = obj.getTitle();

            // Only append the date information to instances
            if (nodeToPopulate.isInstance()) {
                IProperty prop = obj.properties().getProperty(CePropertyID.SI_CREATION_TIME);

                if (prop != null) {	                
	                Object instanceTime = prop.getValue();
	                
	                if (instanceTime != null && instanceTime instanceof Date) {
		                DateFormat m_dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, this.locale);
		                title = title + " - (" + m_dateFormat.format((Date)instanceTime) + ")";
	                }
                }
            }
                
            // Use the first "column" in this custom object (there should only be 1)
            nodeToPopulate.addProperty(getProperties().get(0), title);
        }
    }
}
