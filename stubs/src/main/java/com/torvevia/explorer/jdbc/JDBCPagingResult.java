// Stand-in for the portal's list component over a JDBC ResultSet: rows given page by page. Each
// row's DataNode holds the row's columns by name, its row number as SI_ID, and as SI_NAME (the
// value the page's selection sends) the values of the id properties joined by the separator;
// then each column fills the node.
package com.torvevia.explorer.jdbc;

import com.torvevia.components.explorer.model.IColumn;
import com.torvevia.components.explorer.model.IPagingResult;
import com.torvevia.components.explorer.model.impl.DataNode;
import com.torvevia.components.explorer.model.impl.UREActionExecutionException;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JDBCPagingResult implements IPagingResult, Serializable
{
    private static final long serialVersionUID = 1L;
    private transient ResultSet m_resultSet;
    private final int m_pageSize;
    private final List m_columns;
    private final Map m_additional;
    private final List m_idProperties;
    private final String m_separator;
    private int m_page;

    public JDBCPagingResult(ResultSet resultSet, int pageSize, List columns, Map additional, List idProperties, String separator)
    {
        m_resultSet = resultSet;
        m_pageSize = pageSize;
        m_columns = columns;
        m_additional = additional;
        m_idProperties = idProperties;
        m_separator = separator;
    }

    /** The same settings and result set, on the same page. */
    public JDBCPagingResult(JDBCPagingResult other)
    {
        this(other.m_resultSet, other.m_pageSize, other.m_columns, other.m_additional, other.m_idProperties, other.m_separator);
        m_page = other.m_page;
    }

    public void setResultSet(ResultSet resultSet) { m_resultSet = resultSet; }

    public void setCurrentPageNumber(int page) { m_page = page; }

    public List getCurrentPage() throws UREActionExecutionException
    {
        List rows = new ArrayList();
        if (m_resultSet == null)
            return rows;
        try
        {
            ResultSetMetaData meta = m_resultSet.getMetaData();
            for (int r = m_page * m_pageSize + 1; r <= (m_page + 1) * m_pageSize && m_resultSet.absolute(r); r++)
            {
                DataNode node = new DataNode(m_resultSet);
                node.setID(r);
                node.setKind("");
                for (int c = 1; c <= meta.getColumnCount(); c++)
                    node.addProperty(meta.getColumnName(c), m_resultSet.getString(c));
                StringBuilder id = new StringBuilder();
                for (int i = 0; m_idProperties != null && i < m_idProperties.size(); i++)
                {
                    Object value = node.getProperty(m_idProperties.get(i));
                    id.append(i > 0 ? m_separator : "").append(value == null ? "" : value);
                }
                node.setName(id.toString());
                for (int c = 0; m_columns != null && c < m_columns.size(); c++)
                    ((IColumn) m_columns.get(c)).populateDataNode(node, m_resultSet, m_additional);
                rows.add(node);
            }
        }
        catch (SQLException e)
        {
            throw new UREActionExecutionException(e.getMessage(), e);
        }
        return rows;
    }
}
