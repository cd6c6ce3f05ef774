package com.torvevia.clientaction.shared;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A serializable object that points to a set of query results.  An Index
 * object is a content that will outlive the lifetime of the server instance
 * that created it.  Any other server instance can use it to retrieve results
 * to a query, including the ability to get the pages before or after the
 * set of pages that this Index points to.
 */
public class Index implements Serializable {

    /**
     * SerialVersionUID for problems with serializing the Index object
     */
    private static final long serialVersionUID = 1L;

    private static final int MAX_INDEX_REBUILD = 2;
  
    /**
     * The query that this index represents
     */
    private Query m_query = null;
  
    /**
     * The list of pages for this index
     */
    private List m_pages = null;
  
    /**
     * The number of objects per page that this index represents
     */
    private int m_objsPerPage;
    
    /**
     * The number of pages per index that this index represents
     */
    private int m_pagesPerIndex;
  
    private boolean m_hasNext = false;
  
    private boolean m_hasPrev = false;
  
    private Index m_nextIndex = null;
  
    private Index m_prevIndex = null;
  
    private int m_indexNum;
  
    Index(Query query, int objectsPerPage, int pagesPerIndex, List pages) {    
        this.m_query = query;
        this.m_objsPerPage = objectsPerPage;
        this.m_pagesPerIndex = pagesPerIndex;
        this.m_pages = pages;
    }  
  
    /**
     * Turns serialized byte[] back into an Index object.
     *
     * @param serializedIndex  The byte[] that contains a serialized Index 
     *                         object.
     * 
     * @return  The Index object represented in the byte[].
     */
    public static Index parseSerialized(byte[] serializedIndex)
        throws SDKException {
      
        if (serializedIndex == null)
            return null;
            
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(serializedIndex);
            ZipInputStream zis = new ZipInputStream(bais);
          
            zis.getNextEntry();
          
            ObjectInputStream ois = new ObjectInputStream(zis) {
                protected Class resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                    if (!isIndexClass(desc.getName()))
                        throw new InvalidClassException(desc.getName(),
                            "Unexpected class in serialized index");
                    return super.resolveClass(desc);
                }
            };
            return (Index)ois.readObject();
        } catch (Exception e) {
            throw new SDKException.Unexpected(e);
        }  
    }

    /**
     * Tells whether a class may appear in a serialized Index.
     */
    private static boolean isIndexClass(String name) {
        if (name.startsWith("[")) {
            while (name.startsWith("["))
                name = name.substring(1);
            if (!(name.startsWith("L") && name.endsWith(";")))
                return name.length() == 1;
            name = name.substring(1, name.length() - 1);
        }
        int dot = name.lastIndexOf('.');
        String pkg = dot < 0 ? "" : name.substring(0, dot);
        return pkg.equals(Index.class.getPackage() != null
                ? Index.class.getPackage().getName()
                : "com.torvevia.clientaction.shared")
            || pkg.equals("com.torvevia.clientaction.shared")
            || pkg.equals("java.lang")
            || pkg.equals("java.util");
    }
  
    /**
     * Recreates the Index object.  When an index object is returned from
     * the InfoStore object, it does not have the appropriate next and prev
     * Index references.  This method recreates this reference so that
     * navigation through the results is properly maintained.
     *
     * @param infostore  The infostore object required to perform a query
     */
    protected void rebuildIndex(IInfoStore infostore) throws SDKException {      
        Index firstIndex;
        for (firstIndex = this; firstIndex.getPrev(infostore) != null;
            firstIndex = firstIndex.getPrev(infostore)) {}
          
        Index newIndex =  TraversalLogic.getInstance().getQueryIndex(
            infostore, firstIndex.getQuery(), getObjectsPerPage(),
            getPagesPerIndex());
          
        Index currentIndex;
        for (currentIndex = newIndex; 
            currentIndex.getIndexNum() != this.m_indexNum &&
            currentIndex.getNext(infostore) != null;
            currentIndex = currentIndex.getNext(infostore)) {}
          
        // Set the current value for the index  
        this.m_prevIndex = currentIndex.getPrev(infostore);
        this.m_nextIndex = null;
        this.m_hasPrev = currentIndex.getHasPrev();
        this.m_hasNext = currentIndex.getHasNext();
        this.m_objsPerPage = currentIndex.getObjectsPerPage();
        this.m_pagesPerIndex = currentIndex.getPagesPerIndex();
        this.m_query = currentIndex.getQuery();
        this.m_pages = currentIndex.getPages();
        this.m_indexNum = currentIndex.getIndexNum();
    
        if (m_prevIndex != null)
            m_prevIndex.setNextIndex(this);
          
        if (m_nextIndex != null)
            m_nextIndex.setPrevIndex(this);
    }
  
    /**
     * Verifies the index as current. If some objects or properties changed
     * the index may be corrupted and should be rebuilt.
     *
     * @param iObjs    The set of objects returned from the SELECT '... TOP'
     *                 query we issued in the other getObjectsByKey function
     * @param pageKey  The key to the page within the pages list of the first
     *                 key in the query
     */
    protected boolean isIndexValid(IInfoObjects iObjs, int pageKey) {            
        if (pageKey >= m_pages.size())
            return false;
          
        Page page = (Page)m_pages.get(pageKey); 
        if (page == null || iObjs.size() <= 0)
            return false;
          
        IInfoObject startObj = (IInfoObject)iObjs.get(0);
        IInfoObject endObj =
            (IInfoObject)iObjs.get(iObjs.size() - 1);
              
        if (page.getStartId() != startObj.getID() ||
            page.getEndId() != endObj.getID())
            return false;
          
        return true;
    }  
  
    /**
     * Saves a reference to the next index for this query.
     *
     * @param nextIndex  The index that represents the set of pages occuring
     *                   immediately after the index's set of pages
     */
    void setNextIndex(Index nextIndex) {
        this.m_nextIndex = nextIndex;
    }
    
    /**
     * Saves a reference to the previous index for this query.
     *
     * @param prevIndex  The index that represents the set of pages occuring
     *                   immediately before the index's set of pages
     */
    void setPrevIndex(Index prevIndex) {
        this.m_prevIndex = prevIndex;
    }
  
    /**
     * Sets whether the current index knows if any pages occur after it.
     *
     * @param bool  Whether a page occurs after this page
     */
    void setHasNext(boolean bool) {
        this.m_hasNext = bool;
    }
    
    /**
     * Sets whether the current index knows if any pages occur before it.
     *
     * @param bool  Whether a page occurs before this page
     */
    void setHasPrev(boolean bool) {
        this.m_hasPrev = bool;
    }
    
    /**
     * Sets the index number of the current page of indexes
     *
     * @param indexNum  What index the current index represents
     */
    void setIndexNum(int indexNum) {
        this.m_indexNum = indexNum;
    }
    
    /**
     * Gets the query used to construct this index
     */
    public Query getQuery() {
        return m_query;
    }
  
    /**
     * Gets the pages that this index represents
     */
    public List getPages() {
        return m_pages;
    }
  
    /**
     * Gets what index number is represented by this index
     */
    public int getIndexNum() {
        return m_indexNum;
    }

    /**
     * Gets the boolean on whether this index has a set of pages that
     * occur after this set
     */
    public boolean getHasNext() {
        return m_hasNext;
    }
    
    /**
     * Gets the boolean on whether this index has a set of pages that
     * occur before this set
     */
    public boolean getHasPrev() {
        return m_hasPrev;
    }
   
    /**
     * Gets how many objects are represented on each page of this index
     */
    public int getObjectsPerPage() {
        return m_objsPerPage;
    }
   
    /**
     * Gets how many pages that are represented by this index
     */
    public int getPagesPerIndex() {
        return m_pagesPerIndex;
    }
    
    /**
     * Gets the size of this index or how many pages are represented in
     * this index
     */
    public int getSize() {
        int size = 0;
        if (m_pages != null)
            size = m_pages.size();
          
        return size;
    }
  
    /**
     * Gets the set of pages that occur after this set of pages.
     *
     * @param infostore  The infostore object required to perform a query
     *
     * @return  The Index object that represents the pages that occur after
     *          the pages represented here
     */
    public Index getNext(IInfoStore infostore) throws SDKException { 
        if (m_nextIndex == null && m_hasNext) {
            String newWhereClause = "( ";
            String closingBrackets = " )";
            String qryStr = "";
              
            Page lastPage = (Page)m_pages.get(m_pages.size() - 1);
              
            for (int l = 0; l < m_query.getOrderByInfos().length; l ++) {  
                if (l == m_query.getOrderByInfos().length - 1) {
                    if (l != 0)
                        newWhereClause = newWhereClause + " AND ";
                  
                    newWhereClause = newWhereClause +
                        m_query.getOrderByInfos()[l].getPropertyName() +
                        " " + 
                        m_query.getOrderByInfos()[l].getCompOp() +
                        " " + 
                        lastPage.getLastObjOrderByValues()[l];
                }
                else {
                    if (l != 0) {
                        newWhereClause = newWhereClause + " AND ( ";
                        closingBrackets = closingBrackets + " )";
                    }
                  
                    newWhereClause = newWhereClause + 
                        m_query.getOrderByInfos()[l].getPropertyName() + 
                        " " + 
                        m_query.getOrderByInfos()[l].getCompOp() +
                        " '" +
                        LogicUtils.QuoteObjectProp(
                            lastPage.getLastObjOrderByValues()[l]) +
                        "' OR ( ";
                      
                    closingBrackets = " )" + closingBrackets;
                      
                    newWhereClause = newWhereClause +
                        m_query.getOrderByInfos()[l].getPropertyName() +
                        " = " + "'" +
                        LogicUtils.QuoteObjectProp(
                            lastPage.getLastObjOrderByValues()[l]) +
                        "'";
                }
            }

            newWhereClause = newWhereClause + closingBrackets;

            qryStr = "SELECT " + m_query.getSelectProps() + " FROM " +
                m_query.getTable();
              
            if (!m_query.getWhereClause().trim().equals(""))
                newWhereClause =
                    m_query.getWhereClause() + " AND " + newWhereClause;
              
            qryStr = qryStr + " WHERE " + newWhereClause +
                " ORDER BY " + m_query.getOrderClause();
                
            m_nextIndex = TraversalLogic.getInstance().getQueryIndex(
                infostore, new Query(
                    m_query.getSelectProps(),
                    m_query.getTable(),
                    newWhereClause,
                    m_query.getOrderClause()
                ),
                m_indexNum + 1, m_objsPerPage, m_pagesPerIndex);
            
            m_nextIndex.setHasPrev(true);
            m_nextIndex.setPrevIndex(this);
            m_nextIndex.setIndexNum(m_indexNum + 1);
        }
        return m_nextIndex;
    }
    
    /**
     * Gets the set of pages that occur before this set of pages.  This
     * method is only here for ease of use.
     *
     * @param infostore  The infostore object required to perform a query
     *
     * @return  The Index object that represents the pages that occur before
     *          the pages represented here
     */
    public Index getPrev(IInfoStore infostore) {
        return m_prevIndex;
    }
  
    /**
     * Gets the set of objects that represent this specified page.
     *
     * @param infostore  The infostore object required to perform a query
     * @param pageNum    The page number that represents the objects we
     *                   want to retrieve
     * @param newPageNum The actual page number that we got.  This is
     *                   necessary if the infostore index changed after
     *                   the time that the Index object was created
     *
     * @return  The set of objects for the requested page
     */
    public IInfoObjects getObjectsByPage(IInfoStore infostore, int pageNum,
        IntHolder newPageNum) throws SDKException {    
        // Subtract 1 to use the page position as a list index
        int key = pageNum - (this.m_pagesPerIndex * (this.m_indexNum - 1)) - 1;
        if (key < 0 || key >= m_pages.size())
            return null;
          
        return getObjectsByKey(infostore, key, newPageNum);
    }
  
    /**
     * Gets the set of objects that represent this specified page.  This
     * function should not be called directly, in general.  This function
     * is left public for configurations of this module where you wish to
     * keep track of index num, infostore index, and key on your client.
     *
     * @param infostore  The infostore object required to perform a query
     * @param key        The reference to the page within the pages list
     * @param newPageNum The actual page number that we got.  This is
     *                   necessary if the infostore index changed after
     *                   the time that the Index object was created
     *
     * @return  The set of objects for the requested page
     */
    public IInfoObjects getObjectsByKey(IInfoStore infostore, int key,
        IntHolder newPageNum) throws SDKException {
      
        if (m_pages.size() <= 0 || key >= m_pages.size())
            return null;
            
        Page currentPage = (Page)m_pages.get(key);
            
        if (currentPage == null) {
            return null;
        }
          
        boolean doRetry = true;
        int maxRetry = MAX_INDEX_REBUILD;
        int oldIndexNum = m_indexNum;
          
        IInfoObjects results = null;
          
        for (int j = 0; j < maxRetry && doRetry; j++) {
            doRetry = false;        
            String qryStr = "SELECT TOP " + m_objsPerPage + " " +
                m_query.getSelectProps() + " FROM " + m_query.getTable();
                
            String newWhereClause = "";
              
            if (currentPage.getPageNum() == 1) {
                if (!m_query.getWhereClause().trim().equals(""))
                    qryStr = qryStr + " WHERE " + m_query.getWhereClause();
                
                qryStr = qryStr + " order by " + m_query.getIndexOrderClause();
            }
            else {
                newWhereClause = "( ";
                String closingBrackets = " )";

                Query.OrderByInfo[] orderByInfos = m_query.getOrderByInfos();
                for (int i= 0; i < orderByInfos.length; i++) {
                    if (i == m_query.getOrderByInfos().length - 1) {
                        if (i != 0)
                            newWhereClause = newWhereClause + " AND ";
                      
                        newWhereClause = newWhereClause +
                            m_query.getOrderByInfos()[i].getPropertyName() +
                            " " + 
                            m_query.getOrderByInfos()[i].getCompOp() +
                            "= " + 
                            currentPage.getOrderByValues()[i];
                    }
                    else {
                        if (i != 0) {
                            newWhereClause =
                                newWhereClause + " AND ( ";
                            closingBrackets = closingBrackets + " )";
                        }
                      
                        newWhereClause = newWhereClause + 
                            m_query.getOrderByInfos()[i].getPropertyName() + 
                            " " + 
                            m_query.getOrderByInfos()[i].getCompOp() +
                            " '" +
                            LogicUtils.QuoteObjectProp(
                                currentPage.getOrderByValues()[i]) +
                            "' OR ( ";
                          
                        closingBrackets = " )" + closingBrackets;
                          
                        newWhereClause = newWhereClause +
                            m_query.getOrderByInfos()[i].getPropertyName() + 
                            " = " + "'" +
                            LogicUtils.QuoteObjectProp(
                                currentPage.getOrderByValues()[i])  +
                            "'";
                    }
                }

                newWhereClause = newWhereClause + closingBrackets;
              
                if (!m_query.getWhereClause().trim().equals(""))
                    newWhereClause = 
                        m_query.getWhereClause() + " AND " + newWhereClause;
                  
                qryStr = qryStr + " WHERE " + newWhereClause + " order by " +
                    m_query.getIndexOrderClause();
            }
            
            results = infostore.query(qryStr);
          
            // verify the validity of the query
            if (!isIndexValid(results, key)) {
                rebuildIndex(infostore);
              
                if (m_indexNum < oldIndexNum) {
                    key = m_pages.size() - 1;
                }
                else if (key >= m_pages.size()) {
                    key = m_pages.size() - 1;
                }
                
                if (key < 0)
                    return null;
                  
                currentPage = (Page)m_pages.get(key);
                
                doRetry = true;
            }
          
        
            // set the return values
            if (newPageNum != null && currentPage != null) {
                newPageNum.set(currentPage.getPageNum());
            }          
        }
        
        return results;
    }
    
    /**
     * Gets the index object in serialized form.
     *
     * @return    The byte[] that represents the index objects.  Note that
     *            this object get zipped before returning, and thus is not
     *            human-readable.
     */
    public byte[] getSerialized() throws SDKException {
        ByteArrayOutputStream baos = null;
        ZipOutputStream zos = null;
        ObjectOutputStream oos = null;

        try {
            baos = new ByteArrayOutputStream();
            zos = new ZipOutputStream(baos);

            zos.putNextEntry(new ZipEntry("index"));
            oos = new ObjectOutputStream(zos);
            
            oos.writeObject(this);
          
            oos.flush();
            zos.closeEntry();
            zos.finish();
          
            return baos.toByteArray();
        } catch (Exception e) {
            throw new SDKException.Unexpected(e);
        } finally {
            try {
                oos.close();
                zos.close();
            } catch (Exception e) {
                throw new SDKException.Unexpected(e);
            }
        }
    }
}
