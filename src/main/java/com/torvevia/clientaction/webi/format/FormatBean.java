package com.torvevia.clientaction.webi.format;

import com.torvevia.clientaction.shared.EncodeUtils;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.List;

public class FormatBean                                 implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;

	//
	//	Public classes
	//

    public static class ReportHolder			        implements java.io.Serializable
    {
        private static final long serialVersionUID = 1L;

        //
        //	Public data members
        //
        
        public String ID;
        public String name;
        
        //
        //	Public member functions
        //
        
        public ReportHolder( String ID, String name )
        {
            this.name = name;
            this.ID = ID;
        }
        
        //
        //	Accessors
        //

        public String getName()
        {
            return this.name;
        }
        
        public String getID()
        {
            return this.ID;
        }
        
    }   //  End ReportHolder;
    
	/**
	 * Contains information for a format of a document. This includes the
	 * display name and the ID.
	 */
	public static class FormatOption                    implements java.io.Serializable
	{
        private static final long serialVersionUID = 1L;

		//
		//	Public member functions
		//		
		
		/**
		 * 	Constructor
		 * 
		 * @param format			the format number
		 * @param formatID			the format ID
		 * @param displayName		the display name
		 */
		public FormatOption(int format, String formatID, String displayName)
		{
			m_format = format;
			m_formatID = formatID;
			m_displayName = displayName;
            m_selectedReportID = null;
		}
        
        public FormatOption( FormatOption formatOpt )
        {
            m_format = formatOpt.m_format;
            m_formatID = formatOpt.m_formatID;
            m_displayName = formatOpt.m_displayName;
            m_selected = formatOpt.m_selected;
            m_selectedReportID = formatOpt.m_selectedReportID;
            m_isFormatWebi = formatOpt.m_isFormatWebi;
            m_isFormatExcel = formatOpt.m_isFormatExcel;
            m_isFormatPdf = formatOpt.m_isFormatPdf;
            m_isFormatMHTML = formatOpt.m_isFormatMHTML;
        }
		
		//
		//	Accessors
		//

		/**
		 * 	Gets the format of this object.
		 * 
		 * @return		the format
		 */
		public int getFormat()
		{
			return m_format;
		}

		/**
		 * 	Gets the unique format ID of this object.
		 * 
		 * @return		the format ID
		 */
		public String getFormatID()
		{
			return m_formatID;
		}

		/**
		 * 	Gets the display name of this format.
		 * 
		 * @return		the display name of the format
		 */
		public String getDisplayName()
		{
			return m_displayName;
		}
		
		public boolean getIsSelected()
		{
			return m_selected;
		}
		
		public void setIsSelected(boolean value)
		{
			m_selected = value;
		}        

        /**
         * Returns if this is a Webi format
         * 
         * @return  true if this is a Webi format
         */
		public boolean getIsFormatWebi()
		{
		    return m_isFormatWebi;
		}

        /**
         * Returns if this is a Excel format
         * 
         * @return  true if this is a Excel format
         */
		public boolean getIsFormatExcel()
		{
		    return m_isFormatExcel;
		}
		
        /**
         * Returns if this is a Pdf format
         * 
         * @return  true if this is a Pdf format
         */
		public boolean getIsFormatPdf()
		{
		    return m_isFormatPdf;
		}

        /**
         * Returns if this is a MHTML format
         * 
         * @return  true if this is a MHTML format
         */
		public boolean getIsFormatMHTML()
		{
		    return m_isFormatMHTML;
		}
        
        public String getSelectedReportID()
        {
            return m_selectedReportID;
        }
        
        public void setSelectedReportID(String ID)
        {
            m_selectedReportID = ID;
        }
        
        
		//
		//	Protected data members
		//
        protected boolean m_selected;
		protected int m_format;
		protected String m_formatID;
		protected String m_displayName;
        protected String m_selectedReportID;
        protected boolean m_isFormatWebi;
        protected boolean m_isFormatExcel;
        protected boolean m_isFormatPdf;
        protected boolean m_isFormatMHTML;
	}

	/**
     * Wraps a document together with its reports and selected formats.
	 */
	public static class DocumentWrapper                 implements java.io.Serializable 
	{
		//
		//	Public member functions
		//
        private static final long serialVersionUID = 1L;

		/**
		 * 
		 * @param docID
         * @param doc
		 * @param docName
		 * @param reportHolders
		 * @param isStatic
		 */
		public DocumentWrapper(int docID, IInfoObject doc, String docName, ReportHolder[] reportHolders, boolean isStatic)
		{
			m_docID = docID;
            m_doc = doc;
			m_isModified = false;
			m_docName = docName;
			m_selectedFormats = null;
            m_reports=reportHolders;
			m_isStatic=isStatic;
		}
		
		//
		//	Accessors
		//
		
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

		/**
		 * 
		 * @return the isStatic
		 */
		public boolean isStatic() 
		{
			return m_isStatic;
		}
		
        /**
         *  Returns currently selected report and format.
         * @return  selected format.
         */
        public FormatOption[] getSelectedFormats() 
		{
			return m_selectedFormats;
		}
        
        /**
         *  Sets currently selected report and format
         * @param formats   Selection to set
         */
        public void setSelectedFormats(FormatOption[] formats) 
		{
			m_selectedFormats = new FormatOption[formats.length];
			for(int i = 0; i < formats.length; i++)
			{
				m_selectedFormats[i] = new FormatOption(formats[i]);
			}
		}
        
		public ReportHolder[] getReports() 
		{
			return m_reports;
		}
		
		//
		//	Data members
		//
		
		// document name
		private String m_docName;
		private IInfoObject m_doc;
		private int m_docID;
		// tells us if the user changed this document
		private boolean m_isModified;
		protected boolean m_isStatic;
        // selected formats of the document
        protected FormatOption[] m_selectedFormats;
        // previously collected list of reports
		private ReportHolder[] m_reports;        
	}

	/* End class DocumentWrapper */
	
	public FormatBean()
	{
	    m_obj = null;    
	    m_documents = null;
	    m_current_docID = 0;
	    m_curFormat = "";
	}
	

	/**
	 * copy constructor
	 * @param db
	 */
	public FormatBean(FormatBean db)
	{
	    m_documents = db.m_documents;
	    m_current_docID = db.m_current_docID;
	    m_curFormat = db.m_curFormat;
	}	
	//
	//	Public member functions
	//
	
	public List getDocuments()
	{
		return m_documents;
	}
	
	public void setDocuments(List documents)
	{
		m_documents = documents;
	}

	/**
	 * @param docID
	 * @return the document with the given ID, or null
	 */	
	public DocumentWrapper getDocFromID(int docID)
	{
		Iterator it = m_documents.iterator();
		while (it.hasNext()) 
		{
			DocumentWrapper tmp = (DocumentWrapper) it.next();
			if (tmp.getDocID() == docID) 
			{
				return tmp;
			}
		}		
		return null;
	}	
	
	/**
	 * @return the current document, or null
	 */
	public DocumentWrapper getCurrentDoc()
	{
		Iterator it = m_documents.iterator();
		while (it.hasNext()) 
		{
			DocumentWrapper tmp = (DocumentWrapper) it.next();
			if (tmp.getDocID() == m_current_docID) 
			{
				return tmp;
			}
		}		
		return null;	
	}
	
	/**
	 * 
	 * @throws SDKException
	 */
	public boolean getIsCurrentDocStatic() throws SDKException
	{
	    return getCurrentDoc().isStatic();
	}

	public FormatOption[] getSelectedFormats()
	{
		return getCurrentDoc().getSelectedFormats();
	}
	
	public String getSelectedFormatReportID() 
	{
		for(int i = 0; i < getCurrentDoc().getSelectedFormats().length; i++)
		{
			if (getCurrentDoc().getSelectedFormats()[i].getFormatID().equals(getCurrentFormat()))
			{
				return getCurrentDoc().getSelectedFormats()[i].getSelectedReportID();
			}
		}
		return null;
	}
	

	public String getCurrentFormat()
	{
		return m_curFormat;
	}
	/**
	 * @param curFormat
	 */
	public void setCurrentFormat(String curFormat)
	{
			m_curFormat = curFormat;
	}
	
	/**
	 *  static methods implementing serialization / deserialization
	 * 
	 * @param bean  destination bean to serialize
	 * @return  a string
	 */
    public static String serializeDestinationBean(FormatBean bean)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bean.setObj(null);
        
        try
        {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(bean);
            oos.flush();
            oos.close();
        }
        catch (IOException ioe)
        {
            throw new IllegalStateException("Unable to serialize format bean", ioe);
        }
        return EncodeUtils.base64Encode(baos.toByteArray());        
    }
    
    /**
     * 
     * @param value some string to deserialize
     * @return  a Destination bean
     */
    public static FormatBean deserializeDestinationBean(String value)
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(EncodeUtils.base64Decode(value));
        FormatBean bean=null;
        
        try
        {
            ObjectInputStream ois = new ObjectInputStream(bais);
            ois.setObjectInputFilter(EncodeUtils.PAGE_FIELD_CLASSES);
            bean = (FormatBean)ois.readObject();
            ois.close();
        }
        catch (Exception e)
        {
            // do nothing
        } 
        return bean;    
    }
    
	public IInfoObjects getObj()
	{
		return m_obj;
	}
    
    /**
     * 
     * @param m_obj
     */
    public void setObj(IInfoObjects m_obj)
    {
        this.m_obj = m_obj;
    }
    
    public int getCurrent_docID()
    {
        return m_current_docID;
    }
    
    /**
     * 
     * @param m_current_docID
     */
    public void setCurrent_docID(int m_current_docID)
    {
        this.m_current_docID = m_current_docID;
    }    

	//
	//	Protected data members
	//
    protected IInfoObjects m_obj;
    protected int m_current_docID;
	protected List m_documents;
	protected String m_curFormat;
}
