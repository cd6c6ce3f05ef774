package com.torvevia.clientaction.shared.dataprovider;

import com.torvevia.components.explorer.model.IColumn;
import com.torvevia.components.explorer.model.IPagingResult;
import com.torvevia.components.explorer.model.impl.DataNode;
import com.torvevia.components.explorer.model.impl.UREActionExecutionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 *
 * This class abstracts the paging mechanism.
 * 
 * 
 */
public class SelectedPagingResult implements IPagingResult
{
	private static final long serialVersionUID = 1L;

	private int m_currentPage = 0;
	private int m_pageSize = 0;
	private HashMap m_rowText = null;	
	private List m_columns;
	
	/**
	 * 
	 * @param pageSize The number of data rows per page
	 * @param rowText Maps the row name to the row text
	 * @param columns The list of columns that correspond to the data rows
	 */
	public SelectedPagingResult(int pageSize, HashMap rowText, List columns)
	{
		m_pageSize = pageSize;
		m_rowText = rowText;
		m_columns = columns;
	}

	/**
	 * Move to the first page of the results
	 * @return true if move succeeded false otherwise
	 */
	public boolean moveToFirstPage() 
	{
		m_currentPage = 0;
		return true;
	}

	/**
	 * Move to the last page of the results
	 * 
	 * @return true if move succeeded false otherwise
	 */
	public boolean moveToLastPage() 
	{
		m_currentPage = Math.max(getNumPages() - 1, 0);
		return getNumPages() > 0;
	}

	/**
	 * Pages are rounded up so a partial last page still counts, e.g. 25 rows at 10 per page gives
	 * 3 pages, and 0 rows gives 0 pages.
	 */
	private int getNumPages() 
	{		
		try
		{
			return (int)Math.ceil((double)getResultSize()/m_pageSize);
		}
		catch (ArithmeticException e)
		{
			return 0;
		}
	}

	/**
	 * Move to the next page of the results
	 * 
	 * @return true if move succeeded 
	 */
	public boolean moveToNextPage() 
	{
		if (m_currentPage < getNumPages() - 1)
		{
			m_currentPage++;
			return true;
		}

		return false;
	}

	/**
	 * Move to the previous page of the results
	 * 
	 * @return true if move succeeded else false
	 */
	public boolean moveToPreviousPage() 
	{
		if (m_currentPage > 0)
		{
			m_currentPage--;
			return true;
		}
		else
		{
			// Already on the first page: the index is pinned to 0 and false tells the caller no
			// move happened.
			m_currentPage = 0;
		}
		return false;
	}

	/**
	 * Move to a specific page of results
	 * 
	 * @param pageNumber  the desired page number
	 * @return	true if move succeeded else false
	 */
	public boolean moveToPage(int pageNumber) 
	{
		// Page numbers are zero-based, so the valid range is 0 to getNumPages() - 1.
		if ((pageNumber >=0) && (pageNumber < getNumPages()))
		{
			m_currentPage = pageNumber;
			return true;
		}

		return false;
	}

	private List getColumns() 
	{
		return m_columns;
	}

	/**
	 * Get the data nodes for the current page
	 * @return List containing nodes for the current page
	 */
	public List getCurrentPage() throws UREActionExecutionException 
	{
		// Never returns null: a missing row map yields an empty list.
		List rtn = null;
		if (null != m_rowText)
		{
			rtn = new ArrayList(m_pageSize);

			// Node IDs are one-based across the whole result, e.g. page size 10 on page 2 gives
			// start 21, skips 20 keys and numbers the nodes 21 to 30.
			int start = m_pageSize*m_currentPage + 1;
						
			//move iterator to the first Id for this page
			//this is expensive on paging down but it centralizes the logic 
			//for both paging up and down
			Iterator iter = m_rowText.keySet().iterator();
			int cnt=0;
			while (cnt<start-1 && iter.hasNext())
			{
				iter.next();
				cnt++;
			}
			
			// The last page may hold fewer than m_pageSize rows, because the loop also stops when
			// the keys run out.
			for(int i=0; iter.hasNext() && i < m_pageSize; i++)
			{
				int id = start + i;
				String key = (String)iter.next();
				DataNode node = new DataNode(null);			
				node.setID(id);
				node.setKind("");
				node.setName(key);
				node.addProperty("text", (String)m_rowText.get(key));
				
				//let each column fill in its data for the node
				if (null != getColumns())
				{
					for(int a=0; a < getColumns().size();a++)
					{
						IColumn column = (IColumn)getColumns().get(a);
						// Columns receive no info object and no additional map here, so a column
						// that needs either adds nothing to the node.
						column.populateDataNode(node, null, null);
					}
				}
			
	             rtn.add(node);				
			}
		}
		else
			rtn = new ArrayList(); 
		

		return rtn; 
	}

	/**
	 * Get the current page number
	 * 
	 * @return number of current page
	 */
	public int getCurrentPageNumber() 
	{
		return m_currentPage;
	}

	/**
	 * Check to see if there is a next page of results
	 * 
	 * @return true if there is next page else false
	 */
	public boolean hasNextPage() 
	{
		return m_currentPage < getNumPages() - 1;
	}

	/**
	 * Check to see if there is a previous page of results
	 * 
	 * @return true if there is a previous page else false
	 */
	public boolean hasPreviousPage() 
	{
		return m_currentPage > 0;
	}

	/**
	 * Get the total number of pages in this paged result set
	 * 
	 * @return the number of pages
	 */
	public int getPageCount() 
	{
		return getNumPages();
	}

	/**
	 * return true if the last page of the resultset is reached
	 * @return true if last page in collection is reached
	 */
	public boolean isLastPageReached() 
	{
		return true;
	}
	
	/**
	 * The total number of object in this paged result set
	 * 
	 * @return the total number of objects
	 */
	public int getResultSize()
	{
		if (null != m_rowText)
			return m_rowText.size();
		
		return 0;
	}

}
