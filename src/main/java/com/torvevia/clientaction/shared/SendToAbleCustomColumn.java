/*
 * Explorer column that marks each listed object as sendable or not and writes that mark into the
 * page as script. populateDataNode reads the object's scheduling status and stores a sendable flag
 * and the object id on the node. render reads both back and emits an assignment into a client-side
 * sendable array indexed by id.
 */
package com.torvevia.clientaction.shared;

import com.torvevia.components.explorer.model.impl.BaseColumn;
import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.model.impl.DataNode;
import com.torvevia.components.explorer.ui.impl.CellValue;
import com.torvevia.components.explorer.ui.impl.UINode;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import java.util.Map;

public class SendToAbleCustomColumn extends BaseColumn {

    private static final String RESOURCE_BUNDLE = "com.torvevia.clientaction.shared.ARResources";
    private static final String SCHEDULE_STATUS = "SI_SCHEDULE_STATUS";

    public SendToAbleCustomColumn(ColumnInfo info) {
        super(info);
        // Registers SI_SCHEDULE_STATUS with the base column.
        addProperty(SCHEDULE_STATUS);
    }  
    
    public void populateDataNode(DataNode node, Object infoObject, Map infoObjects) {
        
        IInfoObject tmpObject = null;
        
        if (infoObject != null) {    
            tmpObject = (IInfoObject)infoObject;            
            try {
                boolean schedStatus = false;
                int status = tmpObject.getSchedulingInfo().getStatus();

                // only a scheduling status of 1 marks the object as sendable
                if (status == 1) {
                    schedStatus = true;
                }
                
                node.addProperty("sendable", schedStatus);
                node.addProperty("id", new Integer(tmpObject.getID()));
            }
            catch (SDKException e) {
                node.addProperty("sendable", false);
                node.addProperty("id", new Integer(tmpObject.getID()));
            }
        } 
    } 
    
    /**
     * For an object with id 42 and status 1, the cell content is "<script>sendable[42] =
     * true;</script>".
     */
    public CellValue render(UINode cell) {
        String schedStatus = ((Boolean)cell.getProperty("sendable")).toString();
        StringBuffer cellHTML = new StringBuffer();
        cellHTML.append("<script>sendable[");
        cellHTML.append(((Integer)cell.getProperty("id")).intValue());
        cellHTML.append("] = ");
        cellHTML.append(schedStatus);
        cellHTML.append(";</script>");
        
        CellValue value = new CellValue(CellValue.ValueType.Custom, cellHTML.toString());
        
        return value;
    }
}
