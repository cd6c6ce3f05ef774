/*
 * Holds a query split into its select list, table, where clause and order clause, given either as
 * parts or parsed out of one query string by keyword position. From the order clause it derives a
 * list of OrderByInfo segments and an index order clause that joins those segments, with DESC
 * marking descending ones. The segment list ends at the first segment that mentions SI_ID, and
 * SI_ID ASC is appended when none does. Both public constructors and setOrderClause rebuild the
 * segments first and the index clause second. Equality and hashing ignore case and cover only the
 * four clause strings.
 */
package com.torvevia.clientaction.shared;

import com.crystaldecisions.sdk.exception.SDKException;

import java.io.Serializable;
import java.util.StringTokenizer;

public class Query implements Serializable {
    private static final long serialVersionUID =  1L;

    /**
     * The public constructors replace null with an empty string, and equals and hashCode call
     * methods on these four fields.
     */
    private String m_selectProps = "";
    private String m_table = "";
    private String m_whereClause = "";
    private String m_orderClause = "";
    /**
     * Built by appending in generateIndexOrderClause, so it must be emptied before each rebuild.
     */
    private String m_indexOrderClause = "";
    /**
     * Stays null only for an object made by the private constructor; both public constructors fill
     * it.
     */
    private OrderByInfo[] m_orderByInfos = null;

    /**
     * Leaves every field at its initial value, so m_orderByInfos stays null and
     * getIndexOrderClause returns an empty string.
     */
    private Query() {
    }

    public Query(String selectProps, String table, String whereClause, String orderClause) {
        m_selectProps = selectProps == null ? "" : selectProps;
        m_table = table == null ? "" : table;
        m_whereClause = whereClause == null ? "" : whereClause;
        m_orderClause = orderClause == null ? "" : orderClause;
        // The segments must exist before the index clause is built, because the index clause reads
        // them.
        generateOrderByInfos();
        generateIndexOrderClause();
    }

    /**
     * Finds the first SELECT, FROM and WHERE and the last ORDER BY in an upper-case copy, then
     * cuts each part from the original string between keywords. For "SELECT SI_ID FROM
     * CI_INFOOBJECTS WHERE SI_KIND='x' ORDER BY SI_NAME" this gives SI_ID, CI_INFOOBJECTS,
     * SI_KIND='x' and SI_NAME. Any failure, such as a null string or a missing FROM that makes
     * substring throw, becomes SDKException.InvalidArg.
     */
    public Query(String queryString) throws SDKException {
        try {
            String selectProps = "";
            String table = "";
            String whereClause = "";
            String orderClause = "";

            String upcapQuery = queryString.toUpperCase();

            int selectIndex = upcapQuery.indexOf("SELECT");
            int fromIndex = upcapQuery.indexOf("FROM");
            int whereIndex = upcapQuery.indexOf("WHERE");
            int orderIndex = upcapQuery.lastIndexOf("ORDER BY");

            //parse select props
            int selPropsStart = selectIndex + "SELECT".length();
            // The -1 stops one character before FROM, and trim removes any remaining whitespace.
            int selPropsEnd = fromIndex - 1;

            selectProps = queryString.substring(selPropsStart, selPropsEnd).trim();

            //parse table
            int tblStart = fromIndex + "FROM".length();
            int tblEnd = whereIndex - 1;
            // With no WHERE, whereIndex - 1 is -2, so the table runs up to ORDER BY, or to the end
            // when that is also absent.
            if (tblEnd <= 0)
                tblEnd = orderIndex - 1;
            if (tblEnd <= 0)
                tblEnd = queryString.length();
            table = queryString.substring(tblStart, tblEnd).trim();

            //where clause
            if (whereIndex > 0) {
                int whereStart = whereIndex + "WHERE".length();
                int whereEnd = orderIndex - 1;
                if (whereEnd <= 0)
                    whereEnd = queryString.length();
                whereClause = queryString.substring(whereStart, whereEnd).trim();
            }

            //order clause
            if (orderIndex > 0) {
                int orderStart = orderIndex + "ORDER BY".length();
                int orderEnd = queryString.length();
                orderClause = queryString.substring(orderStart, orderEnd).trim();
            }

            m_selectProps = selectProps;
            m_table = table;
            m_whereClause = whereClause;
            m_orderClause = orderClause;
            generateOrderByInfos();
            generateIndexOrderClause();

        } catch (Exception e) {
            throw new SDKException.InvalidArg();
        }
    }

    /**
     * Splits the upper-cased order clause on commas. When no segment mentions SI_ID, one extra
     * slot is reserved and later filled with SI_ID ASC. Otherwise the segments after the first one
     * that mentions SI_ID are dropped. For "SI_NAME DESC, SI_ID, SI_KIND" the result is SI_NAME
     * with "<" followed by SI_ID. An empty clause yields just SI_ID ASC.
     */
    protected void generateOrderByInfos() {

        String orderClause = m_orderClause.toUpperCase();
        StringTokenizer strTknr = new StringTokenizer(orderClause, ",");
        int arraySize = strTknr.countTokens();
        boolean addId = false;

        if (orderClause.indexOf("SI_ID") == -1) {
            arraySize++;
            addId = true;
        }

        OrderByInfo[] tmpOrderByInfos = new OrderByInfo[arraySize];
        int i = 0;
        while (strTknr.hasMoreTokens()) {
            String token = strTknr.nextToken().trim();
            tmpOrderByInfos[i] = new OrderByInfo(token);

            //disregard orderByInfos after SI_ID
            if (token.indexOf("SI_ID") != -1 && strTknr.hasMoreTokens()) {
                m_orderByInfos = new OrderByInfo[i + 1];
                System.arraycopy(tmpOrderByInfos, 0, m_orderByInfos, 0, i + 1);
                return;
            }

            i++;
        }

        // The loop reaches this point only when no segment before the last mentions SI_ID, so when
        // addId is set the reserved last slot is still empty.
        m_orderByInfos = tmpOrderByInfos;
        if (addId) {
            m_orderByInfos[m_orderByInfos.length - 1] = new OrderByInfo("SI_ID ASC");
        }

    }

    /**
     * Appends to the current value, so callers must reset m_indexOrderClause before rebuilding.
     * Segments are joined with " , ", and any segment whose operator is not ">" gets DESC. For
     * example, SI_NAME DESC followed by SI_ID ASC yields "SI_NAME DESC , SI_ID".
     */
    protected void generateIndexOrderClause()
    {
        for (int i = 0; i < m_orderByInfos.length; i++) {
            if (i != 0) {
                m_indexOrderClause += " , ";
            }

            m_indexOrderClause += m_orderByInfos[i].m_propertyName;

            if (!m_orderByInfos[i].m_compOp.equals(">")) {
                m_indexOrderClause += " DESC";
            }
        }
    }

    /**
     * Only the where clause changes; the segments and index clause derived from the order clause
     * are left as they are.
     */
    void setWhereClause(String whereClause) {
        m_whereClause = whereClause;
    }

    void setOrderClause(String orderClause) {
        m_orderClause = orderClause;
        // Cleared first because generateIndexOrderClause appends rather than replaces.
        m_indexOrderClause = "";
        generateOrderByInfos();
        generateIndexOrderClause();
    }

    public String getSelectProps() {
        return m_selectProps;
    }

    public String getTable() {
        return m_table;
    }

    public String getWhereClause() {
        return m_whereClause;
    }

    public String getOrderClause() {
        return m_orderClause;
    }

    public OrderByInfo[] getOrderByInfos() {
        return m_orderByInfos;
    }

    /**
     * Compares the four clause strings ignoring case; the derived order values follow from the
     * order clause, so they are not compared.
     */
    public boolean equals(Object obj) {
        if (obj instanceof Query) {
            Query query = (Query) obj;
            return m_selectProps.equalsIgnoreCase(query.getSelectProps()) &&
                    m_table.equalsIgnoreCase(query.getTable()) &&
                    m_whereClause.equalsIgnoreCase(query.getWhereClause()) &&
                    m_orderClause.equalsIgnoreCase(query.getOrderClause());
        }
        return false;
    }

    /**
     * Combines the case-folded hash of each clause with factor 31, so queries that equals treats
     * as equal regardless of case get the same hash.
     */
    public int hashCode() {
        int h = ciHash(m_selectProps);
        h = 31 * h + ciHash(m_table);
        h = 31 * h + ciHash(m_whereClause);
        h = 31 * h + ciHash(m_orderClause);
        return h;
    }

    private static int ciHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            // Folding through upper case and then lower case maps every pair of characters that
            // equalsIgnoreCase treats as equal to one value.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    public String getIndexOrderClause()
    {
        return m_indexOrderClause;
    }

    /**
	 * One segment of an order by clause: the property name, the comparison
	 * operator for its sort direction ("&gt;" for ascending, "&lt;" otherwise)
	 * and the opposite operator.
	 */
	public static class OrderByInfo implements Serializable {

		private static final long serialVersionUID =  1L;

		private String m_propertyName = "";
		/**
		 * Set to ">" or "<" once a property name is read; stays empty for a blank segment, which
		 * the index clause then treats as descending.
		 */
		private String m_compOp = "";
		private String m_oppositeCompOp = "";
		private boolean m_isByDate = false;

	    /**
	     * Takes the first space-separated word as the property name and the second, if any, as the
	     * direction. ASC in any case keeps ">", any other word such as DESC gives "<", and a
	     * missing word keeps the ascending default. Words after the second are ignored.
	     */
	    public OrderByInfo(String orderBySegment) {
			StringTokenizer strTknr = new StringTokenizer(orderBySegment, " ");

			if (strTknr.countTokens() > 0) {
				m_propertyName = strTknr.nextToken().trim();
				m_compOp = ">"; // default is greater than
				m_oppositeCompOp = "<"; // opposite is less than

				if (strTknr.countTokens() > 0) {
					String operator = strTknr.nextToken().trim();
					if (operator.trim().equalsIgnoreCase("ASC")) {
						m_compOp = ">";
						m_oppositeCompOp = "<";
					} else {
						m_compOp = "<";
						m_oppositeCompOp = ">";
					}
				}

				// Only set once a property name has been read.
				m_isByDate = isDateField(m_propertyName);
			}

	    }

	    /**
	     * Case-insensitive match against four fixed property names; any other name, including an
	     * empty one, gives false.
	     */
	    protected boolean isDateField(String propertyName)
	    {
	        return ("SI_UPDATE_TS".equalsIgnoreCase(propertyName) ||
	        		"SI_CREATION_TIME".equalsIgnoreCase(propertyName) ||
	        		"SI_LAST_RUN_TIME".equalsIgnoreCase(propertyName) ||
	        		"SI_STARTTIME".equalsIgnoreCase(propertyName) );
	    }

	    public String getPropertyName() {
	    	return m_propertyName;
		}

		public String getCompOp() {
			return m_compOp;
		}

		public String getOppositeCompOp() {
			return m_oppositeCompOp;
		}

		public boolean isByDate() {
			return m_isByDate;
		}

	}
}
