/*
 * Holds the state of a destination-and-format wizard as one serializable bean: the chosen
 * destination, the disk, SMTP, FTP and inbox fields, and, for the multi-destination screen, a list
 * of documents with the formats and destinations picked for each. The nested classes carry
 * per-document, per-format and per-destination data. Their array setters copy each element, while
 * their getters hand out the stored arrays. The current document is found by scanning the document
 * list for m_current_docID, and the report lookups then match each selected format against
 * m_curFormat, so both must be set before those lookups. The bean can be turned into a Base64
 * string and back; its two SDK object collections are dropped before writing.
 */
package com.torvevia.clientaction.deski.destinationformat;

import com.torvevia.clientaction.shared.EncodeUtils;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * No serialVersionUID is declared here, so the stream ID is computed from the class shape. Adding
 * or removing members makes strings written earlier by serializeDestinationBean unreadable, and
 * deserializeDestinationBean then returns null.
 */
public class DestinationFormatBean implements Serializable
{
	/**
	 * Not copied by the copy constructor and set to null by serializeDestinationBean before
	 * writing, so after a copy or a round trip it must be set again through setObj.
	 */
	protected IInfoObjects m_obj;
	/**
	 * Key that getCurrentDoc compares against each wrapper's getDocID. It starts at 0, so until it
	 * is set, only a document whose ID is 0 counts as current.
	 */
	protected int m_current_docID;	
	
	protected boolean m_isComponent;	
	
	protected boolean m_showDirPlaceholders;
	protected String m_sendToChoice;
	protected String m_destinationName;
	protected String m_nextDestinationName;
	protected boolean m_showUnmanagedDestinations;
	protected String m_diskDirectory;
	protected String m_diskFileType;	//{"default", "0"-"n"}
	protected String m_diskFilename;
	protected String m_diskUser;
	protected String m_diskPassword;
	protected boolean m_diskAddExtension;
	protected boolean m_diskCreateUniqueFileName;
	protected String m_smtpSender;
	protected String m_smtpTo;
	protected String m_smtpCc;
	protected String m_smtpSubject;
	protected String m_smtpMessage;
	protected boolean m_smtpUseAttachment;
	protected String m_smtpFileType;	//{"default", "0"-"n"}
	protected String m_smtpFilename;	
	protected boolean m_smtpAddExtension;
	protected boolean m_smtpCreateUniqueFileName;	
	protected boolean m_smtpAttachmentsDisabled;
	protected String m_ftpHost;
	protected int m_ftpPort;
	protected String m_ftpUser;
	protected String m_ftpPassword;
	protected String m_ftpAccount;	
	protected String m_ftpDirectory;
	protected String m_ftpFileType;	//{"default", "0"-"n"}
	protected String m_ftpFilename;	
	protected boolean m_ftpAddExtension;
	protected boolean m_ftpCreateUniqueFileName;		
	protected boolean m_cleanup;
	protected boolean m_isDefaultOption;
	protected boolean m_isMultiDestination;	
	/**
	 * Also read and replaced through getInboxes and setInboxes, which act on this same field.
	 */
	protected List m_inboxUsers;
	protected List m_inboxGroups;
	protected boolean m_inboxUsersOverLimit;
	protected boolean m_inboxGroupsOverLimit;	
	protected String m_inboxSelectedInboxes;			//Holds Id's for Users.
	protected String m_inboxSelectedGroups;				//Holds Id's for Groups.	
	protected String m_inboxFileName;
	protected String m_inboxFileType;	//{"default", "0"-"n"}	
	protected String m_inboxFilter;
	protected String m_oldInboxFilter;
	protected boolean m_doSearch;	
	protected String m_inboxShowUsersOrGroups;
	protected String m_inboxCurrentlyUsed;
	protected boolean m_inboxSendAsShortcut;	
	protected boolean m_inboxUsersInitDone;
	protected boolean m_inboxGroupsInitDone;
	protected boolean m_inboxShowRecipients;
	/**
	 * A Boolean rather than a boolean, so it can be null. It starts as null in the no-argument
	 * constructor, and callers must check for null before unboxing.
	 */
	protected Boolean m_setDestinationAllowed;
	protected boolean m_isDeliverPerUser;
	/**
	 * Starts as null. The copy constructor and the setter store the array reference itself, so a
	 * copy shares the array with its source.
	 */
	protected boolean[] m_selectedDeliverPerUser;
	protected boolean m_showDeliverPerUser;
	
	protected boolean m_SMTPPackageAsZip;
	protected boolean m_FTPPackageAsZip;
	protected boolean m_DIRPackageAsZip;
	
	protected boolean m_packageAsZip;
    /*************************************************/
    /*  The following variables hold state informaton for 
	the Multi-destination wizard screen                   */
    /*************************************************/

	protected boolean[] m_selectedUseDefaults;
	/**
	 * Holds DocumentWrapper entries. getDocFromID and getCurrentDoc cast every element to
	 * DocumentWrapper, so an element of another type throws ClassCastException there, and a null
	 * list throws NullPointerException.
	 */
	protected List m_documents;
	protected String m_curFormat;	
	/**
	 * Within this class it is set only through setSelectedDestinations, which copies each option.
	 * The bean therefore does not share these DestOption objects with its caller or with the bean
	 * it was copied from.
	 */
	protected DestOption[] m_selectedDestinations;
	

    /*************************************************/
    /*  The following variables hold state informaton
	that is Common across the whole wizard. These need
	to be set at the begining of execution.         */
    /*************************************************/
    protected IInfoObjects m_destPlugins; //The Destination Plugin objects
	/**
	 * Starts null. The copy constructor assigns the same Map to the copy, so changes made through
	 * one bean show up in the other.
	 */
	protected Map m_destinationPlugins = null;
    
    
    /**
     * Copies most fields from defBean by plain assignment, so the lists, the Map, the boolean
     * arrays and the document list are shared rather than duplicated; only m_selectedDestinations
     * gets fresh DestOption copies. m_obj and m_destPlugins are not copied and stay null, so code
     * that needs them must set them on the copy. A null defBean throws NullPointerException.
     */
    public DestinationFormatBean(DestinationFormatBean defBean){
    	 
       
        /*
         *    Web Stuff 
         */
        m_inboxUsers = defBean.m_inboxUsers;
        m_inboxGroups = defBean.m_inboxGroups;
                   
        /*
         *  The follwoing variables hold the information about what the 
         *  user has chosen on the destination wizard.    
         */
        m_sendToChoice = defBean.m_sendToChoice;
        m_destinationName = defBean.m_destinationName;
        m_nextDestinationName = defBean.m_nextDestinationName;
		
		m_showUnmanagedDestinations = defBean.m_showUnmanagedDestinations;
	
			
		
		//default disk 
		m_diskDirectory = defBean.m_diskDirectory;
		m_diskFileType = defBean.m_diskFileType;
		m_diskFilename = defBean.m_diskFilename;
        m_diskUser = defBean.m_diskUser;
        m_diskPassword = defBean.m_diskPassword;
        m_diskAddExtension = defBean.m_diskAddExtension;      
        m_diskCreateUniqueFileName = defBean.m_diskCreateUniqueFileName; 
		
		//default smtp
		m_smtpSender = defBean.m_smtpSender;
		m_smtpTo = defBean.m_smtpTo;
		m_smtpCc = defBean.m_smtpCc;
		m_smtpSubject = defBean.m_smtpSubject;
		m_smtpMessage = defBean.m_smtpMessage;
		m_smtpUseAttachment = defBean.m_smtpUseAttachment;
		m_smtpFileType = defBean.m_smtpFileType;
		m_smtpFilename = defBean.m_smtpFilename;	
        m_smtpAddExtension = defBean.m_smtpAddExtension;
        m_smtpCreateUniqueFileName = defBean.m_smtpCreateUniqueFileName;      
		m_smtpAttachmentsDisabled = defBean.m_smtpAttachmentsDisabled;
		
		//default ftp
		m_ftpHost = defBean.m_ftpHost;
		m_ftpPort = defBean.m_ftpPort;
		m_ftpUser = defBean.m_ftpUser;
		m_ftpPassword = defBean.m_ftpPassword;
        m_ftpAccount = defBean.m_ftpAccount;  
		m_ftpDirectory = defBean.m_ftpDirectory;
		m_ftpFileType = defBean.m_ftpFileType;
		m_ftpFilename = defBean.m_ftpFilename;
        m_ftpAddExtension = defBean.m_ftpAddExtension;
        m_ftpCreateUniqueFileName = defBean.m_ftpCreateUniqueFileName;        
       
		
		m_cleanup = defBean.m_cleanup;
	
		m_isDefaultOption = defBean.m_isDefaultOption;
		m_isMultiDestination = defBean.m_isMultiDestination;
		
		m_inboxUsersOverLimit = defBean.m_inboxUsersOverLimit;
		m_inboxGroupsOverLimit = defBean.m_inboxGroupsOverLimit;
		m_inboxSelectedInboxes = defBean.m_inboxSelectedInboxes;
		m_inboxSelectedGroups = defBean.m_inboxSelectedGroups;
		m_inboxFileName = defBean.m_inboxFileName;
		m_inboxFileType = defBean.m_inboxFileType;	
		m_inboxFilter = defBean.m_inboxFilter;
		m_oldInboxFilter = defBean.m_oldInboxFilter;
		m_doSearch = defBean.m_doSearch;		
		m_inboxShowUsersOrGroups = defBean.m_inboxShowUsersOrGroups;
		m_inboxCurrentlyUsed = defBean.m_inboxCurrentlyUsed;
        m_inboxSendAsShortcut = defBean.m_inboxSendAsShortcut;
		m_inboxGroupsInitDone = defBean.m_inboxGroupsInitDone;
		m_inboxUsersInitDone = defBean.m_inboxUsersInitDone;
		m_inboxShowRecipients = defBean.m_inboxShowRecipients;
        m_setDestinationAllowed  = defBean.m_setDestinationAllowed;
        m_isDeliverPerUser = defBean.m_isDeliverPerUser;
        m_selectedDeliverPerUser = defBean.m_selectedDeliverPerUser;
        m_showDeliverPerUser = defBean.m_showDeliverPerUser;
		
		m_showDirPlaceholders = defBean.m_showDirPlaceholders;
		m_SMTPPackageAsZip = defBean.m_SMTPPackageAsZip;
		m_FTPPackageAsZip = defBean.m_FTPPackageAsZip;
		m_DIRPackageAsZip = defBean.m_DIRPackageAsZip;
		m_packageAsZip = defBean.m_packageAsZip;
        m_selectedUseDefaults = defBean.m_selectedUseDefaults;
		m_documents = defBean.m_documents;
		m_current_docID = defBean.m_current_docID;
		m_curFormat = defBean.m_curFormat;
		m_destinationPlugins = defBean.m_destinationPlugins;  
		
		m_isComponent = defBean.m_isComponent;
		// The null check matters because setSelectedDestinations reads the array length. Without
		// it, a source with no selected destinations would throw NullPointerException; with it,
		// the copy keeps null.
		if (defBean.m_selectedDestinations != null)
			setSelectedDestinations (defBean.m_selectedDestinations);
    }	

	
	/**
	 * One user or group entry for the inbox lists. isSelected starts false and changes only
	 * through setIsSelected or by writing the public field directly.
	 */
	public static class InboxData implements Serializable
	{
		public String name;
		public int Id;
		public boolean isSelected;
		
		public InboxData(String name, int Id)
		{
			this.name=name;
			this.Id=Id;
			this.isSelected = false;
		}
	
		public String getName() { return name;}
		public void setName(String name) {this.name=name;}
		public int getId() {return Id;}
		public void setId(int Id) {this.Id=Id;}
		public boolean getIsSelected() { return isSelected;}
		public void setIsSelected(boolean isSelected) {this.isSelected=isSelected;}
	}

	/**
	 * Sets starting values. Text fields become empty strings rather than null, except
	 * m_inboxFileName, which starts as null, so code reading it must allow for null. File types
	 * start as "default", unique file names are on, and the inbox view starts on "users".
	 */
	public DestinationFormatBean ()
	{
	   /*
        *    Worflow Variables 
        */
		m_obj = null;

        /*
         *  The follwoing variables hold the information about what the 
         *  user has chosen on the destination wizard.    
         */
        m_sendToChoice = "";
        m_destinationName = "";
        m_nextDestinationName = "";
		
		m_showUnmanagedDestinations = true;	
			
		
		//default disk 
		m_diskDirectory = "";
		m_diskFileType = "default";
		m_diskFilename = "";
        m_diskUser = "";
        m_diskPassword = "";
        m_diskAddExtension = false;
        m_diskCreateUniqueFileName = true;        
            
		
		//default smtp
		m_smtpSender = "";
		m_smtpTo = "";
		m_smtpCc = "";
		m_smtpSubject = "";
		m_smtpMessage = "";
		m_smtpUseAttachment = false;
		m_smtpFileType = "default";
		m_smtpFilename = "";	
        m_smtpAddExtension = false;
        m_smtpCreateUniqueFileName = true;      
		m_smtpAttachmentsDisabled = false;
		
		//default ftp
		m_ftpHost = "";
		// Standard FTP control port. setFtpPort later stores any int as given, without a range
		// check.
		m_ftpPort = 21;
		m_ftpUser = "";
		m_ftpPassword = "";
        m_ftpAccount = "";  
		m_ftpDirectory = "";
		m_ftpFileType = "default";
		m_ftpFilename = "";
        m_ftpAddExtension = false;
        m_ftpCreateUniqueFileName = true;
                
		m_cleanup = false;
	
		m_isDefaultOption = true;
		m_isMultiDestination = false;
		
		// The capacity of 150 only presizes the lists; they still grow past it when more entries
		// are added.
		m_inboxUsers = new ArrayList(150);
		m_inboxGroups = new ArrayList(150);
		m_inboxUsersOverLimit = false;
		m_inboxGroupsOverLimit = false;
		m_inboxSelectedInboxes = "";
		m_inboxSelectedGroups = "";
		m_inboxFileName = null;
		m_inboxFileType = "default";	
		m_inboxFilter = "";
		m_oldInboxFilter = "";
		m_doSearch = false;		
		m_inboxShowUsersOrGroups = "users";
		m_inboxCurrentlyUsed = "users";
        m_inboxSendAsShortcut = true;
		m_inboxGroupsInitDone = false;
		m_inboxUsersInitDone = false;
		m_inboxShowRecipients = true;		
        m_setDestinationAllowed = null;		
        m_isDeliverPerUser = true;        
        m_selectedDeliverPerUser = null;        
        m_showDeliverPerUser = false;
		
		m_showDirPlaceholders = false;
		// There are no documents until setDocuments is called. Before then, getCurrentDoc,
		// getDocFromID and everything built on them throw NullPointerException.
		m_documents = null;		
		m_current_docID = 0;
		m_curFormat = "";
		m_destinationPlugins = null;
		 
		m_selectedUseDefaults = null;
		m_selectedDestinations = null;
		
		m_isComponent = false;
	}


	/*************************************************/
	/*  Multi-destination Stuff                      */
	/*************************************************/	
	
	public static  class ReportHolder implements Serializable
	{
		/**
		 * A fixed ID lets streams of this class stay readable across compatible changes, unlike
		 * the outer bean, whose ID is computed.
		 */
		private static final long serialVersionUID = 1L;

		public String name;
		public String ID;
	
		/**
		 * Arguments come ID first, then name, which is the reverse of the field order. Both are
		 * String, so passing them swapped still compiles.
		 */
		public ReportHolder(String ID, String name)
		{
			this.name=name;
			this.ID=ID;
        }

        public String getName() {
            return name;
        }

        public String getID() {
            return ID;
        }
	}
    /**
     * Per-document state for the multi-destination screen. Getters return the internal arrays, so
     * changing an element changes the wrapper, while setters copy each element into a new array.
     * The selected formats and default destination formats start null, and the static destinations
     * are not set by the constructor, so all three getters can return null.
     */
    public static class DocumentWrapper implements Serializable

    {
         private static final long serialVersionUID = 1L;

        /**
         * m_isModified starts false and is set to true only by modify(); nothing in this class
         * sets it back to false.
         */
        public  DocumentWrapper( int docID, IInfoObject doc, String docName, DestinationFormatBean.ReportHolder[] reportHolders, boolean isStatic)
        {
          m_docID = docID;
          m_doc = doc;
		  m_isModified = false;
          m_docName = docName;
          m_selectedFormats = null; 
          m_reports = reportHolders;
		  m_isStatic = isStatic;
		  m_defaultDestinationFormats = null;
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

		public DestOption[] getStaticDestinations()
		{
			return m_staticDestinations;
		}

		/**
		 * Builds a new array of copied DestOption entries. A null argument throws
		 * NullPointerException on dests.length, and a null element throws inside the DestOption
		 * copy constructor.
		 */
		public void setStaticDestinations(DestOption[] dests)
		{
            m_staticDestinations = new DestOption[dests.length];
		    for (int j = 0; j < dests.length; j++)
				m_staticDestinations[j] = new DestOption(dests[j]);
			
		}

        public FormatOption[] getSelectedFormats()
        {
            return m_selectedFormats;
        }
 
        /**
         * Each FormatOption copy also copies its own selected destinations, so the stored formats
         * share no FormatOption or DestOption objects with the argument. A null array or element
         * throws NullPointerException.
         */
        public void setSelectedFormats(FormatOption[] formats)
        {
            this.m_selectedFormats = new FormatOption[formats.length];
            for (int i = 0 ; i < formats.length; i++)
                this.m_selectedFormats[i] = new FormatOption(formats[i]);
        }
        public FormatOption[] getDefaultDestinationFormats()
        {
             return m_defaultDestinationFormats;
        }
         
        /**
         * Copies the same way setSelectedFormats does. An empty argument gives an empty, non-null
         * array, after which getDefaultDestinationFormats no longer returns null.
         */
        public void setDefaultDestinationFormats(FormatOption[] destinations)
        {
            m_defaultDestinationFormats = new FormatOption[destinations.length];

            for (int i = 0; i < destinations.length; i++)
                m_defaultDestinationFormats[i] = new FormatOption(destinations[i]);
            
        }
    
        public DestinationFormatBean.ReportHolder[] getReports()
        {
            return m_reports;
        }


        private int m_docID;
		private boolean m_isModified;
        private String m_docName;
        private IInfoObject m_doc;
		protected boolean m_isStatic;
               
        protected DestOption[] m_staticDestinations;
        protected FormatOption[] m_selectedFormats;
        private DestinationFormatBean.ReportHolder[] m_reports;	
        protected FormatOption[]  m_defaultDestinationFormats;
    }	

	public  List getDocuments()
	{
		return m_documents;
	}
	
	public void setDocuments(List documents)
	{
		m_documents = documents;
	}
    /**
     * Linear scan that returns the first wrapper whose getDocID equals docId, or null if none
     * does. With duplicate IDs the earlier entry wins. Example: for wrappers with IDs 3, 7, 7,
     * docId 7 returns the second entry and docId 5 returns null.
     */
    public DestinationFormatBean.DocumentWrapper getDocFromID(int docId)
     {
        Iterator	it = this.m_documents.iterator();
        while (it.hasNext())
        {
        	
        	DestinationFormatBean.DocumentWrapper tmp =(DestinationFormatBean.DocumentWrapper)it.next();
        	if (tmp.getDocID()==docId)
        	{
        		return tmp;
        	}
        }
        return null;
     }
   
    /**
     * Same scan as getDocFromID, keyed on m_current_docID. The list is rescanned on every call, so
     * a caller that uses this inside a loop pays the list length each time.
     */
    public DestinationFormatBean.DocumentWrapper getCurrentDoc()
     {
        Iterator	it = this.m_documents.iterator();
        while (it.hasNext())
        {
        	
        	DestinationFormatBean.DocumentWrapper tmp =(DestinationFormatBean.DocumentWrapper)it.next();
			if (tmp.getDocID()==this.m_current_docID)
        	{
        		return tmp;
        	}
        }
        return null;
     }

    /**
     * Throws NullPointerException when no wrapper matches m_current_docID, because getCurrentDoc
     * then returns null.
     */
    public boolean getIsCurrentDocStatic() throws SDKException
    {
    	return getCurrentDoc().isStatic() ;    		
    }
    
    /**
     * Returns the current document's own array, not a copy. It is null until setSelectedFormats
     * has been called on that wrapper, and a missing current document throws NullPointerException.
     */
    public FormatOption[] getSelectedFormats()
    {
        return getCurrentDoc().getSelectedFormats();
    	
    }
     
    /**
     * Returns the stored array itself; only the setter makes copies.
     */
    public DestOption[] getSelectedDestinations()
    {
        return   m_selectedDestinations;
    }

    /**
     * Finds the current document's selected format whose ID equals m_curFormat and returns its
     * report ID, or null if none matches. getCurrentDoc runs again for the length check and for
     * each element, so every step rescans m_documents. Example: with selected formats "x" and "y"
     * and m_curFormat "y", index 0 fails the equals test and the report ID at index 1 is returned.
     * A format with a null ID, or a current document with no selected formats, throws
     * NullPointerException.
     */
    public String	getSelectedFormatReportID()
    {
    	for (int i=0; i<getCurrentDoc().getSelectedFormats().length; i++)
    	{
    		if (getCurrentDoc().getSelectedFormats()[i].getFormatID().equals(this.getCurrentFormat()))
    		{
    			return getCurrentDoc().getSelectedFormats()[i].getSelectedReportID();
    		}
    	}
    	return null;
    }
     /**
      * Same lookup as getSelectedFormatReportID, but it returns the matched format's report name.
      * The ID and the name match each other only while both are set on the same FormatOption.
      */
     public String	getSelectedFormatReportName()
     {
     	for (int i=0; i<getCurrentDoc().getSelectedFormats().length; i++)
     	{
     		if (getCurrentDoc().getSelectedFormats()[i].getFormatID().equals(this.getCurrentFormat()))
     		{
     			return getCurrentDoc().getSelectedFormats()[i].getSelectedReportName();
     		}
     	}
     	return null;
     }
     
    /**
     * Stores a copy of each option, so later changes to the caller's DestOption objects do not
     * reach this bean. A null array throws NullPointerException, which is why the copy constructor
     * checks for null first.
     */
    public void	setSelectedDestinations(DestOption[]pDest)
     {
	 
		m_selectedDestinations = new DestOption[pDest.length];
		for (int j = 0; j < pDest.length; j++)
			 m_selectedDestinations[j] = new DestOption(pDest[j]);
	 
     }
     
	 public  Map getDestinationPlugins()
	{
		return this.m_destinationPlugins;
	}
	
	public void setDestinationPlugins(Map ppPlugins)
	{
		this.m_destinationPlugins = ppPlugins;
	}
	
	public boolean[] getSelectedUseDefaults()
	{
		return m_selectedUseDefaults;
	}
	
	/**
	 * Stores the array reference itself, unlike setSelectedDestinations, so the caller and the
	 * bean share one array.
	 */
	public void  setSelectedUseDefaults(boolean[] pSelectedUseDefaults)
	{
		this.m_selectedUseDefaults = pSelectedUseDefaults;
	}
	

	/**
	 * m_curFormat is the value the report lookups compare each format ID against with equals. It
	 * starts as an empty string, which matches no format unless a format ID is itself empty.
	 */
	public String getCurrentFormat()
	{
		return this.m_curFormat;
	}
	
	public void setCurrentFormat(String pCurFormat)
	{
		this.m_curFormat =  pCurFormat;
	}
	



	/**
	 * One output-format choice. The three-argument constructor leaves the selection and all four
	 * format flags false, and the report ID, report name and destinations null. The copy
	 * constructor carries every one of these across.
	 */
	public static class FormatOption implements Serializable
    {
		private static final long serialVersionUID = 1L;
		protected boolean m_selected;
        protected int m_format;
        protected String m_formatID;
        protected String m_displayName;
        protected String m_selectedReportID;
		protected String m_selectedReportName;
        protected DestOption[] m_selectedDestinations;
		protected boolean m_isFormatFullClient;
		protected boolean m_isFormatExcel;
		protected boolean m_isFormatPdf;
		protected boolean m_isFormatMHTML;       
		
		public FormatOption(int format, String formatID, String displayName)
        {
			this.m_format = format;
            this.m_formatID = formatID;
			this.m_displayName = displayName;
            this.m_selectedReportID = null; 
			this.m_selectedReportName = null;
        }

        /**
         * Destinations are copied element by element through setSelectedDestinations, so the copy
         * can change them without touching op. The null check keeps a null destination array null
         * instead of throwing.
         */
        public FormatOption( FormatOption op)
        {
            this.m_format = op.m_format;
            this.m_formatID =op.m_formatID;
			this.m_displayName =op.m_displayName;
            this.m_selected = op.m_selected;
            this.m_selectedReportID = op.m_selectedReportID;   
			this.m_selectedReportName = op.m_selectedReportName;              
            if (op.getSelectedDestinations() != null)
                setSelectedDestinations( op.getSelectedDestinations() );
			this.m_isFormatFullClient = op.m_isFormatFullClient;
			this.m_isFormatExcel = op.m_isFormatExcel;
			this.m_isFormatPdf = op.m_isFormatPdf;
			this.m_isFormatMHTML = op.m_isFormatMHTML;					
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
        public  boolean  getIsSelected()
        {
			return this.m_selected;
        }
        public void setIsSelected(boolean pSelected)
        {
			this.m_selected = pSelected;
        }
		public void setIsFormatFullClient(boolean pIsFullClient)
        {
			this.m_isFormatFullClient = pIsFullClient;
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
		public DestOption[] getSelectedDestinations()
        {
            return   m_selectedDestinations;
        }
         
        /**
         * Replaces the array with fresh DestOption copies. A null argument throws
         * NullPointerException on destinations.length.
         */
        public void setSelectedDestinations(DestOption[] destinations)
        {
            this.m_selectedDestinations = new DestOption[destinations.length];
            for (int i = 0 ; i < destinations.length; i++)
                this.m_selectedDestinations[i] = new DestOption(destinations[i]);
        }
        public  String	getSelectedReportID()
        {
            return this.m_selectedReportID;
        }

        public void  setSelectedReportID(String pReportID)
        {
            this.m_selectedReportID =pReportID;
        }
		
		public  String	getSelectedReportName()
        {
            return this.m_selectedReportName;
        }

        public  void  setSelectedReportName(String pReportName)
        {
            this.m_selectedReportName =pReportName;
        }

    }
 
	 /**
	  * Destination entry with an internal name and a display name. The two-string constructor
	  * leaves m_selected and m_available false, and the copy constructor carries both over. No
	  * serialVersionUID is declared, so changing this class also changes its computed stream ID.
	  */
	 public static class DestOption implements Serializable
    {
        protected boolean m_selected;
		protected boolean m_available;
		protected String m_destName;
		protected String m_displayName;
		
        
        public DestOption(String pdestName, String pdisplayName)
        {
			this.m_destName = pdestName;
			this.m_displayName = pdisplayName;
        }

        public DestOption(DestOption op) 
        {
            this.m_destName = op.m_destName;
			this.m_displayName  = op.m_displayName;
            this.m_selected = op.m_selected;
            this.m_available = op.m_available;
        }

        public String getDestName()
        {
            return this.m_destName;
        }
		public String getDisplayName()
        {
            return this.m_displayName;
        }
        public  boolean  getIsSelected()
        {
			return this.m_selected;
        }
        public void setIsSelected(boolean pSelected)
        {
			this.m_selected = pSelected;
        }
		public  boolean  getIsAvailable()
        {
			return this.m_available;
        }
        public void setIsAvailable(boolean pAvailable)
        {
			this.m_available = pAvailable;
        }
        
    }




	
	public IInfoObjects getObj()
	{
		return m_obj;
	}
	public void setObj(IInfoObjects object)
	{
		this.m_obj = object;
	}

	public boolean getShowDirPlaceholders()
	{
		return this.m_showDirPlaceholders;
	}
	
	public void setShowDirPlaceholders(boolean pShowDirPlaceholders)
	{
		this.m_showDirPlaceholders = 	pShowDirPlaceholders;
	}

	/**
	 * getIsDeliverPerUser and isIsDeliverPerUser read the same field, so either accessor name
	 * returns the same value.
	 */
	public boolean getIsDeliverPerUser()                   
    {                                                             
        return m_isDeliverPerUser;                             
    }
	
	public boolean isIsDeliverPerUser()                   
    {                                                             
        return m_isDeliverPerUser;                             
    }

    public void setIsDeliverPerUser(boolean pIsDeliverPerUser)            
    {                                                             
        m_isDeliverPerUser = pIsDeliverPerUser;                   
    }	

	public boolean isShowDeliverPerUser()                   
    {                                                             
        return m_showDeliverPerUser;                             
    }
	
    public void setShowDeliverPerUser(boolean pShowDeliverPerUser)            
    {                                                             
        this.m_showDeliverPerUser = pShowDeliverPerUser;                   
    }

    public boolean[] getSelectedDeliverPerUser()                   
    {                                                             
        return m_selectedDeliverPerUser;                             
    }
	
    /**
     * Keeps the caller's array reference, so later changes to that array show up here.
     */
    public void setSelectedDeliverPerUser(boolean[] pSelectedDeliverPerUser)            
    {                                                             
        this.m_selectedDeliverPerUser = pSelectedDeliverPerUser;                                                    
    }	

	public IInfoObjects getDestPluginObjects() 
    {                                                             
        return m_destPlugins;                             
    }

    /**
     * m_destPlugins is separate from m_destinationPlugins. This collection is cleared before
     * serialization, while the Map is kept, so the Map and its contents must be serializable for
     * serializeDestinationBean to succeed.
     */
    public void setDestPluginObjects(IInfoObjects ppDestPluginObjs)            
    {                                                             
        this.m_destPlugins = ppDestPluginObjs;                   
    }	
	
	
	
	public boolean isCleanup() {
		return m_cleanup;
	}
	/**
	 * The parameter has the same name as the field, so "this." is what makes the assignment reach
	 * the field; without it the parameter would be assigned to itself.
	 */
	public void setCleanup(boolean m_cleanup) {
		this.m_cleanup = m_cleanup;
	}
	public String getDestinationName() {
		return m_destinationName;
	}
	public void setDestinationName(String destinationname) {
		this.m_destinationName = destinationname;
	}

	public boolean isDiskAddExtension() {
		return m_diskAddExtension;
	}
	public void setDiskAddExtension(boolean diskAddExtension) {
		this.m_diskAddExtension = diskAddExtension;
	}
	public boolean isDiskCreateUniqueFileName() {
		return m_diskCreateUniqueFileName;
	}
	public void setDiskCreateUniqueFileName(boolean diskCreateUniqueFileName) {
		this.m_diskCreateUniqueFileName = diskCreateUniqueFileName;
	}
	public String getDiskDirectory() {
		return m_diskDirectory;
	}
	public void setDiskDirectory(String diskDirectory) {
		this.m_diskDirectory = diskDirectory;
	}
	public String getDiskFilename() {
		return m_diskFilename;
	}
	public void setDiskFilename(String diskFilename) {
		this.m_diskFilename = diskFilename;
	}
	
	public String getDiskFileType() {
		return m_diskFileType;
	}
	public void setDiskFileType(String diskFileType) {
		this.m_diskFileType = diskFileType;
	}	
	public String getDiskPassword() {
		return m_diskPassword;
	}
	public void setDiskPassword(String diskPassword) {
		this.m_diskPassword = diskPassword;
	}
	public String getDiskUser() {
		return m_diskUser;
	}
	public void setDiskUser(String diskUser) {
		this.m_diskUser = diskUser;
	}
	public boolean getDoSearch() {
		return m_doSearch;
	}
	/**
	 * Second reader for the same flag as getDoSearch; both return m_doSearch.
	 */
	public boolean isDoSearch() {
		return m_doSearch;
	}
	public void setDoSearch(boolean doSearch) {
		this.m_doSearch = doSearch;
	}
	public String getFtpAccount() {
		return m_ftpAccount;
	}
	public void setFtpAccount(String ftpAccount) {
		this.m_ftpAccount = ftpAccount;
	}
	public boolean isFtpAddExtension() {
		return m_ftpAddExtension;
	}
	public void setFtpAddExtension(boolean ftpAddExtension) {
		this.m_ftpAddExtension = ftpAddExtension;
	}
	public boolean isFtpCreateUniqueFileName() {
		return m_ftpCreateUniqueFileName;
	}
	public void setFtpCreateUniqueFileName(boolean ftpCreateUniqueFileName) {
		this.m_ftpCreateUniqueFileName = ftpCreateUniqueFileName;
	}
	public String getFtpDirectory() {
		return m_ftpDirectory;
	}
	public void setFtpDirectory(String ftpDirectory) {
		this.m_ftpDirectory = ftpDirectory;
	}
	public String getFtpFilename() {
		return m_ftpFilename;
	}
	public void setFtpFilename(String ftpFilename) {
		this.m_ftpFilename = ftpFilename;
	}
	
	public String getFtpFileType() {
		return m_ftpFileType;
	}
	public void setFtpFileType(String ftpFileType) {
		this.m_ftpFileType = ftpFileType;
	}	
	public String getFtpHost() {
		return m_ftpHost;
	}
	public void setFtpHost(String ftpHost) {
		this.m_ftpHost = ftpHost;
	}
	public String getFtpPassword() {
		return m_ftpPassword;
	}
	public void setFtpPassword(String ftpPassword) {
		this.m_ftpPassword = ftpPassword;
	}
	public int getFtpPort() {
		return m_ftpPort;
	}
	/**
	 * No range check: 0, negative values and values above the port range are all stored as given.
	 */
	public void setFtpPort(int ftpPort) {
		this.m_ftpPort = ftpPort;
	}
	public String getFtpUser() {
		return m_ftpUser;
	}
	public void setFtpUser(String ftpUser) {
		this.m_ftpUser = ftpUser;
	}
	public String getInboxCurrentlyUsed() {
		return m_inboxCurrentlyUsed;
	}
	public void setInboxCurrentlyUsed(String inboxCurrentlyUsed) {
		this.m_inboxCurrentlyUsed = inboxCurrentlyUsed;
	}

	public String getInboxFileName() {
		return m_inboxFileName;
	}
	public void setInboxFileName(String inboxFileName) {
		this.m_inboxFileName = inboxFileName;
	}	
	
	public String getInboxFileType() {
		return m_inboxFileType;
	}
	public void setInboxFileType(String inboxFileType) {
		this.m_inboxFileType = inboxFileType;
	}
	public String getInboxFilter() {
		return m_inboxFilter;
	}
	public void setInboxFilter(String inboxFilter) {
		this.m_inboxFilter = inboxFilter;
	}
	

	public List getInboxGroups() {
		return m_inboxGroups;
	}
	public void setInboxGroups(List inboxGroups) {
		this.m_inboxGroups = inboxGroups;
	}
	public boolean getInboxGroupsInitDone() {
		return m_inboxGroupsInitDone;
	}
	public boolean isInboxGroupsInitDone() {
		return m_inboxGroupsInitDone;
	}
	public void setInboxGroupsInitDone(boolean inboxGroupsInitDone) {
		this.m_inboxGroupsInitDone = inboxGroupsInitDone;
	}
	public boolean isInboxGroupsOverLimit() {
		return m_inboxGroupsOverLimit;
	}
	public void setInboxGroupsOverLimit(boolean inboxGroupsOverLimit) {
		this.m_inboxGroupsOverLimit = inboxGroupsOverLimit;
	}
	public String getInboxSelectedGroups() {
		return m_inboxSelectedGroups;
	}
	public void setInboxSelectedGroups(String inboxSelectedGroups) {
		this.m_inboxSelectedGroups = inboxSelectedGroups;
	}
	public String getInboxSelectedInboxes() {
		return m_inboxSelectedInboxes;
	}
	public void setInboxSelectedInboxes(String inboxSelectedInboxes) {
		this.m_inboxSelectedInboxes = inboxSelectedInboxes;
	}
	public boolean getInboxSendAsShortcut() {
		return m_inboxSendAsShortcut;
	}
	public boolean isInboxSendAsShortcut() {
		return m_inboxSendAsShortcut;
	}
    public void setInboxSendAsShortcut(boolean inboxSendAsShortcut){
        this.m_inboxSendAsShortcut = inboxSendAsShortcut;
    }
	public boolean isInboxShowRecipients() {
		return m_inboxShowRecipients;
	}
	public void setInboxShowRecipients(boolean inboxShowRecipients) {
		this.m_inboxShowRecipients = inboxShowRecipients;
	}
	public String getInboxShowUsersOrGroups() {
		return m_inboxShowUsersOrGroups;
	}
	public void setInboxShowUsersOrGroups(String inboxShowUsersOrGroups) {
		this.m_inboxShowUsersOrGroups = inboxShowUsersOrGroups;
	}
	public List getInboxUsers() {
		return m_inboxUsers;
	}
	public void setInboxUsers(List inboxUsers) {
		this.m_inboxUsers = inboxUsers;
	}	
	
	
	
	/**
	 * Alias for the users list: getInboxes and setInboxes read and replace m_inboxUsers, so
	 * setInboxes also changes what getInboxUsers returns.
	 */
	public List getInboxes() {
		return m_inboxUsers;
	}
	public void setInboxes(List inboxes) {
		this.m_inboxUsers = inboxes;
	}
	
	public boolean getInboxUsersInitDone() {
		return m_inboxUsersInitDone;
	}
	public boolean isInboxUsersInitDone() {
		return m_inboxUsersInitDone;
	}
	public void setInboxUsersInitDone(boolean inboxUsersInitDone) {
		this.m_inboxUsersInitDone = inboxUsersInitDone;
	}
	public boolean isInboxUsersOverLimit() {
		return m_inboxUsersOverLimit;
	}
	public void setInboxUsersOverLimit(boolean inboxUsersOverLimit) {
		this.m_inboxUsersOverLimit = inboxUsersOverLimit;
	}
	public boolean getIsDefaultOption() {
		return m_isDefaultOption;
	}
	public boolean isIsDefaultOption() {
		return m_isDefaultOption;
	}
	public void setIsDefaultOption(boolean isDefaultOption) {
		this.m_isDefaultOption = isDefaultOption;
	}
	public boolean getIsMultiDestination() {
		return m_isMultiDestination;
	}
	public boolean isIsMultiDestination() {
		return m_isMultiDestination;
	}
	public void setIsMultiDestination(boolean isMultiDestination) {
		this.m_isMultiDestination = isMultiDestination;
	}
	public String getNextDestinationName() {
		return m_nextDestinationName;
	}
	public void setNextDestinationName(String nextDestinationName) {
		this.m_nextDestinationName = nextDestinationName;
	}
	public String getOldInboxFilter() {
		return m_oldInboxFilter;
	}
	public void setOldInboxFilter(String oldInboxFilter) {
		this.m_oldInboxFilter = oldInboxFilter;
	}	
	public String getSendToChoice() {
		return m_sendToChoice;
	}
	public void setSendToChoice(String sendToChoice) {
		this.m_sendToChoice = sendToChoice;
	}
	
	/**
	 * Returns the Boolean object itself, which is null until a value is set.
	 */
	public Boolean getSetDestinationAllowed() {
		return m_setDestinationAllowed;
	}
	public void setSetDestinationAllowed(Boolean setDestinationAllowed) {
		this.m_setDestinationAllowed = setDestinationAllowed;
	}
	
	
	public boolean isShowUnmanagedDestinations() {
	    return m_showUnmanagedDestinations;
	}
	public void setShowUnmanagedDestinations(boolean showUnmanagedDestinations) {
	    this.m_showUnmanagedDestinations = showUnmanagedDestinations;
	}
	
	
	

	public boolean isSmtpAddExtension() {
		return m_smtpAddExtension;
	}
	public void setSmtpAddExtension(boolean smtpAddExtenstion) {
		this.m_smtpAddExtension = smtpAddExtenstion;
	}
	public boolean getSmtpAttachmentsDisabled() {
		return m_smtpAttachmentsDisabled;
	}
	public boolean isSmtpAttachmentsDisabled() {
		return m_smtpAttachmentsDisabled;
	}	
	public void setSmtpAttachmentsDisabled(boolean smtpAttachmentsDisabled) {
		this.m_smtpAttachmentsDisabled = smtpAttachmentsDisabled;
	}
	public String getSmtpCc() {
		return m_smtpCc;
	}
	public void setSmtpCc(String smtpCc) {
		this.m_smtpCc = smtpCc;
	}
	public boolean isSmtpCreateUniqueFileName() {
		return m_smtpCreateUniqueFileName;
	}
	public void setSmtpCreateUniqueFileName(boolean smtpCreateUniqueFileName) {
		this.m_smtpCreateUniqueFileName = smtpCreateUniqueFileName;
	}
	public String getSmtpFilename() {
		return m_smtpFilename;
	}
	public void setSmtpFilename(String smtpFilename) {
		this.m_smtpFilename = smtpFilename;
	}
	
	public String getSmtpFileType() {
		return m_smtpFileType;
	}
	public void setSmtpFileType(String smtpFileType) {
		this.m_smtpFileType = smtpFileType;
	}
	
	public String getSmtpMessage() {
		return m_smtpMessage;
	}
	public void setSmtpMessage(String smtpMessage) {
		this.m_smtpMessage = smtpMessage;
	}
	public String getSmtpSender() {
		return m_smtpSender;
	}
	public void setSmtpSender(String smtpSender) {
		this.m_smtpSender = smtpSender;
	}
	public String getSmtpSubject() {
		return m_smtpSubject;
	}
	public void setSmtpSubject(String smtpSubject) {
		this.m_smtpSubject = smtpSubject;
	}
	public String getSmtpTo() {
		return m_smtpTo;
	}
	public void setSmtpTo(String smtpTo) {
		this.m_smtpTo = smtpTo;
	}
	public boolean isSmtpUseAttachment() {
		return m_smtpUseAttachment;
	}
	public void setSmtpUseAttachment(boolean smtpUseAttachment) {
		this.m_smtpUseAttachment = smtpUseAttachment;
	}
	
	/**
	 * Each destination type has its own zip flag. These are independent of m_packageAsZip, and
	 * setting one never changes another.
	 */
	public boolean getSMTPPackageAsZip()                   
    {                                                             
        return m_SMTPPackageAsZip;                             
    }
	
    public void setSMTPPackageAsZip(boolean pSMTPPackageAsZip)            
    {                                                             
        m_SMTPPackageAsZip = pSMTPPackageAsZip;                   
    }	
	
	public boolean getFTPPackageAsZip()                   
    {                                                             
        return m_FTPPackageAsZip;                             
    }
	
    public void setFTPPackageAsZip(boolean pFTPPackageAsZip)            
    {                                                             
        m_FTPPackageAsZip = pFTPPackageAsZip;                   
    }	

	public boolean getDIRPackageAsZip()                   
    {                                                             
        return m_DIRPackageAsZip;                             
    }
	
    public void setDIRPackageAsZip(boolean pDIRPackageAsZip)            
    {                                                             
        m_DIRPackageAsZip = pDIRPackageAsZip;                   
    }	


	
	public boolean getPackageAsZip()                   
    {                                                             
        return m_packageAsZip;                             
    }
	
    public void setPackageAsZip(boolean pPackageAsZip)            
    {                                                             
        m_packageAsZip = pPackageAsZip;                   
    }	


	
    public int getCurrent_docID()
    {                                                             
        return m_current_docID;                             
    }
	
    /**
     * Changing this ID switches which wrapper getCurrentDoc and the report lookups use. No check
     * is made that a wrapper with this ID exists, so a stale ID makes getCurrentDoc return null.
     */
    public void setCurrent_docID(int p_docID)            
    {                                                             
        this.m_current_docID =  p_docID;                   
    }	
	
	
    /**
     * Protected, so only subclasses and classes in this package can set or read the flag. The copy
     * constructor carries it over to copies.
     */
    protected void set_isComponent(boolean pIsComponent)            
    {                                                             
        this.m_isComponent = pIsComponent;                   
    }

    protected boolean isComponent()                   
    {                                                             
        return m_isComponent;                             
    }


    /**
	 * Serializes the destination bean into a Base64 string.
	 * The InfoStore objects are cleared before writing.
	 * @param bean DestinationFormatBean
	 * @return String
	 */
	 public static String
	 serializeDestinationBean
		 ( DestinationFormatBean bean )
	 {
		 // Writes into an in-memory buffer. Its bytes are taken only after the stream has been
		 // flushed and closed, so no data is left in the ObjectOutputStream's own buffer.
		 java.io.ByteArrayOutputStream baos
			 = new java.io.ByteArrayOutputStream();
		 java.io.ObjectOutputStream oos
			 = null;
		 // Both SDK collections are cleared on the bean passed in, not on a copy, so the caller's
		 // bean loses them even if writing later fails.
		 bean.setObj( null );
		 bean.setDestPluginObjects( null );

		 try
		 {	   
			 oos = new java.io.ObjectOutputStream( baos );
			 // Every object reachable from the bean, including the entries of its lists and Map
			 // and each DocumentWrapper's document, must be serializable. Otherwise writeObject
			 // throws NotSerializableException, which is an IOException, and the method returns
			 // null.
			 oos.writeObject( bean );
			 oos.flush();
			 oos.close();
		 }
		 catch( java.io.IOException ioe )
		 {	   
			 // The error is only printed. Callers can detect the failure only through the null
			 // return.
			 ioe.printStackTrace();
			 return null;
		 }
		 // Base64 turns the binary stream into text, and deserializeDestinationBean reverses it
		 // with base64Decode.
		 return EncodeUtils.base64Encode( baos.toByteArray() );
	 }
	 
	 /**
	  * Restores a destination bean from a Base64 string.
	  * Returns null if the value cannot be read.
	  * @param value String
	  * @return DestinationFormatBean
	  */
	 public static DestinationFormatBean
	 deserializeDestinationBean
		 ( String value )
	 {
		 // Decoding happens before the try block, so anything base64Decode throws reaches the
		 // caller instead of producing a null return.
		 java.io.ByteArrayInputStream bais
			 = new java.io.ByteArrayInputStream
				 (
					 EncodeUtils.base64Decode( value ) );
		 DestinationFormatBean destBean
			 = null;
		 java.io.ObjectInputStream ois = null;
		 try
		 {	   
			 ois = new java.io.ObjectInputStream( bais );
			 // ObjectInputStream refuses a filter change once reading has begun, so the filter
			 // must be set before the first readObject. PAGE_FIELD_CLASSES then decides which
			 // classes in the stream are accepted, and a rejected class throws
			 // InvalidClassException, which is caught below.
			 ois.setObjectInputFilter( EncodeUtils.PAGE_FIELD_CLASSES );
			 // A stream whose top-level object is of another type fails this cast with
			 // ClassCastException, which the same catch handles.
			 destBean
				 = (DestinationFormatBean) ois.readObject();
			 ois.close();
		 }
		 catch( Exception e ) {  }
		 // Any exception inside the try, such as a bad stream header, a filter rejection, a
		 // serialVersionUID mismatch or a wrong type, is swallowed, so destBean stays null and the
		 // caller sees only the null.
		 return destBean;
	 }

}
