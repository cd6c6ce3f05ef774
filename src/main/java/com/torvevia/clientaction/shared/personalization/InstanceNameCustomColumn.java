/*
 * Explorer column that supplies a document's name. The constructor requests SI_NAME and
 * SI_CREATION_TIME from CI_INFOOBJECTS, and populateDataNode copies an info object's title onto
 * the node under the column's first property, where a render method such as the one in the
 * recipient-mapping model reads it back.
 */
package com.torvevia.clientaction.shared.personalization;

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

public class InstanceNameCustomColumn
    extends BaseColumn
    implements Serializable
{

    public InstanceNameCustomColumn(ColumnInfo columnInfo, Locale locale)
    {
        super(columnInfo);
        this.locale = null;
        this.locale = locale;
        addProperty("SI_NAME");
        addProperty("SI_CREATION_TIME");
        addAdditionalTable("CI_INFOOBJECTS");
    }

    public void populateDataNode(DataNode node, Object xobj, Map xpathToInfoNode)
    {
        // Inputs that are not an IInfoObject, null included, leave the node untouched.
        if (xobj != null && (xobj instanceof IInfoObject))
        {
            IInfoObject infoObject = (IInfoObject)xobj;
            String title = infoObject.getTitle();
            if (node.isInstance())
            {
                IProperty creationTime = infoObject.properties().getProperty(CePropertyID.SI_CREATION_TIME);
                if (creationTime != null)
                {
                    Object value = creationTime.getValue();
                    if (value instanceof Date)
                    {
                        ;
                    }
                }
            }
            // The title is stored for instance and non-instance nodes alike.
            node.addProperty((String)getProperties().get(0), title);
        }
    }

    private static final String SI_NAME = "SI_NAME";
    private static final String SI_CREATION_TIME = "SI_CREATION_TIME";
    private Locale locale;
}
