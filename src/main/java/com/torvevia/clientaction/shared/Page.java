/*
 * Holds the bounds of one page of results: its page number, the first and last IDs, and two arrays
 * of order-by values. All fields are set once in the constructor and only read through getters.
 * The arrays are stored and returned as given, not copied, so a caller's later changes show in the
 * page.
 */
package com.torvevia.clientaction.shared;

import java.io.Serializable;

/**
 * This class stores the bounds of one page of results.
 */
public class Page implements Serializable 
{
    /**
     * Serial version UID
     */
    private static final long serialVersionUID = 1L;
    private int m_pageNum;
    private int m_startId;
    private int m_endId;
    private String[] m_orderByValues = null;
    private String[] m_lastObjOrderByValues = null;

    /**
     * Package-private, so only classes in this package build pages.
     */
    Page(int pageNum, int startId, int endId, String[] orderByValues, String[] lastObjOrderByValues)
    {
        m_pageNum = pageNum;
        m_startId = startId;
        m_endId = endId;
        m_orderByValues = orderByValues;
        m_lastObjOrderByValues = lastObjOrderByValues;
    }
    
    public int getPageNum()
    {
        return m_pageNum;
    }

    public int getStartId()
    {
        return m_startId;
    }
    
    public int getEndId()
    {
        return m_endId;
    }

    public String[] getOrderByValues()
    {
        return m_orderByValues;
    }
    
    public String[] getLastObjOrderByValues()
    {
        return m_lastObjOrderByValues;
    }
}
