package com.torvevia.clientaction.shared.history;

import com.torvevia.components.explorer.model.IBranchDataSource;
import com.torvevia.components.explorer.model.IContainerDataSource;
import com.torvevia.components.explorer.model.impl.DataNode;
import com.torvevia.components.explorer.model.impl.FolderBranchDataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * This class extends FolderBranchDataSource
 */
public class HistoryBranchDataSource extends FolderBranchDataSource implements IContainerDataSource {
    
    /**
     * Set by setFilterCompleted; when true, getSQLWhereClause keeps only rows with
     * SI_SCHEDULE_STATUS 1 or 3.
     */
    private boolean   m_filterCompleted = false; 
    /**
     * Empty means no owner filter. An SI_OWNER condition is added only for a non-empty value.
     */
    private String    m_ownerFilterStr = ""; 
    /**
     * The date filter applies only when both start and end are set. Setting just one leaves the
     * query without a date condition.
     */
    private Date      m_startDate; 
    private Date      m_endDate; 
 
    private static String[] TABLES = {"CI_INFOOBJECTS"}; 
 
    public HistoryBranchDataSource() { 
        super(TABLES); 
    } 

    /**
     * Returns a branch data source, which must have the same configuration as the specified source. 
     * The resulting source will be used as a sub-node in the same tree as the specified source, 
     * in the context of a parent node 
     */ 

    protected IBranchDataSource createBranchDataSource() { 
        // Every filter field is copied so sub-nodes query with the same filters. A new filter
        // field must also be copied here, or child branches lose it.
        HistoryBranchDataSource clone = new HistoryBranchDataSource(); 
        clone.setFilterCompleted(m_filterCompleted); 
        clone.setOwnerFilter(m_ownerFilterStr); 
        clone.setFilterDates(m_startDate, m_endDate); 
        return clone; 
    } 

    /**
     * Returns a SQL WHERE clause to be used for a container data source, explicitly defining a future query for this data source
     *  
     * @param parent the parent node, passed on to the super class.
     */ 

    public String getSQLWhereClause(DataNode parent) { 
        // Each condition below starts with AND and is joined onto the super class clause.
        StringBuffer builder = new StringBuffer(); 

        // get the super class where clause 
        builder.append(super.getSQLWhereClause(parent)); 
 
        //check for completed filter 
      if (m_filterCompleted){ 
          builder.append (" AND SI_SCHEDULE_STATUS IN ('"); 
          builder.append (1); 
          builder.append ("','"); 
          builder.append (3); 
          builder.append ("')"); 
        } 
      // check for date filter 
      if (m_startDate!=null && m_endDate!=null){ 
         // Status 1 or 3 rows are matched on SI_ENDTIME, and status 8, 9 or 0 rows on
         // SI_UPDATE_TS. Both bounds are inclusive. When the completed filter is also set, only
         // the first branch can match.
         builder.append ("" 
            +" AND ((" 
            +"SI_SCHEDULE_STATUS IN ('"); 
         builder.append (1); 
         builder.append ("','");
         builder.append (3); 
         builder.append ("')" 
            +" AND " 
            +"SI_ENDTIME >= '"); 
         builder.append (convertDate(m_startDate)); 
         builder.append ("'" 
            +" AND SI_ENDTIME <= '"); 
         builder.append (convertDate(m_endDate)); 
         builder.append ("'" 
            +")" 
            +" OR (" 
            +"SI_SCHEDULE_STATUS IN" 
            +" ('"); 
         builder.append (8); 
         builder.append ("','");
               builder.append (9); 
               builder.append ("','");
               builder.append (0); 
               builder.append ("')"); 
               builder.append ("" 
            +" AND SI_UPDATE_TS >= '"); 
         builder.append (convertDate(m_startDate)); 
         builder.append ("'" 
            +" AND SI_UPDATE_TS <= '"); 
         builder.append (convertDate(m_endDate)); 
         builder.append ("')" 
            +") " 
                  ); 
      } 
      // check for owner filter 
      if (!m_ownerFilterStr.equals("")){ 
          // The owner is escaped because it is placed inside a single-quoted literal.
          builder.append (" AND SI_OWNER='"); 
          builder.append (quoteLiteral(m_ownerFilterStr)); 
          builder.append ("'"); 
      } 
      return builder.toString(); 
    } 

    /**
     * Sets whether to display only schedules that have completed.
     */ 

    public void setFilterCompleted(boolean filterCompleted)  { 
        m_filterCompleted = filterCompleted; 
    } 

    /**
     * gets whether to display only schedules that have completed.
     */ 

    public boolean getFilterCompleted(){ 
        return m_filterCompleted; 
    } 

    /**
     * Sets the start and end dates to look for completed schedules.
     */ 

    public void setFilterDates(Date startDate, Date endDate){ 
        m_startDate = startDate; 
        m_endDate = endDate; 
    } 

    /**
     * Convert a date to the format supported by the query string.
     */ 

    private String convertDate(Date date){ 
        // A new formatter is built for each call because SimpleDateFormat is not thread-safe. The
        // pattern is fixed-width with the most significant field first, so text order follows time
        // order.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss"); 
        // GMT keeps the output independent of the server's default time zone.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT")); 
        return formatter.format(date); 
    } 

    /**
     * Escapes a value for use inside a single-quoted string literal of the query.
     */ 

    private static String quoteLiteral(String value){ 
        // Doubling each quote keeps it inside the literal, so a'b becomes a''b.
        return value.replace("'", "''"); 
    } 

    /**
     * Sets the owner to limit the history to.
     */ 

    public void setOwnerFilter(String owner){ 
        m_ownerFilterStr = owner; 
    } 

    /**
     * Gets the owner filter for the history tree.
     */ 

    public String getOwnerFilter(){ 
        return m_ownerFilterStr; 
    } 

    /**
     * @see IContainerDataSource#getWhereClause(java.util.List)
     */
    public String getWhereClause(List children) {
        return null;
    }

    /**
     * @see IContainerDataSource#setContainerProgId(java.util.Map, java.util.List)
     */
    public void setContainerProgId(Map containers, List children) {

        // Every child is tagged with the same folder prog id.
        Iterator it = children.iterator();
        while (it.hasNext()) {
             ((DataNode)it.next()).addProperty("ContainerProgId", "CrystalEnterprise.Folder");
        }
    }

}
