/*
 * Holds, as one serializable state object, the choices for delivering documents: settings for
 * disk, SMTP, FTP and inbox delivery, the list of documents with their chosen formats and
 * destinations, and flags for the inbox user and group lists. Nested value classes describe a
 * document (DocumentWrapper), its reports (ReportHolder), a destination (DestOption), an output
 * format with its own destinations (FormatOption) and an inbox entry (InboxData). A caller first
 * supplies the document list with setDocuments and picks one with setCurrent_docID. getCurrentDoc,
 * getSelectedFormats and getSelectedFormatReportID then resolve against that choice and the
 * current format string. The whole bean is turned into text through EncodeUtils by
 * serializeDestinationBean and read back by deserializeDestinationBean, whose reading goes through
 * an object input filter.
 */
package com.torvevia.clientaction.webi.destinationformat;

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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DestinationFormatBean, DestOption and InboxData declare no serialVersionUID, so Java computes
 * one from each class's declared members. Adding, removing or changing members alters it, and
 * strings written before the change then fail in deserializeDestinationBean, which returns null.
 */
public class DestinationFormatBean implements Serializable
{
    /**
     * One document in the delivery list, keyed by the int ID that getDocFromID and getCurrentDoc
     * match on. The array setters store element-wise copies, but the getters return the stored
     * arrays themselves, so editing elements through a getter's result changes this wrapper.
     */
    public static class DocumentWrapper implements Serializable
    {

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

        /**
         * Sets the flag one way only; nothing in this class clears it, so once modified the
         * wrapper stays marked.
         */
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
         * A null array throws NullPointerException and an empty one stores an empty array. Each
         * element goes through the DestOption copy constructor, so later changes to the caller's
         * objects, such as toggling selection, do not reach this wrapper.
         */
        public void setStaticDestinations(DestOption options[])
        {
            m_staticDestinations = new DestOption[options.length];
            for(int i = 0; i < options.length; i++)
                m_staticDestinations[i] = new DestOption(options[i]);

        }

        public FormatOption[] getSelectedFormats()
        {
            return m_selectedFormats;
        }

        /**
         * Same element-wise copying, through the FormatOption copy constructor, which also
         * duplicates each format's own destination array.
         */
        public void setSelectedFormats(FormatOption options[])
        {
            m_selectedFormats = new FormatOption[options.length];
            for(int i = 0; i < options.length; i++)
                m_selectedFormats[i] = new FormatOption(options[i]);

        }

        public FormatOption[] getDefaultDestinationFormats()
        {
            return m_defaultDestinationFormats;
        }

        /**
         * Copies like setSelectedFormats; the result stays separate from the selected formats even
         * when both come from the same source array.
         */
        public void setDefaultDestinationFormats(FormatOption options[])
        {
            m_defaultDestinationFormats = new FormatOption[options.length];
            for(int i = 0; i < options.length; i++)
                m_defaultDestinationFormats[i] = new FormatOption(options[i]);

        }

        /**
         * Returns the array passed to the constructor itself; unlike the other arrays it is never
         * copied.
         */
        public ReportHolder[] getReports()
        {
            return m_reports;
        }

        private static final long serialVersionUID = 1L;
        private int m_docID;
        private boolean m_isModified;
        private String m_docName;
        private IInfoObject m_doc;
        protected boolean m_isStatic;
        /**
         * Null from the constructor until setSelectedFormats is called; getSelectedFormatReportID
         * reads its length, so it must be set before that lookup.
         */
        protected FormatOption m_selectedFormats[];
        /**
         * Not assigned by the constructor, so it is null until setStaticDestinations is called.
         */
        protected DestOption m_staticDestinations[];
        private ReportHolder m_reports[];
        protected FormatOption m_defaultDestinationFormats[];

        /**
         * Keeps reportHolders by reference and starts the selected and default format arrays as
         * null and the modified flag as false.
         */
        public DocumentWrapper(int docID, IInfoObject doc, String docName, ReportHolder reportHolders[], boolean isStatic)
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
    }

    /**
     * A report name and ID pair; both fields are public, so callers can change them directly as
     * well as read them through the getters.
     */
    public static class ReportHolder
        implements Serializable
    {

        public String getName()
        {
            return name;
        }

        public String getID()
        {
            return ID;
        }

        private static final long serialVersionUID = 1L;
        public String name;
        public String ID;

        /**
         * The ID comes first in the parameter list and the name second, the reverse of the field
         * declaration order, so swapped arguments compile silently.
         */
        public ReportHolder(String id, String holderName)
        {
            name = holderName;
            ID = id;
        }
    }

    /**
     * A destination with an internal name, display text and selected and available flags; no
     * constructor sets the flags from arguments, so a new option starts with both false.
     */
    public static class DestOption
        implements Serializable
    {

        public String getDestName()
        {
            return m_destName;
        }

        public String getDisplayName()
        {
            return m_displayName;
        }

        public boolean getIsSelected()
        {
            return m_selected;
        }

        public void setIsSelected(boolean isSelected)
        {
            m_selected = isSelected;
        }

        public boolean getIsAvailable()
        {
            return m_available;
        }

        public void setIsAvailable(boolean isAvailable)
        {
            m_available = isAvailable;
        }

        protected boolean m_selected;
        protected boolean m_available;
        protected String m_destName;
        protected String m_displayName;

        public DestOption(String name, String displayName)
        {
            m_destName = name;
            m_displayName = displayName;
        }

        /**
         * Copies all four fields; every DestOption array setter in this file uses it, so stored
         * arrays hold their own instances rather than the caller's.
         */
        public DestOption(DestOption destOpt)
        {
            m_destName = destOpt.m_destName;
            m_displayName = destOpt.m_displayName;
            m_selected = destOpt.m_selected;
            m_available = destOpt.m_available;
        }
    }

    /**
     * An output format choice: an int code, a string ID compared with the bean's current format,
     * display text, a selection flag, the report it is tied to and its own selected destinations.
     */
    public static class FormatOption
        implements Serializable
    {

        public int getFormat()
        {
            return m_format;
        }

        public String getFormatID()
        {
            return m_formatID;
        }

        public String getDisplayName()
        {
            return m_displayName;
        }

        public boolean getIsSelected()
        {
            return m_selected;
        }

        public void setIsSelected(boolean isSelected)
        {
            m_selected = isSelected;
        }

        public boolean getIsFormatWebi()
        {
            return m_isFormatWebi;
        }

        public boolean getIsFormatExcel()
        {
            return m_isFormatExcel;
        }

        public boolean getIsFormatPdf()
        {
            return m_isFormatPdf;
        }

        public boolean getIsFormatMHTML()
        {
            return m_isFormatMHTML;
        }

        public DestOption[] getSelectedDestinations()
        {
            return m_selectedDestinations;
        }

        /**
         * Element-wise copy as in DocumentWrapper; null throws NullPointerException, so the copy
         * constructor checks for null before calling it.
         */
        public void setSelectedDestinations(DestOption options[])
        {
            m_selectedDestinations = new DestOption[options.length];
            for(int i = 0; i < options.length; i++)
                m_selectedDestinations[i] = new DestOption(options[i]);

        }

        /**
         * Read by getSelectedFormatReportID for the format whose ID equals the bean's current
         * format.
         */
        public String getSelectedReportID()
        {
            return m_selectedReportID;
        }

        public void setSelectedReportID(String id)
        {
            m_selectedReportID = id;
        }

        private static final long serialVersionUID = 1L;
        protected boolean m_selected;
        protected int m_format;
        protected String m_formatID;
        protected String m_displayName;
        protected String m_selectedReportID;
        protected DestOption[] m_selectedDestinations;
        /**
         * The four format-kind flags are not set by the three-argument constructor, so they stay
         * false unless the copy constructor carries them over or code with protected access sets
         * them.
         */
        protected boolean m_isFormatWebi;
        protected boolean m_isFormatExcel;
        protected boolean m_isFormatPdf;
        protected boolean m_isFormatMHTML;

        /**
         * Leaves m_selectedDestinations null and m_selected false; getSelectedReportID returns
         * null until setSelectedReportID is called.
         */
        public FormatOption(int format, String formatID, String displayName)
        {
            m_format = format;
            m_formatID = formatID;
            m_displayName = displayName;
            m_selectedReportID = null;
        }

        /**
         * Copies every field. The destination array is duplicated element by element when present
         * and left null otherwise, so the copy never shares DestOption objects with formatOpt.
         */
        public FormatOption(FormatOption formatOpt)
        {
            m_format = formatOpt.m_format;
            m_formatID = formatOpt.m_formatID;
            m_displayName = formatOpt.m_displayName;
            m_selected = formatOpt.m_selected;
            m_selectedReportID = formatOpt.m_selectedReportID;
            if (formatOpt.getSelectedDestinations() != null)
                setSelectedDestinations(formatOpt.getSelectedDestinations());
            m_isFormatWebi = formatOpt.m_isFormatWebi;
            m_isFormatExcel = formatOpt.m_isFormatExcel;
            m_isFormatPdf = formatOpt.m_isFormatPdf;
            m_isFormatMHTML = formatOpt.m_isFormatMHTML;
        }
    }

    /**
     * A selectable inbox entry with a name and an int ID; the fields are public as well as exposed
     * by accessors, and selection starts false.
     */
    public static class InboxData
        implements Serializable
    {

        public String getName()
        {
            return name;
        }

        public void setName(String iName)
        {
            name = iName;
        }

        public int getId()
        {
            return Id;
        }

        public void setId(int i)
        {
            Id = i;
        }

        public boolean getIsSelected()
        {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected)
        {
            this.isSelected = isSelected;
        }

        public InboxData(String iName, int iId)
        {
            name = iName;
            Id = iId;
            isSelected = false;
        }

        public String name;
        public int Id;
        public boolean isSelected;
    }


    /**
     * Copies scalars and strings, but lists (inbox users, inbox groups, documents), the two
     * boolean arrays and the plugin map only by reference, so changes made through either bean
     * show in both, including changes to shared DocumentWrapper objects. m_obj and m_destPlugins
     * are not copied and stay null. Only m_selectedDestinations is duplicated element by element.
     */
    public DestinationFormatBean(DestinationFormatBean original)
    {
        m_destinationPlugins = null;
        m_inboxUsers = original.m_inboxUsers;
        m_inboxGroups = original.m_inboxGroups;
        m_sendToChoice = original.m_sendToChoice;
        m_destinationName = original.m_destinationName;
        m_nextDestinationName = original.m_nextDestinationName;
        m_showUnmanagedDestinations = original.m_showUnmanagedDestinations;
        m_diskDirectory = original.m_diskDirectory;
        m_diskFileType = original.m_diskFileType;
        m_diskFilename = original.m_diskFilename;
        m_diskUser = original.m_diskUser;
        m_diskPassword = original.m_diskPassword;
        m_diskAddExtension = original.m_diskAddExtension;
        m_diskCreateUniqueFileName = original.m_diskCreateUniqueFileName;
        m_smtpSender = original.m_smtpSender;
        m_smtpTo = original.m_smtpTo;
        m_smtpCc = original.m_smtpCc;
        m_smtpSubject = original.m_smtpSubject;
        m_smtpMessage = original.m_smtpMessage;
        m_smtpUseAttachment = original.m_smtpUseAttachment;
        m_smtpFileType = original.m_smtpFileType;
        m_smtpFilename = original.m_smtpFilename;
        m_smtpAddExtension = original.m_smtpAddExtension;
        m_smtpCreateUniqueFileName = original.m_smtpCreateUniqueFileName;
        m_smtpAttachmentsDisabled = original.m_smtpAttachmentsDisabled;
        m_ftpHost = original.m_ftpHost;
        m_ftpPort = original.m_ftpPort;
        m_ftpUser = original.m_ftpUser;
        m_ftpPassword = original.m_ftpPassword;
        m_ftpAccount = original.m_ftpAccount;
        m_ftpDirectory = original.m_ftpDirectory;
        m_ftpFileType = original.m_ftpFileType;
        m_ftpFilename = original.m_ftpFilename;
        m_ftpAddExtension = original.m_ftpAddExtension;
        m_ftpCreateUniqueFileName = original.m_ftpCreateUniqueFileName;
        m_cleanup = original.m_cleanup;
        m_isDefaultOption = original.m_isDefaultOption;
        m_isMultiDestination = original.m_isMultiDestination;
        m_inboxUsersOverLimit = original.m_inboxUsersOverLimit;
        m_inboxGroupsOverLimit = original.m_inboxGroupsOverLimit;
        m_inboxSelectedInboxes = original.m_inboxSelectedInboxes;
        m_inboxSelectedGroups = original.m_inboxSelectedGroups;
        m_inboxFileName = original.m_inboxFileName;
        m_inboxFileType = original.m_inboxFileType;
        m_inboxFilter = original.m_inboxFilter;
        m_oldInboxFilter = original.m_oldInboxFilter;
        m_doSearch = original.m_doSearch;
        m_inboxShowUsersOrGroups = original.m_inboxShowUsersOrGroups;
        m_inboxCurrentlyUsed = original.m_inboxCurrentlyUsed;
        m_inboxSendAsShortcut = original.m_inboxSendAsShortcut;
        m_inboxUsersInitDone = original.m_inboxUsersInitDone;
        m_inboxGroupsInitDone = original.m_inboxGroupsInitDone;
        m_inboxShowRecipients = original.m_inboxShowRecipients;
        m_setDestinationAllowed = original.m_setDestinationAllowed;
        m_isDeliverPerUser = original.m_isDeliverPerUser;
        m_selectedDeliverPerUser = original.m_selectedDeliverPerUser;
        m_showDeliverPerUser = original.m_showDeliverPerUser;
        m_showDirPlaceholders = original.m_showDirPlaceholders;
        m_SMTPPackageAsZip = original.m_SMTPPackageAsZip;
        m_FTPPackageAsZip = original.m_FTPPackageAsZip;
        m_DIRPackageAsZip = original.m_DIRPackageAsZip;
        m_packageAsZip = original.m_packageAsZip;
        m_selectedUseDefaults = original.m_selectedUseDefaults;
        m_documents = original.m_documents;
        m_current_docID = original.m_current_docID;
        m_curFormat = original.m_curFormat;
        m_destinationPlugins = original.m_destinationPlugins;
        m_isComponent = original.m_isComponent;
        // Skipped when null because setSelectedDestinations reads options.length and would throw.
        if (original.m_selectedDestinations != null)
            setSelectedDestinations(original.m_selectedDestinations);
    }

    /**
     * Starts text settings as empty strings, every file type as "default", unique file names on
     * and added extensions off for disk, SMTP and FTP, and the inbox view on users. m_documents
     * stays null, so getDocFromID, getCurrentDoc and everything built on them throw
     * NullPointerException until setDocuments is called.
     */
    public DestinationFormatBean()
    {
        m_destinationPlugins = null;
        m_obj = null;
        m_sendToChoice = "";
        m_destinationName = "";
        m_nextDestinationName = "";
        m_showUnmanagedDestinations = true;
        m_diskDirectory = "";
        m_diskFileType = "default";
        m_diskFilename = "";
        m_diskUser = "";
        m_diskPassword = "";
        m_diskAddExtension = false;
        m_diskCreateUniqueFileName = true;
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
        m_ftpHost = "";
        // 21 is the standard FTP control port.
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
        // 150 is only the initial capacity of each ArrayList, not a limit on entries.
        m_inboxUsers = new ArrayList(150);
        m_inboxGroups = new ArrayList(150);
        m_inboxUsersOverLimit = false;
        m_inboxGroupsOverLimit = false;
        m_inboxSelectedInboxes = "";
        m_inboxSelectedGroups = "";
        // Unlike the other text settings this starts as null, not an empty string, so readers must
        // handle null.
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
        // A Boolean object rather than a primitive, so it can be null, which it is until
        // setSetDestinationAllowed is called.
        m_setDestinationAllowed = null;
        m_isDeliverPerUser = true;
        m_selectedDeliverPerUser = null;
        m_showDeliverPerUser = false;
        m_showDirPlaceholders = false;
        m_documents = null;
        // 0 selects a document only if one in the list has ID 0; otherwise getCurrentDoc returns
        // null.
        m_current_docID = 0;
        m_curFormat = "";
        m_destinationPlugins = null;
        m_selectedUseDefaults = null;
        m_selectedDestinations = null;
        m_isComponent = false;
    }

    public List getDocuments()
    {
        return m_documents;
    }

    public void setDocuments(List docs)
    {
        m_documents = docs;
    }

    /**
     * Scans the list in order and returns the first wrapper with a matching ID, so with duplicate
     * IDs the later ones are never found; returns null when none match. Each element must be a
     * DocumentWrapper or the cast throws ClassCastException.
     */
    public DocumentWrapper getDocFromID(int docID)
    {
        DocumentWrapper tmp;
        for(Iterator it = m_documents.iterator(); it.hasNext();)
        {
            tmp = (DocumentWrapper)it.next();
            if(tmp.getDocID() == docID)
                return tmp;
        }

        return null;
    }

    /**
     * Same scan keyed on m_current_docID. For example, with documents of IDs 3 and 7, a current ID
     * of 7 returns the second wrapper and a current ID of 5 returns null.
     */
    public DocumentWrapper getCurrentDoc()
    {
        DocumentWrapper tmp;
        for(Iterator it = m_documents.iterator(); it.hasNext();)
        {
            tmp = (DocumentWrapper)it.next();
            if(tmp.getDocID() == m_current_docID)
                return tmp;
        }

        return null;
    }

    /**
     * Throws NullPointerException when no document has the current ID; callers must also handle
     * the declared SDKException.
     */
    public boolean getIsCurrentDocStatic()
        throws SDKException
    {
        return getCurrentDoc().isStatic();
    }

    /**
     * Returns the current document's stored array, not a copy, or null if its formats were never
     * set.
     */
    public FormatOption[] getSelectedFormats()
    {
        return getCurrentDoc().getSelectedFormats();
    }

    /**
     * Returns the copy made by setSelectedDestinations, or null if it was never called.
     */
    public DestOption[] getSelectedDestinations()
    {
        return m_selectedDestinations;
    }

    /**
     * Returns the report ID of the first selected format of the current document whose format ID
     * equals getCurrentFormat, or null when none match or the match has no report ID. Example:
     * formats with IDs "A" and "B" and current format "B" give the second format's report ID. Each
     * pass calls getCurrentDoc again, rescanning the list, and a null format array or format ID
     * throws NullPointerException.
     */
    public String getSelectedFormatReportID()
    {
        for(int i = 0; i < getCurrentDoc().getSelectedFormats().length; i++)
            if(getCurrentDoc().getSelectedFormats()[i].getFormatID().equals(getCurrentFormat()))
                return getCurrentDoc().getSelectedFormats()[i].getSelectedReportID();

        return null;
    }

    /**
     * Copies each DestOption so later changes to the caller's objects do not affect this bean; a
     * null array throws NullPointerException and an empty one stores an empty array.
     */
    public void setSelectedDestinations(DestOption options[])
    {
        m_selectedDestinations = new DestOption[options.length];
        for(int i = 0; i < options.length; i++)
            m_selectedDestinations[i] = new DestOption(options[i]);

    }

    public Map getDestinationPlugins()
    {
        return m_destinationPlugins;
    }

    /**
     * Stored by reference, not copied.
     */
    public void setDestinationPlugins(Map destinationPlugins)
    {
        m_destinationPlugins = destinationPlugins;
    }

    public boolean[] getSelectedUseDefaults()
    {
        return m_selectedUseDefaults;
    }

    /**
     * Unlike the destination setters, this array is stored by reference, so the caller's later
     * edits show here.
     */
    public void setSelectedUseDefaults(boolean selectedUseDefaults[])
    {
        m_selectedUseDefaults = selectedUseDefaults;
    }

    /**
     * Compared with FormatOption.getFormatID by getSelectedFormatReportID; starts as an empty
     * string.
     */
    public String getCurrentFormat()
    {
        return m_curFormat;
    }

    public void setCurrentFormat(String format)
    {
        m_curFormat = format;
    }

    public IInfoObjects getObj()
    {
        return m_obj;
    }

    /**
     * serializeDestinationBean sets this to null before writing, so it is absent after a round
     * trip.
     */
    public void setObj(IInfoObjects obj)
    {
        m_obj = obj;
    }

    public boolean getShowDirPlaceholders()
    {
        return m_showDirPlaceholders;
    }

    public void setShowDirPlaceholders(boolean show)
    {
        m_showDirPlaceholders = show;
    }

    public boolean getIsDeliverPerUser()
    {
        return m_isDeliverPerUser;
    }

    /**
     * Both this and getIsDeliverPerUser read the same field, so either accessor name gives the
     * same value.
     */
    public boolean isIsDeliverPerUser()
    {
        return m_isDeliverPerUser;
    }

    public void setIsDeliverPerUser(boolean perUser)
    {
        m_isDeliverPerUser = perUser;
    }

    public boolean isShowDeliverPerUser()
    {
        return m_showDeliverPerUser;
    }

    public void setShowDeliverPerUser(boolean show)
    {
        m_showDeliverPerUser = show;
    }

    public boolean[] getSelectedDeliverPerUser()
    {
        return m_selectedDeliverPerUser;
    }

    /**
     * Stored by reference, like the use-defaults array.
     */
    public void setSelectedDeliverPerUser(boolean perUser[])
    {
        m_selectedDeliverPerUser = perUser;
    }

    /**
     * A list of plugin objects kept apart from the map of getDestinationPlugins; serialization
     * clears this one but writes the map.
     */
    public IInfoObjects getDestPluginObjects()
    {
        return m_destPlugins;
    }

    public void setDestPluginObjects(IInfoObjects dp)
    {
        m_destPlugins = dp;
    }

    public boolean isCleanup()
    {
        return m_cleanup;
    }

    /**
     * The parameter shadows the field, which is why the assignment uses this.
     */
    public void setCleanup(boolean m_cleanup)
    {
        this.m_cleanup = m_cleanup;
    }

    public String getDestinationName()
    {
        return m_destinationName;
    }

    public void setDestinationName(String name)
    {
        m_destinationName = name;
    }

    public boolean isDiskAddExtension()
    {
        return m_diskAddExtension;
    }

    public void setDiskAddExtension(boolean addExtension)
    {
        m_diskAddExtension = addExtension;
    }

    public boolean isDiskCreateUniqueFileName()
    {
        return m_diskCreateUniqueFileName;
    }

    public void setDiskCreateUniqueFileName(boolean createUniqueFileName)
    {
        m_diskCreateUniqueFileName = createUniqueFileName;
    }

    public String getDiskDirectory()
    {
        return m_diskDirectory;
    }

    public void setDiskDirectory(String directory)
    {
        m_diskDirectory = directory;
    }

    public String getDiskFilename()
    {
        return m_diskFilename;
    }

    public void setDiskFilename(String filename)
    {
        m_diskFilename = filename;
    }

    public String getDiskFileType()
    {
        return m_diskFileType;
    }

    public void setDiskFileType(String fileType)
    {
        m_diskFileType = fileType;
    }

    public String getDiskPassword()
    {
        return m_diskPassword;
    }

    public void setDiskPassword(String password)
    {
        m_diskPassword = password;
    }

    public String getDiskUser()
    {
        return m_diskUser;
    }

    public void setDiskUser(String user)
    {
        m_diskUser = user;
    }

    public boolean getDoSearch()
    {
        return m_doSearch;
    }

    public boolean isDoSearch()
    {
        return m_doSearch;
    }

    public void setDoSearch(boolean doSearch)
    {
        m_doSearch = doSearch;
    }

    public String getFtpAccount()
    {
        return m_ftpAccount;
    }

    public void setFtpAccount(String account)
    {
        m_ftpAccount = account;
    }

    public boolean isFtpAddExtension()
    {
        return m_ftpAddExtension;
    }

    public void setFtpAddExtension(boolean addExtension)
    {
        m_ftpAddExtension = addExtension;
    }

    public boolean isFtpCreateUniqueFileName()
    {
        return m_ftpCreateUniqueFileName;
    }

    public void setFtpCreateUniqueFileName(boolean createUniqueFileName)
    {
        m_ftpCreateUniqueFileName = createUniqueFileName;
    }

    public String getFtpDirectory()
    {
        return m_ftpDirectory;
    }

    public void setFtpDirectory(String directory)
    {
        m_ftpDirectory = directory;
    }

    public String getFtpFilename()
    {
        return m_ftpFilename;
    }

    public void setFtpFilename(String filename)
    {
        m_ftpFilename = filename;
    }

    public String getFtpFileType()
    {
        return m_ftpFileType;
    }

    public void setFtpFileType(String fileType)
    {
        m_ftpFileType = fileType;
    }

    public String getFtpHost()
    {
        return m_ftpHost;
    }

    public void setFtpHost(String host)
    {
        m_ftpHost = host;
    }

    public String getFtpPassword()
    {
        return m_ftpPassword;
    }

    public void setFtpPassword(String password)
    {
        m_ftpPassword = password;
    }

    public int getFtpPort()
    {
        return m_ftpPort;
    }

    public void setFtpPort(int port)
    {
        m_ftpPort = port;
    }

    public String getFtpUser()
    {
        return m_ftpUser;
    }

    public void setFtpUser(String user)
    {
        m_ftpUser = user;
    }

    public String getInboxCurrentlyUsed()
    {
        return m_inboxCurrentlyUsed;
    }

    public void setInboxCurrentlyUsed(String currentlyUsed)
    {
        m_inboxCurrentlyUsed = currentlyUsed;
    }

    public String getInboxFileName()
    {
        return m_inboxFileName;
    }

    public void setInboxFileName(String fileName)
    {
        m_inboxFileName = fileName;
    }

    public String getInboxFileType()
    {
        return m_inboxFileType;
    }

    public void setInboxFileType(String fileType)
    {
        m_inboxFileType = fileType;
    }

    public String getInboxFilter()
    {
        return m_inboxFilter;
    }

    public void setInboxFilter(String filter)
    {
        m_inboxFilter = filter;
    }

    public List getInboxGroups()
    {
        return m_inboxGroups;
    }

    public void setInboxGroups(List groups)
    {
        m_inboxGroups = groups;
    }

    public boolean getInboxGroupsInitDone()
    {
        return m_inboxGroupsInitDone;
    }

    public boolean isInboxGroupsInitDone()
    {
        return m_inboxGroupsInitDone;
    }

    public void setInboxGroupsInitDone(boolean done)
    {
        m_inboxGroupsInitDone = done;
    }

    public boolean isInboxGroupsOverLimit()
    {
        return m_inboxGroupsOverLimit;
    }

    public void setInboxGroupsOverLimit(boolean overLimit)
    {
        m_inboxGroupsOverLimit = overLimit;
    }

    public String getInboxSelectedGroups()
    {
        return m_inboxSelectedGroups;
    }

    public void setInboxSelectedGroups(String selectedGroups)
    {
        m_inboxSelectedGroups = selectedGroups;
    }

    public String getInboxSelectedInboxes()
    {
        return m_inboxSelectedInboxes;
    }

    public void setInboxSelectedInboxes(String selectedInboxes)
    {
        m_inboxSelectedInboxes = selectedInboxes;
    }

    public boolean getInboxSendAsShortcut()
    {
        return m_inboxSendAsShortcut;
    }

    public boolean isInboxSendAsShortcut()
    {
        return m_inboxSendAsShortcut;
    }

    public void setInboxSendAsShortcut(boolean sendAsShortcut)
    {
        m_inboxSendAsShortcut = sendAsShortcut;
    }

    public boolean isInboxShowRecipients()
    {
        return m_inboxShowRecipients;
    }

    public void setInboxShowRecipients(boolean show)
    {
        m_inboxShowRecipients = show;
    }

    public String getInboxShowUsersOrGroups()
    {
        return m_inboxShowUsersOrGroups;
    }

    public void setInboxShowUsersOrGroups(String showUsersOrGroups)
    {
        m_inboxShowUsersOrGroups = showUsersOrGroups;
    }

    public List getInboxUsers()
    {
        return m_inboxUsers;
    }

    public void setInboxUsers(List users)
    {
        m_inboxUsers = users;
    }

    /**
     * Alias of getInboxUsers: both this pair and the users pair read and write m_inboxUsers, so
     * setInboxes replaces the user list.
     */
    public List getInboxes()
    {
        return m_inboxUsers;
    }

    public void setInboxes(List inboxes)
    {
        m_inboxUsers = inboxes;
    }

    public boolean getInboxUsersInitDone()
    {
        return m_inboxUsersInitDone;
    }

    public boolean isInboxUsersInitDone()
    {
        return m_inboxUsersInitDone;
    }

    public void setInboxUsersInitDone(boolean done)
    {
        m_inboxUsersInitDone = done;
    }

    public boolean isInboxUsersOverLimit()
    {
        return m_inboxUsersOverLimit;
    }

    public void setInboxUsersOverLimit(boolean overLimit)
    {
        m_inboxUsersOverLimit = overLimit;
    }

    /**
     * The no-arg constructor starts this as true.
     */
    public boolean getIsDefaultOption()
    {
        return m_isDefaultOption;
    }

    public boolean isIsDefaultOption()
    {
        return m_isDefaultOption;
    }

    public void setIsDefaultOption(boolean defaultOption)
    {
        m_isDefaultOption = defaultOption;
    }

    public boolean getIsMultiDestination()
    {
        return m_isMultiDestination;
    }

    public boolean isIsMultiDestination()
    {
        return m_isMultiDestination;
    }

    public void setIsMultiDestination(boolean multiDestination)
    {
        m_isMultiDestination = multiDestination;
    }

    public String getNextDestinationName()
    {
        return m_nextDestinationName;
    }

    public void setNextDestinationName(String newDest)
    {
        m_nextDestinationName = newDest;
    }

    public String getOldInboxFilter()
    {
        return m_oldInboxFilter;
    }

    public void setOldInboxFilter(String oldInboxFilter)
    {
        m_oldInboxFilter = oldInboxFilter;
    }

    public String getSendToChoice()
    {
        return m_sendToChoice;
    }

    public void setSendToChoice(String sendTo)
    {
        m_sendToChoice = sendTo;
    }

    public Boolean getSetDestinationAllowed()
    {
        return m_setDestinationAllowed;
    }

    public void setSetDestinationAllowed(Boolean allowed)
    {
        m_setDestinationAllowed = allowed;
    }

    public boolean isShowUnmanagedDestinations()
    {
        return m_showUnmanagedDestinations;
    }

    public void setShowUnmanagedDestinations(boolean showUnmanagedDestinations)
    {
        m_showUnmanagedDestinations = showUnmanagedDestinations;
    }

    public boolean isSmtpAddExtension()
    {
        return m_smtpAddExtension;
    }

    public void setSmtpAddExtension(boolean addExtension)
    {
        m_smtpAddExtension = addExtension;
    }

    public boolean getSmtpAttachmentsDisabled()
    {
        return m_smtpAttachmentsDisabled;
    }

    public boolean isSmtpAttachmentsDisabled()
    {
        return m_smtpAttachmentsDisabled;
    }

    public void setSmtpAttachmentsDisabled(boolean disabled)
    {
        m_smtpAttachmentsDisabled = disabled;
    }

    public String getSmtpCc()
    {
        return m_smtpCc;
    }

    public void setSmtpCc(String cc)
    {
        m_smtpCc = cc;
    }

    public boolean isSmtpCreateUniqueFileName()
    {
        return m_smtpCreateUniqueFileName;
    }

    public void setSmtpCreateUniqueFileName(boolean createUniqueFileName)
    {
        m_smtpCreateUniqueFileName = createUniqueFileName;
    }

    public String getSmtpFilename()
    {
        return m_smtpFilename;
    }

    public void setSmtpFilename(String filename)
    {
        m_smtpFilename = filename;
    }

    public String getSmtpFileType()
    {
        return m_smtpFileType;
    }

    public void setSmtpFileType(String fileType)
    {
        m_smtpFileType = fileType;
    }

    public String getSmtpMessage()
    {
        return m_smtpMessage;
    }

    public void setSmtpMessage(String message)
    {
        m_smtpMessage = message;
    }

    public String getSmtpSender()
    {
        return m_smtpSender;
    }

    public void setSmtpSender(String sender)
    {
        m_smtpSender = sender;
    }

    public String getSmtpSubject()
    {
        return m_smtpSubject;
    }

    public void setSmtpSubject(String subject)
    {
        m_smtpSubject = subject;
    }

    public String getSmtpTo()
    {
        return m_smtpTo;
    }

    public void setSmtpTo(String to)
    {
        m_smtpTo = to;
    }

    public boolean isSmtpUseAttachment()
    {
        return m_smtpUseAttachment;
    }

    public void setSmtpUseAttachment(boolean useAttachment)
    {
        m_smtpUseAttachment = useAttachment;
    }

    /**
     * None of the three per-transport zip flags or the general zip flag is set by the no-arg
     * constructor, so all start false.
     */
    public boolean getSMTPPackageAsZip()
    {
        return m_SMTPPackageAsZip;
    }

    public void setSMTPPackageAsZip(boolean SMTPPackageAsZip)
    {
        m_SMTPPackageAsZip = SMTPPackageAsZip;
    }

    public boolean getFTPPackageAsZip()
    {
        return m_FTPPackageAsZip;
    }

    public void setFTPPackageAsZip(boolean FTPPackageAsZip)
    {
        m_FTPPackageAsZip = FTPPackageAsZip;
    }

    public boolean getDIRPackageAsZip()
    {
        return m_DIRPackageAsZip;
    }

    public void setDIRPackageAsZip(boolean DIRPackageAsZip)
    {
        m_DIRPackageAsZip = DIRPackageAsZip;
    }

    public boolean getPackageAsZip()
    {
        return m_packageAsZip;
    }

    public void setPackageAsZip(boolean packageAsZip)
    {
        m_packageAsZip = packageAsZip;
    }

    public int getCurrent_docID()
    {
        return m_current_docID;
    }

    /**
     * Changes which wrapper getCurrentDoc and the methods built on it return; the ID is not
     * checked against the document list.
     */
    public void setCurrent_docID(int current_docID)
    {
        m_current_docID = current_docID;
    }

    /**
     * Protected, so only subclasses and classes in this package can mark the bean as a component;
     * the copy constructor carries the flag over.
     */
    protected void set_isComponent(boolean iscomp)
    {
        m_isComponent = iscomp;
    }

    protected boolean isComponent()
    {
        return m_isComponent;
    }

    /**
     * Writes the bean with Java serialization and returns the bytes as text from
     * EncodeUtils.base64Encode. Everything reachable from the bean is written, including the
     * documents and the plugin map. A reachable object that is not serializable makes writeObject
     * throw NotSerializableException, which is an IOException, so the stack trace is printed and
     * null is returned.
     */
    public static String serializeDestinationBean(DestinationFormatBean bean)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Both clears act on the caller's bean itself, not a copy, so the caller loses these
        // references too and must set them again if they are needed after serializing.
        bean.setObj(null);
        bean.setDestPluginObjects(null);
        try
        {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(bean);
            oos.flush();
            oos.close();
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
            return null;
        }
        // The byte array is taken only after close, so all buffered stream data is in it.
        return EncodeUtils.base64Encode(baos.toByteArray());
    }

    /**
     * Reverses serializeDestinationBean. The decoding step runs before the try, so whatever it
     * throws on bad input reaches the caller. Any exception inside the try, such as a class the
     * filter rejects, a corrupt stream or a top object that is not a DestinationFormatBean, is
     * swallowed and leaves the result null, so callers must check for null.
     */
    public static DestinationFormatBean deserializeDestinationBean(String value)
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(EncodeUtils.base64Decode(value));
        DestinationFormatBean result = null;
        try
        {
            ObjectInputStream ois = new ObjectInputStream(bais);
            // The filter must be set before the first readObject; ObjectInputStream refuses to set
            // it once reading has started. Every class in the written graph must pass the filter,
            // or readObject throws and null is returned.
            ois.setObjectInputFilter(EncodeUtils.PAGE_FIELD_CLASSES);
            result = (DestinationFormatBean)ois.readObject();
            ois.close();
        }
        catch(Exception e) { }
        return result;
    }

    /**
     * Holds no value in a serialized string because serializeDestinationBean nulls it first, and
     * the copy constructor does not copy it.
     */
    protected IInfoObjects m_obj;
    /**
     * Key matched against DocumentWrapper.getDocID by getCurrentDoc.
     */
    protected int m_current_docID;
    protected boolean m_isComponent;
    protected boolean m_showDirPlaceholders;
    protected String m_sendToChoice;
    protected String m_destinationName;
    protected String m_nextDestinationName;
    protected boolean m_showUnmanagedDestinations;
    protected String m_diskDirectory;
    protected String m_diskFileType;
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
    protected String m_smtpFileType;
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
    protected String m_ftpFileType;
    protected String m_ftpFilename;
    protected boolean m_ftpAddExtension;
    protected boolean m_ftpCreateUniqueFileName;
    protected boolean m_cleanup;
    protected boolean m_isDefaultOption;
    protected boolean m_isMultiDestination;
    /**
     * Read and written both as the inbox users and as the inboxes, through two accessor pairs.
     */
    protected List m_inboxUsers;
    protected List m_inboxGroups;
    protected boolean m_inboxUsersOverLimit;
    protected boolean m_inboxGroupsOverLimit;
    protected String m_inboxSelectedInboxes;
    protected String m_inboxSelectedGroups;
    protected String m_inboxFileName;
    protected String m_inboxFileType;
    protected String m_inboxFilter;
    protected String m_oldInboxFilter;
    protected boolean m_doSearch;
    protected String m_inboxShowUsersOrGroups;
    protected String m_inboxCurrentlyUsed;
    protected boolean m_inboxSendAsShortcut;
    protected boolean m_inboxUsersInitDone;
    protected boolean m_inboxGroupsInitDone;
    protected boolean m_inboxShowRecipients;
    protected boolean m_SMTPPackageAsZip;
    protected boolean m_FTPPackageAsZip;
    protected boolean m_DIRPackageAsZip;
    protected boolean m_packageAsZip;
    protected Boolean m_setDestinationAllowed;
    /**
     * Like m_obj, nulled before serialization and not set by the copy constructor; the no-arg
     * constructor leaves it at Java's default of null.
     */
    protected IInfoObjects m_destPlugins;
    protected Map m_destinationPlugins;
    /**
     * Shared by reference between beans made with the copy constructor.
     */
    protected boolean m_selectedUseDefaults[];
    protected boolean m_isDeliverPerUser;
    protected boolean m_selectedDeliverPerUser[];
    protected boolean m_showDeliverPerUser;
    /**
     * Null until setDocuments; must hold only DocumentWrapper objects because the lookups cast
     * each element.
     */
    protected List m_documents;
    protected String m_curFormat;
    /**
     * Holds copies made by setSelectedDestinations, never the caller's own DestOption objects.
     */
    protected DestOption m_selectedDestinations[];
}
