/*
 * Holds two session strings, a document ID, a connection value and a new-document flag as plain
 * properties. Each setter stores its argument as given, with no checks and no link between fields.
 */
package com.torvevia.clientaction.shared;

public class AppletItem 
{
	protected String m_wiSession; 
	protected String m_cdzSession; 	
	/**
	 * Starts as an empty string rather than null, so getDocID returns "" until setDocID is called.
	 */
	protected String m_docID = ""; 
	protected String m_conn; 
	protected boolean m_isNewDocument = false; 

	public String getWISession()
	{
		return m_wiSession;  
	}

	public void setWISession( String wiSession )
	{
		m_wiSession = wiSession;
	}

	public String getCDZSession()
	{
		return m_cdzSession;
	}

	public void setCDZSession( String cdzSession )
	{
		m_cdzSession = cdzSession;
	}

	public String getDocID()
	{
		return m_docID;  
	}

	public void setDocID( String docID )
	{
		m_docID = docID;
	}

	public String getConnection()
	{
		return m_conn;  
	}

	public void setConnection( String conn )
	{
		m_conn = conn;
	}
	public void setNewDocument( boolean isNew ) { m_isNewDocument = isNew; }
	/**
	 * Returns the flag as the text "true" or "false", which stays "false" until
	 * setNewDocument(true) is called.
	 */
	public String getNewDocument() 
	{ 
		return (m_isNewDocument == true) ? "true" : "false";
	}
}
