package com.torvevia.clientaction.reportconversiontool.manage;

import com.torvevia.sdk.plugin.desktop.ReportConvTool.IReportConvTool;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.Encoder;
import com.torvevia.webutil.clientaction.ClientActionException;
import com.torvevia.webutil.jsf.clientaction.ClientActionPageBean;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;

/**
 * Backs the page that chooses the data connection for the report conversion tool object. The value
 * "0" stands for no connection.
 */
public class ReportConversionToolManageBean extends ClientActionPageBean {
	private static final long serialVersionUID = 1L;
	
	
	private String connection;
	private String connectionName;
	private List connections;

	public ReportConversionToolManageBean() {
		connections = new ArrayList();
	}
	
	public String getConnection() {
		return connection;
	}

	public String getConnectionName() {
		return connectionName;
	}
	
	public List getConnections() {
		return connections;
	}
	
	/**
     * Get the set of properties that need to be returned in InfoObjects.
     * @see com.torvevia.webutil.jsf.clientaction.ClientActionPageBean#getProperties()
     */
	protected String getProperties()
	{
		return "SI_ID, SI_NAME, SI_KIND, SI_CONNECTION, SI_UPDATE_TS, SI_CUID";
	}
	
    /**
     * Get the name of the resource bundle for this class.
     * @see com.torvevia.webutil.jsf.clientaction.ClientActionPageBean#getResourceBundleName()
     */
	protected String getResourceBundleName()
	{
		return "com.torvevia.clientaction.shared.ARResources";
	}  
    
    /**
     * Initialize the bean.
     * @param req The HTTP request instance.
     * @exception java.lang.Exception
     */
	protected void initBean(HttpServletRequest req) throws Exception {
		super.initBean(req);

		// The list is cleared first so that running initBean again does not duplicate options. "0"
		// and the "none" label are defaults until the stored connection is matched below.
		getConnections().clear();
		setConnection("0");
		setConnectionName(getResourceString("reportConversionTool.none"));
		
		// Get the report conversion tool object and its current connection
		IReportConvTool repConv = (IReportConvTool) getInfoObject();
		// The stored ID replaces the default. connectionName stays "none" unless a listed
		// connection has this ID.
		connection = Integer.toString(repConv.getConnection());
		int connectionID = Integer.parseInt(connection);
		
		// The "none" option always comes first with value "0", which setObjectProperties stores as
		// connection 0.
		getConnections().add(new SelectItem("0", Encoder.encodeHTML(getResourceString("reportConversionTool.none"))));
		boolean hasMore = false;
		String lastName = "";
		// Page through the data connections ordered by name
		do {
			// This pages by name. Each query asks for names after the last one already seen. When
			// getResultSize exceeds the batch size, another round follows.
			IInfoObjects conns = ClientUtils.getInfoStore(getEnterpriseSession()).query("SELECT SI_ID, SI_NAME, SI_KIND, SI_PARENT_FOLDER_CUID FROM CI_APPOBJECTS WHERE SI_PARENT_FOLDER_CUID='AZVXOgKIBEdOkiXzUuybja4'" +
					"AND SI_NAME > '" + quoteLiteral(lastName) + "' AND SI_KIND='MetaData.DataConnection' ORDER BY SI_NAME");
	        hasMore = (conns.getResultSize() > conns.size());
	        Iterator connectionsIter = conns.iterator();
	        while (connectionsIter.hasNext()) {
	        	IInfoObject element = (IInfoObject) connectionsIter.next();
	        	// After the batch, lastName holds the last title in name order, which becomes the
	        	// next query's lower bound.
	        	lastName = element.getTitle();
	        	// Option labels are HTML-encoded, but connectionName keeps the raw title.
	        	getConnections().add(new SelectItem(Integer.toString(element.getID()), Encoder.encodeHTML(lastName)));
	        	if (connectionID == element.getID()) {
	        		setConnectionName(lastName);
	        	}
	        }
		} while (hasMore);
	}
	
	/**
	 * Doubles single quotes so the value can be embedded in a quoted query literal.
	 */
	private static String quoteLiteral(String value) {
		// A null value is treated as an empty string.
		if (value == null) {
			return "";
		}
		// For example, O'Brien becomes O''Brien, so the quote stays inside the literal.
		return value.replace("'", "''");
	}
	
	/**
     * Indicates whether this page handles bulk actions.
     * @return always false
     */
	protected boolean isBulkAction() {
		return false;
	}
	
	public void setConnection(String connection) {
		this.connection = connection;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}
	
	public void setConnections(List connections) {
		this.connections = connections;
	}
	
    /**
     * Set the properties on the object that is fetched with the properties
     * defined in getProperties above and displayed in the client. 
     * @see com.torvevia.webutil.jsf.clientaction.ClientActionPageBean#setObjectProperties()
     */
	protected void setObjectProperties() throws SDKException, ClientActionException
	{
		// Set the connection
    	int connectionId = 0;
    	// A non-numeric selection falls back to 0, the same value as "none".
    	try {
    		connectionId = Integer.parseInt(connection);
    	} catch (NumberFormatException e) {}
    	IReportConvTool repConv = (IReportConvTool) getInfoObject();
    	repConv.setConnection(connectionId);
	}

}
