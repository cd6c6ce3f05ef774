/*
 * Holds one user's format-selection state: a list of DocumentWrapper entries, the ID of the
 * document in use and the ID of the format in use. Lookups for the current document go through
 * m_current_docID, and the report lookups go one step further through m_curFormat, so both must be
 * set before those methods give a non-null result. The bean and its nested types are Serializable
 * so the whole state can be turned into a base 64 string and rebuilt from one by the two static
 * helpers at the end.
 */
package com.torvevia.clientaction.deski.format;

import com.torvevia.clientaction.shared.EncodeUtils;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * @exclude
 */
public class FormatBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Never written by serializeDestinationBean, which clears it first, so it is null after a
	 * round trip through the base 64 helpers and must be set again.
	 */
	protected IInfoObjects m_obj;
	
	protected int m_current_docID; //current document in use
	
	protected List m_documents;
	protected String m_curFormat; // Selected format ID.
	
	/**
	 * Copies the three selection fields but not m_obj, which stays null; the document list
	 * reference is shared, so changes to the list made through either bean show in both.
	 */
	public FormatBean(FormatBean db)
	{
		m_documents = db.m_documents;
		m_current_docID = db.m_current_docID;
		m_curFormat = db.m_curFormat;
	}
	
	public FormatBean()
	{
    	m_obj = null;
		m_documents = null;  
		m_current_docID = 0;
		// Empty string rather than null so that the equals calls in the report lookups compare
		// against a real value before any format is chosen.
		m_curFormat = ""; // Not accepting null values.
	}
	
	public List getDocuments()
	{
		return m_documents;
	}
	
	public void setDocuments(List documents)
	{
		m_documents = documents;
	}
	
	/**
	 * Linear search over m_documents; with duplicate IDs the first match wins, and an ID with no
	 * entry gives null.
	 */
	public DocumentWrapper getDocFromID(int docID)
	{
		Iterator it = m_documents.iterator();
		while (it.hasNext())
		{
			DocumentWrapper tmp = (DocumentWrapper)it.next(); 
			if (tmp.getDocID() == docID)
			{
				return tmp;
			}
		}
		return null;
	}
	
	/**
	 * Same search as getDocFromID, keyed on m_current_docID; with the default ID of zero it finds
	 * only a document whose ID is zero.
	 */
	public DocumentWrapper getCurrentDoc()
	{
		Iterator it = m_documents.iterator();
		while (it.hasNext())
		{
			DocumentWrapper tmp = (DocumentWrapper)it.next();
			if (tmp.getDocID() == m_current_docID)
			{
				return tmp;
			}
		}
		return null;
	}
		
	public boolean getIsCurrentDocStatic() throws  SDKException
	{
		return getCurrentDoc().isStatic();
	}
	
	// return the selected formats of the current doc
	public FormatOption[] getSelectedFormats()
	{
		return getCurrentDoc().getSelectedFormats();
	}
	
	/**
	 * Finds the first selected format whose ID equals the current format and returns that format's
	 * chosen report name; for example, with current format "x" and selected IDs "a", "x" it
	 * returns the name held by the second entry, and with no match it returns null.
	 */
	public String getSelectedFormatReportName(){
		for (int i=0; i< getCurrentDoc().getSelectedFormats().length; i++){
			if (getCurrentDoc().getSelectedFormats()[i].getFormatID().equals( getCurrentFormat()))
				return getCurrentDoc().getSelectedFormats()[i].getSelectedReportName();// search in the selected format
		}
		
		return null;
	}
	
	/**
	 * Same search as getSelectedFormatReportName, returning the chosen report ID of the matching
	 * format instead of its name.
	 */
	public String getSelectedFormatReportID(){
		for (int i=0; i< getCurrentDoc().getSelectedFormats().length; i++){
			if (getCurrentDoc().getSelectedFormats()[i].getFormatID().equals( getCurrentFormat()))
				return getCurrentDoc().getSelectedFormats()[i].getSelectedReportID();// search in the selected format
		}
		
		return null;
	}
	
	public String getCurrentFormat()
	{
		return m_curFormat;
	}
	
	public void setCurrentFormat(String curFormat)
	{
		m_curFormat = curFormat;
	}
	
		/**
		 * Pairs a report's ID with its display name; the constructor takes the ID first and the
		 * name second.
		 */
		public static class ReportHolder implements Serializable
		{
			private static final long serialVersionUID = 1L;

			public String name;
			public String ID;
			
			public ReportHolder(String ID, String name)
			{
				this.name = name;
				this.ID = ID;
			}

            public String getName()
            {
                return name;
            }

            public String getID()
            {
                return ID;
            }
		}
		
		/**
		 * Per-document state: identity, the modified flag that modify sets and nothing in this
		 * code clears, the static flag fixed at construction, the list of reports, and the formats
		 * chosen for the document.
		 */
		public static class DocumentWrapper implements Serializable
		{

			private static final long serialVersionUID = 1L;
			
			private int m_docID;
			private boolean m_isModified;
			private String m_docName;
			
			private IInfoObject m_doc;
			protected boolean m_isStatic;
			protected FormatOption[] m_selectedFormats;
			private ReportHolder[] m_reports; //Need to know what reports are in the doc
			
			public DocumentWrapper(int docID, IInfoObject doc, String docName, ReportHolder[] reportHolders, boolean isStatic)
			{
				m_docID = docID;
				m_doc = doc;
				m_isModified = false;
				m_docName = docName;
				// Stays null until setSelectedFormats is called, so getSelectedFormats and the
				// bean's report lookups depend on that call having been made.
				m_selectedFormats = null;
				m_reports = reportHolders;
				m_isStatic = isStatic;
			}
			
			public String getDocName() 
			{
				return m_docName;
			}
			
			public IInfoObject getDoc() 
			{
				return m_doc;
			}
			
			public int getDocID()
			{
				return m_docID;
			}
			
			public void modify()
			{
				m_isModified = true;
			}
			
			public boolean isModified()
			{
				return m_isModified;
			}
			
			public boolean isStatic()
			{
				return m_isStatic;
			}
						
			public FormatOption[] getSelectedFormats()
			{
				return m_selectedFormats;
			}
			
			public void setSelectedFormats(FormatOption[] formats)
			{
				// Builds a new array of copies through the FormatOption copy constructor, so later
				// changes to the caller's array or its elements do not reach this wrapper.
				this.m_selectedFormats = new FormatOption[formats.length];
				for(int i = 0; i < m_selectedFormats.length; i++)
				{
					m_selectedFormats[i] = new FormatOption(formats[i]);
				}
					
			}
			
			public ReportHolder[] getReports()
			{
				return m_reports;
			}			
		}

		
		// store the properties for each format
		public static class FormatOption implements Serializable
		{
			private static final long serialVersionUID = 1L;
			
			protected boolean m_selected;
			protected int m_format;
			protected String m_formatID;
			protected String m_displayName;
			protected String m_selectedReportID;
			protected String m_selectedReportName;
			protected boolean m_isFormatFullClient;
			protected boolean m_isFormatExcel;
			protected boolean m_isFormatPdf;
			protected boolean m_isFormatMHTML;					

			
			/**
			 * The chosen report ID and name start null and the boolean flags take Java's default
			 * of false until set.
			 */
			public FormatOption(int format, String formatID, String displayName)
			{
				m_format = format;
				m_formatID	= formatID;
				m_displayName = displayName;
				m_selectedReportID = null;
				m_selectedReportName = null;
			}
			
			/**
			 * Copies all ten fields, so a copy keeps the selection, the chosen report and every
			 * format flag of the source.
			 */
			public FormatOption(FormatOption formatOpt)
			{
				this.m_format = formatOpt.m_format;
				this.m_formatID = formatOpt.m_formatID;
				this.m_displayName = formatOpt.m_displayName;
				this.m_selected = formatOpt.m_selected;
				this.m_selectedReportID = formatOpt.m_selectedReportID;
				this.m_selectedReportName = formatOpt.m_selectedReportName;
				this.m_isFormatFullClient = formatOpt.m_isFormatFullClient;
				this.m_isFormatExcel = formatOpt.m_isFormatExcel;
				this.m_isFormatPdf = formatOpt.m_isFormatPdf;
				this.m_isFormatMHTML = formatOpt.m_isFormatMHTML;
			}
			
			public int getFormat()
			{
				return this.m_format;
			}
			
			public String getFormatID()
			{
				return this.m_formatID;
			}
			
			public String getDisplayName()
			{
				return this.m_displayName;
			}
			
			public boolean getIsSelected()
			{
				return this.m_selected;
			}
			
			public void setIsSelected(boolean value)
			{
				this.m_selected = value;
			}
			
			public void setIsFormatFullClient(boolean value)
			{
				this.m_isFormatFullClient = value;
			}			
			
			public boolean getIsFormatExcel()
			{
				return this.m_isFormatExcel;
			}
			
            public boolean getIsFormatPdf()
            {
                return this.m_isFormatPdf;
            }
            
            public boolean getIsFormatMHTML()
            {
                return this.m_isFormatMHTML;
            }
			
			public String getSelectedReportID()
			{
				return this.m_selectedReportID;
			}
			public void setSelectedReportID(String reportID)
			{
				m_selectedReportID = reportID;
			}
			
			public String getSelectedReportName()
			{
				return this.m_selectedReportName;
			}
			public void setSelectedReportName(String reportName)
			{
				m_selectedReportName = reportName;
			}
		}
		
	
	
	public IInfoObjects getObj() {
		return m_obj;
	}
	public void setObj(IInfoObjects obj) {
		m_obj = obj;
	}
	public int getCurrent_docID() {
		return m_current_docID;
	}
	public void setCurrent_docID(int current_docID) {
		m_current_docID = current_docID;
	}
	 /**
	 * Serializes the bean as a base 64 string (could be stored in the request)
	 * @param bean the bean to serialize
	 * @return the base 64 encoded serialized bean
	 */
	public static String serializeDestinationBean(FormatBean bean) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Clears m_obj on the caller's own bean, not on a copy, so the caller loses that reference
		// once this returns.
		bean.setObj(null);
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(bean);
			oos.flush();
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A null result means writing the object failed; the stack trace goes to standard
			// error.
			return null;
		}
		// The encoded string carries the whole graph reachable from the bean, including every
		// DocumentWrapper and FormatOption in the list.
		return EncodeUtils.base64Encode(baos.toByteArray());
	}
	
	/**
	 * Unserializes a bean from a base 64 string
	 * @param value the base 64 encoded serialized bean
	 * @return the bean or null if cannot be deserialized
	 */
	public static FormatBean deserializeDestinationBean(String value) {
		FormatBean bean = null;
		// The base 64 decode runs outside the try block, so whatever EncodeUtils.base64Decode does
		// with bad input is not turned into a null result by the catch below.
		ByteArrayInputStream bais = new ByteArrayInputStream(EncodeUtils.base64Decode(value));
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(bais);
			// Limits the classes that readObject will build to those allowed by
			// EncodeUtils.PAGE_FIELD_CLASSES; a stream naming any other class fails and ends in
			// the catch.
			ois.setObjectInputFilter(EncodeUtils.PAGE_FIELD_CLASSES);
			// Any failure here, including a filter rejection or a stream holding an object that is
			// not a FormatBean, leaves bean null.
			bean = (FormatBean)ois.readObject();
			ois.close();
		} catch (Exception e) {
			// the bean could not be loaded; return null
		}
		return bean;
	}	
}
