package com.torvevia.clientaction.shared;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;


/**
 * This class provides the logic behind the paging/traversal through sorted
 * object trees. Basically two methods are provided. One that gets certain
 * infoobjects meeting certain criteria (query) and sorts them according to one
 * or more properties (possibly name,order criteria + unique field). Two, it
 * builds indexes which makes it faster when traversing through this sorted
 * object sets.
 */

public class TraversalLogic
{

	private final static boolean	BATCH_QUERIES	= false;

	static final int				OBJS_PER_PAGE	= 20;	// default number of
														// objects per page
	static final int				PAGES_PER_INDEX	= 10;	// default number of
														// pages per index

	// we will use the singleton pattern here because we have no internal class
	// state to maintain
	private static TraversalLogic	instance		= null;
    /**
     * Zone used when convertToQueryString gets no time zone.
     */
    private static final TimeZone   S_UTC           = TimeZone.getTimeZone("GMT");
    

	/**
     * Private constructor for a singleton pattern.
	 */
	private TraversalLogic()
	{
	}

	/**
     * Static method to return this class.
     * 
	 * @return the static TraversalLogic class.
     */
	public synchronized static TraversalLogic getInstance()
	{
		// Lazy creation under the class lock, so concurrent callers share one instance.
		if (instance == null)
		{
			instance = new TraversalLogic();
		}

		return instance;
	}

	/**
	 * Retrieves the index, given a specific stored query.
     * 
     * @param infostore store to use for query
     * @param query input query
     * @param indexNum the 1-based number of the index to build
     * @return Index for the specified query.
     * 
	 * @throws SDKException
     *             If query or retrieval of index fails.
	 */
	Index getQueryIndex(IInfoStore infostore, Query query, int indexNum)
            throws SDKException
	{
		return getQueryIndex(infostore, query, indexNum,
                OBJS_PER_PAGE, 
				PAGES_PER_INDEX);
	}

	Index getQueryIndex(IInfoStore infostore, Query query, int indexNum,
            int		objsPerPage, int pagesPerIndex) throws SDKException
	{
		IInfoObjects iObjs;
		String orderProps = "";
		for (int i = 0; i < query.getOrderByInfos().length; i++)
		{
			if (i != 0)
			{
                orderProps = orderProps + " , ";
			}
            orderProps = orderProps + query
					.getOrderByInfos()[i].getPropertyName();
		}

		// Only the order-by columns of at most objsPerPage * pagesPerIndex objects are fetched: 20
		// * 10 = 200 with the defaults. indexNum changes the page numbering but not the query,
		// which always starts at the first match.
		int objsToRetrieve = objsPerPage * pagesPerIndex;
		// build the new query to retrieve pages of links forindexes
		String qryStr = "SELECT TOP " + objsToRetrieve + " " + orderProps
				+ " FROM " + query.getTable();
		if (!query.getWhereClause().trim().equals(""))
		{
			qryStr += " WHERE " + query.getWhereClause();
		}
		qryStr += " ORDER BY " + query.getIndexOrderClause();

		iObjs = infostore.query(qryStr);

		int numberOfPages = iObjs.size() / objsPerPage;
		// Rounds up: 45 objects at 20 per page give 3 pages.
		if (iObjs.size() % objsPerPage > 0)
		{
			numberOfPages++;
		}

		ArrayList pages = new ArrayList(numberOfPages);
		for (int i = 0; i < numberOfPages; i++)
		{
			// we need two arrays, one for first obj and other for last obj
			String[] orderByValues = new String[query
                    .getOrderByInfos().length];

			// build arrray orderValues for the first obj in page i
			int startIndex = i * objsPerPage;
			// we need to check if it is the last page we are looping for and
			// the number of objects in it is less than objsPerPage
			int endIndex = startIndex + (objsPerPage - 1);
			// Only a short last page gets here. For 45 objects its start is 40 and its end is 40 +
			// 5 - 1 = 44. A full last page ends at size - 1 and skips this.
			if (endIndex >= iObjs.size())
			{
				endIndex = startIndex + (iObjs.size() % objsPerPage) - 1;
			}


            IInfoObject startObj = (IInfoObject) iObjs.get(startIndex);
			populateOrderByValues(startObj, query.getOrderByInfos(),
                    orderByValues);

            IInfoObject lastObj = (IInfoObject) iObjs.get(endIndex);
			String[] lastObjOrderByValues = new String[query
					.getOrderByInfos().length];

			populateOrderByValues(lastObj, query.getOrderByInfos(),
					lastObjOrderByValues);

			int startId = startObj.getID();
			int endId = lastObj.getID();
			// Page numbers run on across indexes: index 2 with 10 pages per index starts at page
			// 11.
			int pageNum=(indexNum-1)*pagesPerIndex+(i+1);

			Page currentPage = new Page(
					pageNum,
					startId, endId, orderByValues, lastObjOrderByValues);
			pages.add(currentPage);
		}

		Index index = new Index(query, objsPerPage, pagesPerIndex, pages);

		// A next index exists only if more objects matched than the TOP limit returned. An empty
		// result gives no pages and no next index.
		index.setHasNext(iObjs.size() > 0
				&& iObjs.getResultSize() > iObjs.size());
		index.setIndexNum(indexNum);

		return index;

	}

	/**
	 * Convert input date to a string.
	 * 
	 * @param date
	 *            The date to convert to a string.
	 * @param tz
	 *            The timezone to use for teh conversion.
     * @return The date as a string. 
	 */
    protected String convertToQueryString(Date date, TimeZone tz)
    {
        // A new formatter is made per call, since SimpleDateFormat is not thread-safe and this
        // singleton is shared. The fixed-width, year-first pattern makes string order follow time
        // order. The epoch in GMT formats as "1970 01 01 00 00 00 000".
        DateFormat formatter = new SimpleDateFormat("yyyy MM dd HH mm ss SSS", Locale.ENGLISH);
        if (tz != null) {
            formatter.setTimeZone(tz);
        } else {
            formatter.setTimeZone(S_UTC);
        }
            
        return formatter.format(date);
    }

    /**
     * <p>Scans an IInfoObject for several properties and builds a list of string
     * representations of those properties. If a null value is found for a requested
     * date property, a Date object of value 0 is used.</p>
     * 
     * @param iObj IInfoObject to scan for the properties.
     * @param orderByInfos The properties to get.
     * @param orderByValues Filled with the string rep of the properties.
     */
    protected void populateOrderByValues(IInfoObject iObj, Query.OrderByInfo[] orderByInfos,
        String[] orderByValues)
    {
        for (int k = 0; k < orderByInfos.length; k++)
        {
            if (orderByInfos[k].isByDate())
            {
                // the date property may be missing or null
                try
                {
                    // A missing date property or a null value ends in NullPointerException, which
                    // is mapped to the epoch.
                    Date date = (Date) iObj.properties().getProperty(
                            orderByInfos[k].getPropertyName()).getValue();
                    orderByValues[k] = convertToQueryString(date, null);
                }
                catch (NullPointerException npe)
                {
                    orderByValues[k] = convertToQueryString(new Date(0L), null);
                }
            }
            else
            {
                IProperty prop = null;
                try { 
                    // A dotted name such as "A.B" is resolved step by step through container
                    // properties. A first part of SI_SCHEDULEINFO or SI_PROCESSINFO switches to
                    // the scheduling or processing info bag instead.
                    StringTokenizer tokenizer = new StringTokenizer(orderByInfos[k].getPropertyName(), ".");
                    String propName = tokenizer.nextToken();    
                    IProperties props = iObj.properties();
                    if (propName.equalsIgnoreCase("SI_SCHEDULEINFO")) {
                        props = iObj.getSchedulingInfo().properties();
                    }
                    else if (propName.equalsIgnoreCase("SI_PROCESSINFO")) {
                        props = iObj.getProcessingInfo().properties();
                    } else {
                        prop = props.getProperty(propName);
                        if (prop != null && prop.isContainer()) {
                            props = (IProperties) prop;   
                        }
                    }
                    // Drill into the object to find the value of a nested property
                    while (tokenizer.hasMoreTokens()) {
                        propName = tokenizer.nextToken();
                        prop = props.getProperty(propName);
                        if (prop != null && prop.isContainer()) {
                            props = (IProperties) prop;
                        }
                    }
                    // prop stays null when the name is only SI_SCHEDULEINFO or SI_PROCESSINFO,
                    // which gives an empty string.
                    if ( prop != null ) {
                        orderByValues[k] = (String) prop.getValue();                     
                    } else {
                        orderByValues[k] = "";
                    }
                    
                } catch (ClassCastException cce) {
                    // A non-String value lands here. The value of the resolved property is
                    // converted with toString.
                    orderByValues[k] =
                        prop.getValue()
                                .toString();
                }
            }
        }
    }

	/**
	 * Builds the first index for the specified query.
     * 
     * @param infostore The datastore to query.
     * @param query The query to use.
	 * @return The first Index of the query results.
	 * 
     * @throws SDKException If the query failed.
	 */
	public Index getQueryIndex(IInfoStore infostore, Query query)
            throws SDKException
	{

		return getQueryIndex(infostore, query, 1);
	}

	/**
	 * Run a batch of queries and return an array of the results. Any queries
     * that return zero results are removed from the returned object.
     * 
     * @param infostore The datastore to query.
     * @param queries An array of quieries to run.
     * @return An array of the results of the query. 
	 * 
     * @throws SDKException if the query failed.
	 */
	public ArrayList batchQueryInfoObjects(IInfoStore infostore,
            String[] queries) throws SDKException
	{
		// Empty results are dropped, so result positions need not match query positions.
		ArrayList objects = new ArrayList();
		for (int i = 0; i < queries.length; i++)
		{
			IInfoObjects o = infostore.query(queries[i]);
			if ( o.size() > 0)
			{
				objects.add(o);
			}
		}

		return objects;
	}

	public Index getQueryIndex(IInfoStore infostore, Query query,
            int objsPerPage, int pagesPerIndex) throws SDKException
	{
		return getQueryIndex(infostore, query, 1, objsPerPage,
				pagesPerIndex);
	}

	public IInfoObjects getInfoObjects(IInfoStore infostore, Query query)
            throws SDKException
	{

        IInfoObject lastObj = null;
        IInfoObjects iObjs = null;
        IInfoObjects tmpObjs = null;
		String qryStr = "SELECT " + query.getSelectProps() 
               				+ " FROM " + query.getTable();
		if (query.getWhereClause().length() > 0)
		{
			qryStr += " WHERE " + query.getWhereClause();
		}
		qryStr += " ORDER BY " + query.getIndexOrderClause();

		// Reads the full result in batches. Each pass after the first restarts just after the last
		// object fetched, using its order-by values. Later batches are merged into the first
		// collection, so an empty first result is returned as is, not null.
		do
		{
			if ( lastObj != null)
			{
                /* Incrementally build up a where clause
                 * for a multi-property sort, e.g. 
                 * WHERE A = "1" AND PROP1 = "'a' AND ((PROP2 > "b") OR (PROP2 = "b" AND PROP3 > "c"))
                 */ 
				String newWhereClause = "( ";
				String closingBrackets = " )";                    
				String[] orderByValues = new String[query.getOrderByInfos().length];				
				populateOrderByValues(lastObj, query.getOrderByInfos(), orderByValues);
                // With order props A and B this builds "( A op 'a' OR ( A = 'a' AND B op v ) )".
                // Every prop but the last is quoted through QuoteObjectProp. The last is appended
                // unquoted, as lastObj.properties().get returns it.
                for (int l = 0; l < query.getOrderByInfos().length; l++)
				{
					if ( l == query.getOrderByInfos().length - 1)
					{					
                        if ( l != 0 )
						{
							newWhereClause += " AND ";
						}

						newWhereClause += query.getOrderByInfos()[l].getPropertyName()
                            + " " + query.getOrderByInfos()[l].getCompOp()
								+ " " + lastObj.properties().get(query.getOrderByInfos()[l].getPropertyName());
					}
					else
					{
						if ( l != 0 )
						{
							newWhereClause += " AND ( ";
							closingBrackets += " )";
						}
						newWhereClause += query.getOrderByInfos()[l].getPropertyName()
								+ " "
								+ query.getOrderByInfos()[l].getCompOp()
								+ " '" + LogicUtils.QuoteObjectProp(orderByValues[l]) 
                                + "' OR ( ";
						closingBrackets = " )" + closingBrackets;						
						newWhereClause += query.getOrderByInfos()[l].getPropertyName()
								+ " = "
								+ "'" + LogicUtils.QuoteObjectProp(orderByValues[l]) + "'";
					}
				}
				newWhereClause += closingBrackets;

				qryStr = "SELECT " + query.getSelectProps()
						+ " FROM " + query.getTable();
				if (query.getWhereClause().length() > 0)
				{
					newWhereClause = query.getWhereClause()
							+ " AND " + newWhereClause;
				}

				qryStr += " WHERE " + newWhereClause 
						+ " ORDER BY " + query.getIndexOrderClause();
			}

			tmpObjs = infostore.query(qryStr);

			if ( tmpObjs.size() > 0)
			{
				lastObj = (IInfoObject) tmpObjs.get(tmpObjs.size() - 1);

				if ( iObjs == null)
				{
					// first one, just set iObjs to be tmpObjs
					iObjs = tmpObjs;
				}
				else
				{
					for (int i = 0; i < tmpObjs.size(); i++)
					{
						iObjs.copy(((IInfoObject) tmpObjs.get(i)), 0);
					}
				}
			}
			else
			{
				if ( iObjs == null)
				{
					// first one, just set iObjs to be tmpObjs
					iObjs = tmpObjs;
				}

			}

		}
		// Continues while the batch was non-empty and held fewer rows than getResultSize reports
		// as matching.
		while (tmpObjs.size() > 0
				&& tmpObjs.size() < tmpObjs.getResultSize());

		return iObjs;
	}

	public IInfoObjects getInfoObjects(IInfoStore infostore, int[] ids,
            String props) throws SDKException
	{
		if ( infostore == null)
		{
			return null;
		}
		String idsStr = "";
		// Ids are joined as "1 , 2 , 3", and TOP is set to the id count.
		for (int i = 0; i < ids.length; i++)
		{
			if ( !"".equals(idsStr))
			{
                idsStr = idsStr + " , ";
			}
            idsStr = idsStr + ids[i];
		}
				
		String queryStr = "SELECT top " + ids.length + " " + props
				+ " FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE SI_ID IN ( "
				+ idsStr + " )";		 

		Query query = new Query(queryStr);
		IInfoObjects objects = getInfoObjects(infostore, query);
		return objects;
	}

	public IInfoObjects getObjectsByParentId(IInfoStore infostore,
            int parentId, String props) throws SDKException
	{
		if ( infostore == null)
		{
			return null;
		}
		// Lists children other than folders and favorites folders, sorted by SI_NAME.
		String whereClause = "SI_PARENTID=" + parentId
                  + " and ( SI_PROGID != 'CrystalEnterprise.Folder'"
                  + " and SI_PROGID != 'CrystalEnterprise.FavoritesFolder' )";
		Query query = new Query(props, "CI_INFOOBJECTS, CI_APPOBJECTS",
                whereClause, "SI_NAME");

		return getInfoObjects(infostore, query);
	}

	public Index getObjectsIndexByParentId(IInfoStore infostore, int parentId,
            String props) throws SDKException
	{
		return getObjectsIndexByParentId(infostore, parentId, props,
                OBJS_PER_PAGE,PAGES_PER_INDEX);
	}

	public Index getObjectsIndexByParentId(IInfoStore infostore, int parentId,
            String props, int nPerPage, int nPerIndex) throws SDKException
	{
		if ( infostore == null)
		{
			return null;
		}
		String whereClause = "SI_PARENTID=" + parentId
                    + " and ( SI_PROGID != 'CrystalEnterprise.Folder'"
                    + " and SI_PROGID != 'CrystalEnterprise.FavoritesFolder' )";

		Query query = new Query(props, "CI_INFOOBJECTS, CI_APPOBJECTS",
                whereClause, "SI_NAME");
		return getQueryIndex(infostore, query, nPerPage, nPerIndex);
	}

	public IInfoObject getInfoObject(IInfoStore infostore, int id, String props)
            throws SDKException
	{
		if ( infostore == null)
		{
			return null;
		}

		String query = "SELECT " + props
				+ " FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE SI_ID = "
				+ id;
		IInfoObjects objects = infostore.query(query);
		// Throws InvalidObjectID instead of returning null when nothing matches.
		if ( objects.size() > 0)
		{
			return (IInfoObject) objects.get(0);
		}
		else
		{
			throw new SDKException.InvalidObjectID(id);
		}
	}

	/**
	 * Returns the folder path of an object as two lists: folder names and folder ids.
	 * 
     * @throws SDKException if query and retrieval of folder path fails.
	 */
	public List[] getFolderPath(IInfoStore infostore, IInfoObject obj)
            throws SDKException
	{
		List[] result = new List[]
		{new ArrayList(), new ArrayList()};

		boolean isFolder = true;
		IProperty propSI_PATH = obj.properties().getProperty(
				CePropertyID.SI_PATH);
		IInfoObject currentObj = obj;

		// An object without SI_PATH is not a folder. Parents are fetched until one carries
		// SI_PATH, and that ancestor is appended last below.
		while (propSI_PATH == null)
		{
			currentObj=getInfoObject(infostore,currentObj.getParentID(),
					"SI_NAME , SI_ID , SI_PATH");
			propSI_PATH = currentObj.properties().getProperty(
					CePropertyID.SI_PATH);
			isFolder = false;
		}

		IProperties pb = (IProperties) propSI_PATH.getValue();

		Integer nFolders = (Integer) pb.getProperty(
				CePropertyID.SI_NUM_FOLDERS).getValue();
		int numFolders = nFolders != null ? nFolders.intValue() : 0;

		if ( nFolders != null && numFolders > 0)
		{
			int baseNameIndex = CePropertyID.SI_FOLDER_NAME0;
			int baseIDIndex = CePropertyID.SI_FOLDER_ID0;

			// Folder entries are read from numFolders down to 1, so entry 0 is never read. Names
			// and Integer ids go to the same positions of the two lists.
			for (int i = numFolders; i > 0; i--)
			{
                String propName = (String) pb.getProperty(new Integer
						(baseNameIndex + i)).getValue();
				result[0].add(propName);
				Integer propID = (Integer) pb.getProperty(new Integer(
						baseIDIndex + i)).getValue();
				result[1].add(propID);
			}
		}
		if ( !isFolder)
		{
			String propName = currentObj.getTitle();
			result[0].add(propName);
            Integer propID = new Integer(currentObj.getID());
			result[1].add(propID);
		}

		return result;
	}

    /**
     * checks if this folder is the favorites folder or lies under it.
     * 
     * @throws SDKException
     */
	public boolean isFavoritesFolder(IInfoStore infostore, int favFolderId,
        int folderId) throws SDKException
	{
		// Id 0 is never treated as lying under favorites.
		if ( folderId == 0 )
		{
			return false;
		}

		// if obj is a favorites folder
		if ( folderId == favFolderId)
		{
			return true;
		}
		List[] folders = getFolderPath(infostore,
			getInfoObject(infostore, folderId, "SI_NAME , SI_ID , SI_PATH"));
        List ids = folders[1];
        for (int i=0;i<ids.size();i++)
        {
            int currentId =((Integer)ids.get(i)).intValue();
			if ( currentId == favFolderId)
			{	
                return true;
			}
		}
		return false;
	}
	
	/**
	 * This function returns the last succcessful instance of a recurring schedulable
	 * @param currObj
	 * @param props - pragmatically should be SI_ID, SI_NAME etc..
	 * @param iStore - IInfoStore
	 * @return the last instance, or null if there is none.
	 */
	public static IInfoObject getLastInstance(IInfoObject currObj,String props,IInfoStore iStore) {
        // Without a last-successful-instance id, no instance is queried.
        if (null == currObj.properties().getProperty (CePropertyID.SI_LAST_SUCCESSFUL_INSTANCE_ID)) {
            return null;
        }
        IInfoObject instance = null;
         // Picks the newest child instance by SI_ENDTIME with schedule status 1. A query failure
         // is swallowed and yields null.
         String query = "select top 1 " + props 
         + " from CI_INFOOBJECTS where SI_PARENTID=" + currObj.getID() 
         + " AND SI_INSTANCE=1"
		 + " AND SI_SCHEDULE_STATUS=" + 1
		 + " order by SI_ENDTIME DESC"; 
		try {
 		   IInfoObjects objs = iStore.query(query);
		   if (objs.size()>0)
		       instance = (IInfoObject) objs.get(0);		
		} catch (SDKException e) {		    
		}
		
		return instance;
	}

}
