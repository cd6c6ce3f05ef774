/*
 * Builds the view data for a page listing the universes the target object references, each with
 * its data connections. After the base initialisation, it reads the referenced universe IDs and
 * queries those universes by numeric ID or CUID. It then collects every connection ID from their
 * SI_DATACONNECTION bags and queries those connections in one call. It also resolves a Properties
 * action URL and ID from the first universe and first connection found. Last, it wraps every
 * referenced ID in a UniverseItem, marking IDs with no matching object as invalid.
 */
package com.torvevia.clientaction.shared.universes;

import com.torvevia.sdk.plugin.desktop.universe.IUniverseReference;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ClientActionException;
import com.torvevia.webutil.jsf.clientaction.ClientActionPageBean;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class UniversesBean extends ClientActionPageBean
{
	private static final long serialVersionUID = 1L;
	
	private static final String RESOURCE_BUNDLE = "com.torvevia.clientaction.shared.ARResources";
	
	private String title;
	private List universes;
	/**
	 * These URL and ID fields stay empty strings unless the matching query finds something.
	 * containerId is likewise set from the request, possibly to null, only when at least one
	 * universe or connection is found.
	 */
	private String univRedirectUrl	= "";
	private String uniPropActId	= "";
	private String connRedirectUrl	= "";
	private String connPropActId	= "";
	private String containerId      = "";        		
	
	protected String getProperties() {
		return "SI_UPDATE_TS, SI_CUID, SI_ID, SI_KIND, SI_OWNERID, SI_NAME, SI_UNIVERSE, SI_PROCESSINFO.SI_UNIVERSE_INFO";
	}
	
	protected String getResourceBundleName() {
		return RESOURCE_BUNDLE;
	}
	
	protected boolean isBulkAction() {
		return false;
	}
	
	public String getUniversePropertiesUrl() 
	{ 
	   return univRedirectUrl; 
	} 

	public String getUniversePropertiesActionId() 
	{ 
	   return uniPropActId; 
	} 
	
	public String getConnectionPropertiesUrl() 
	{ 
		return connRedirectUrl; 
	} 
	
	public String getConnectionPropertiesActionId() 
	{ 
	   return connPropActId; 
	} 
	
	public String getContainerId() 
	{ 
	   return containerId; 
	} 
	
	public void initBean(HttpServletRequest request) throws Exception {
		super.initBean(request);
		
		populateBeanFromInfoStore(request);
	}
	
	private void populateBeanFromInfoStore(HttpServletRequest request)
			throws SDKException, ClientActionException
	{
		IInfoObject infoObject = getInfoObject();
		
		title = infoObject.getTitle();
		
		Set universeIDs = getUniverseIDs(infoObject);
		// Presized to the number of referenced IDs because the loop below adds exactly one item
		// per ID, found or not.
		universes = new ArrayList(universeIDs.size());
		
		IInfoStore iStore = ClientUtils.getInfoStore(getEnterpriseSession());
		
		IInfoObjects universeObjs = queryInfoObjectsWithMixedIDs(iStore, universeIDs, "SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_DATACONNECTION");
		IInfoObjects connectionObjs = queryForUniverseConnections(iStore, universeObjs);

		String pathToWarfile = ActionHelper.getContextPath(request, "/AnalyticalReporting");
		// Drops the last path segment to get the shared web root; for example a context path of
		// /base/AnalyticalReporting becomes /base.
		pathToWarfile = pathToWarfile.substring(0, pathToWarfile
				.lastIndexOf('/'));

		List urlAndId;
		if ((null != universeObjs) && (universeObjs.size() > 0))
		{
		 
			// Only the first universe's ID is used for the Properties action lookup; the returned
			// list holds the URL path at index 0 and the action ID at index 1.
			urlAndId = ActionHelper.getFirstActionInfoByActionType(
					"Properties", ((IInfoObject) universeObjs.get(0)).getID(),
					ClientUtils.getInfoStore(getEnterpriseSession()));
			univRedirectUrl = pathToWarfile+urlAndId.get(0);
			uniPropActId = ""+ urlAndId.get(1);
			containerId = request.getParameter("containerId");
		}

		if ((null != connectionObjs) && (connectionObjs.size() > 0))
		{
			urlAndId = ActionHelper.getFirstActionInfoByActionType(
					"Properties",
					((IInfoObject) connectionObjs.get(0)).getID(),
					ClientUtils.getInfoStore(getEnterpriseSession()));
			connRedirectUrl = pathToWarfile+urlAndId.get(0);
			connPropActId = ""+ urlAndId.get(1);
			containerId = request.getParameter("containerId");
		}

		// Iterates the referenced IDs rather than the query results, so a universe missing from
		// the repository still appears as an invalid item.
		for (Iterator it = universeIDs.iterator(); it.hasNext();)
		{
			Object ID = it.next();
			universes.add(newUniverseItem(ID, universeObjs, connectionObjs));
		}
	}

	/**
	 * Returns the IDs as the reference reports them. An object that is not a universe reference
	 * gets a localized noUniverseSupport error instead of a ClassCastException.
	 */
	private Set getUniverseIDs(IInfoObject infoObject)
		throws SDKException, ClientActionException
	{
		try
		{
			IUniverseReference universeReference = (IUniverseReference)infoObject;

			return universeReference.getReferencedUniverses();
		}
        catch (ClassCastException e)
		{
			throw new ClientActionException(
				getResourceString("universes.error.noUniverseSupport"));
		}
	}

	/**
	 * Reads a numbered property bag: SI_TOTAL gives the count and the entries sit under the keys
	 * "1" up to that count, so SI_TOTAL 2 yields the values under "1" and "2". A missing props,
	 * property or bag gives an empty set, and duplicate values collapse in the HashSet.
	 */
	private Set getBaggedIDs(IProperties props, String propertyBag)
		throws SDKException, ClientActionException
	{
		Set IDs = new HashSet();

		// defensive against missing properties
		if (props == null)
		{
			return IDs;
		}

		IProperty connProp = props.getProperty(propertyBag);
		if (connProp == null)
		{
			return IDs;
		}

		IProperties connBag = (IProperties)connProp.getValue();
		if (connBag == null)
		{
			return IDs;
		}

		int total		= ((Integer)connBag.getProperty("SI_TOTAL").getValue()).intValue();

		for (long i=1; i<=total; i++)
		{
			Object ID = (connBag.getProperty(String.valueOf(i))).getValue();
			IDs.add(ID);
		}

		return IDs;
	}

	/**
	 * Returns null for an empty collection. Otherwise, Integer entries go into an unquoted si_id
	 * list, and a negative one is rejected. Every other entry is quoted into an si_cuid list. For
	 * example {5, "Ab"} gives where (si_id in (5)) or (si_cuid in ('Ab')), and IDs of only one
	 * kind give just that clause.
	 */
	private static IInfoObjects queryInfoObjectsWithMixedIDs(
		IInfoStore infoStore, Collection infoObjectIds, String properties)
		throws SDKException, ClientActionException
	{
		IInfoObjects infoColl;

		if (infoObjectIds.size() < 1)
		{
			return null;
		}

		StringBuffer idString			= new StringBuffer();
		StringBuffer cuidString			= new StringBuffer();
		boolean idFirst					= true;
		boolean cuidFirst				= true;

		for (Iterator it = infoObjectIds.iterator(); it.hasNext(); )
		{
			Object id = it.next();

			if (id instanceof Integer)
			{
				int objID = ((Integer) id).intValue();
				if (objID < 0)
				{
					throw new SDKException.InvalidObjectID(objID);
				}

				if (idFirst == true)
				{
					idFirst = false;
				}
				else
				{
					idString.append(',');
				}

				idString.append(id);
			}
			else
			{
				if (cuidFirst == true)
				{
					cuidFirst = false;
				}
				else
				{
					cuidString.append(',');
				}

				cuidString.append("'");
				cuidString.append(id);
				cuidString.append("'");
			}
		}

		String query = "select ";

		query += properties;

		query += " from ci_appobjects, ci_systemobjects, ci_infoobjects where";

		if (idFirst == false)
		{
			query = query + " (si_id in (" + idString.toString() + "))";
			if (cuidFirst == false)
				query = query + " or";
		}

		if (cuidFirst == false)
			query = query	+ " (si_cuid in (" + cuidString.toString()
							+ "))";
		infoColl = infoStore.query(query);

		return infoColl;
	}

	/**
	 * Unions the connection IDs of all universes into one set, so a connection shared by several
	 * universes is queried once; a null universe result gives null.
	 */
	private IInfoObjects queryForUniverseConnections(
		IInfoStore iStore, IInfoObjects universeObjs)
		throws SDKException, ClientActionException
	{
		if (universeObjs == null)
		{
			return null;
		}

		Set connectionIDs  = new HashSet();

		for (Iterator it = universeObjs.iterator(); it.hasNext(); )
		{
			Object obj = it.next();

			connectionIDs.addAll(
				getBaggedIDs(((IInfoObject)obj).properties(),
					"SI_DATACONNECTION"));
		}

		return ClientUtils.queryInfoObjects(iStore, connectionIDs,
			"SI_ID, SI_NAME, SI_DESCRIPTION");
	}

	/**
	 * A missing universe becomes an invalid item with an empty description and no connections. Its
	 * localized name is unknownCUID for a String ID and unknownID otherwise. A found universe gets
	 * one ConnectionItem per ID in its SI_DATACONNECTION bag.
	 */
	private UniverseItem newUniverseItem(Object ID,
		IInfoObjects univObjs, IInfoObjects connectionObjs)
		throws SDKException, ClientActionException
	{
		boolean valid;
		String name;
		String desc;
		List connections	= new ArrayList();

		IInfoObject obj = findObjectInCollection(univObjs, ID);
		if (obj == null)
		{
			valid = false;
			if (ID instanceof String)
			{
				name = formatResourceString("universes.universe.name.unknownCUID",
					new Object[] { String.valueOf(ID) });
			}
			else // assume an int
			{
				name = formatResourceString("universes.universe.name.unknownID",
					new Object[] { String.valueOf(ID) });
			}

			desc = "";
		}
		else
		{
			valid = true;
			name = obj.getTitle();
			desc = obj.getDescription();

			Set connectionIDs = getBaggedIDs(obj.properties(), "SI_DATACONNECTION");
			for (Iterator it = connectionIDs.iterator(); it.hasNext();)
			{
				Object connID = it.next();
				// The cast requires every bag entry to be an Integer ID.
				connections.add(
					newConnectionItem(((Integer)connID).intValue(), connectionObjs));
			}
		}

		return new UniverseItem(valid, ID, name, desc, connections);
	}

	/**
	 * Linear scan matching an Integer key against each object's numeric ID and a String key
	 * against its CUID; keys of other types never match. An SDKException while reading a CUID
	 * skips that object. Returns null on no match or a null argument.
	 */
	private static IInfoObject findObjectInCollection(IInfoObjects infoColl,
		Object objIDorCUID)
	{
		if (infoColl == null || objIDorCUID == null)
		{
			return null;
		}
		Iterator itor = infoColl.iterator();
		while (itor.hasNext())
		{
			IInfoObject obj = (IInfoObject) itor.next();
			if (obj != null)
			{
				if (objIDorCUID instanceof Integer)
				{
					if (obj.getID() == ((Integer) objIDorCUID).intValue())
					{
						return obj;
					}
				}
				else if (objIDorCUID instanceof String)
				{
				    try
				    { 
						if (((String) objIDorCUID).equals(obj.getCUID()))
						{
							return obj;
						}
				    } 
				    catch (SDKException e)
				    {
				    }
				}
			}
		}
		return null;
	}

	/**
	 * A connection ID absent from the query results becomes an invalid item with a localized
	 * unknownID name, so the universe still lists every connection it references.
	 */
	private ConnectionItem newConnectionItem(int ID, IInfoObjects connectionObjs)
		throws SDKException, ClientActionException
	{
		boolean valid;
		String name;

		IInfoObject obj = 	ClientUtils.findObjectInCollection(connectionObjs, ID);
		if (obj == null)
		{
			valid = false;
			name = formatResourceString("universes.connection.title.unknownID",
				new Object[] { String.valueOf(ID) });
		}
		else
		{
			valid = true;
			name = obj.getTitle();
		}

		return new ConnectionItem(valid, ID, name);
	}

	public String getTitle()
	{
		return title;
	}

	/**
	 * False before initBean has run and when no universes are referenced.
	 */
	public boolean getHasUniverses()
    {
	    return ((universes != null) && (universes.size() > 0));
	}

    public List getUniverses()
    {
        return universes;
    }

	/**
	 * Appends fixed objurl parameters to the application service address; a service of X yields
	 * X?service=objurl&kind=Universe.
	 */
	public String getUniverseRedirectUrl()
	{
	    return new StringBuffer().append(getApplicationService()).append("?service=objurl&kind=").append("Universe").toString();
	}

	public String getConnectionRedirectUrl() 
	{
	    return new StringBuffer().append(getApplicationService()).append("?service=objurl&kind=").append("MetaData.DataConnection").toString(); 
	}	
}
