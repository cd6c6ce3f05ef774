/*
 * Holds the state of a prompts view as a serializable bean: the entry string, ids, action,
 * language, object kind, flags and a list of DocumentWrapper objects, each of which carries a
 * document's PromptInfo list. The list must be set through setDocuments before updateDocPrompts or
 * getDocFromID is called, because both methods walk it by document id. updateDocPrompts copies an
 * edited wrapper's prompts and entry string into the stored wrapper with the same id and marks
 * that wrapper modified. PromptInfo keeps each prompt's full value text and also gives a display
 * form cut to PROMPT_TXTVALUES_SIZE characters.
 */
package com.torvevia.clientaction.shared.prompts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SharedPromptsBean implements Serializable
{
    /**
	 * Generated serial version UID
	 */
	private static final long serialVersionUID = 1L;

	// session attribute name used to query the EnterpriseSession
    public static final String SESSION_ENTERPRISESESSION = "CE_ENTERPRISESESSION";

    public static final int PROMPT_TOOLTIP_SIZE = 600;
    /**
     * Cap on the characters getPromptValues returns; longer values set the overflow flag at
     * construction.
     */
    public static final int PROMPT_TXTVALUES_SIZE = 200;

    protected String m_sEntry = null;
    // Enterprise Session name - constant
    protected String m_entSession = SESSION_ENTERPRISESESSION;

    protected int m_viewerId = 0;
    protected int m_id = 0;
    protected String m_action = null;
    protected String m_lang = null;
    protected boolean m_isInstance = false;
    /**
     * Holds DocumentWrapper elements and stays null until setDocuments is called.
     */
    protected List m_documents = null;

    protected int m_documentID = 0;
    protected String m_objType;
    protected boolean m_isPublication = false;

    public SharedPromptsBean()
    {
        // Starts as an empty string, so getObjKind returns null only after setObjKind(null).
        m_objType = "";
    }

    public int getId()    {        return m_id;    }
    public void setId(int id)    { m_id = id;    }

    public String getObjKind()    {        return m_objType;    }
    public void setObjKind(String objType)   { m_objType = objType; }

    public String getAction()    {        return m_action;    }
    public void setAction(String action)    {        m_action = action;    }

    public String getLang()    {        return m_lang;    }
    public void setLang(String lang)  {   m_lang = lang;  }

    public boolean isInstance()    {        return m_isInstance;    }
    public void setInstance(boolean isInstance)   {     m_isInstance = isInstance;    }

    public List getDocuments()   {   return m_documents;   }
    public void setDocuments(List documents)  {  m_documents = documents; }

    public boolean getIsPublication()    {        return m_isPublication;    }
    public void setIsPublication(boolean isPublication)    {        m_isPublication = isPublication;    }

    /**
     * Finds the stored wrapper whose id equals docWrap's id, then takes over its prompt list
     * reference and entry string and marks it modified. Because of the break, only the first match
     * is updated. If no id matches, nothing changes.
     */
    public void updateDocPrompts ( DocumentWrapper docWrap)
    {
         Iterator it  = m_documents.iterator();
         while ( it.hasNext())
         {
             DocumentWrapper tmp = (DocumentWrapper)it.next();
             if (tmp.getDocID() == docWrap.getDocID())
             {
                  tmp.setPrompts( docWrap.getPrompts());
                  tmp.setSentry( docWrap.getSentry());
                  tmp.modify();
                  docWrap = null;
                  break;
             }
         }
    }

    /**
     * Searches the list in order and returns the first wrapper with a matching id, or null when
     * there is none.
     */
    public DocumentWrapper getDocFromID( int docID )
    {
        Iterator it  = m_documents.iterator();
        while ( it.hasNext())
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
     *
     * DocumentWrapper class.
     * Holds a document's prompts and its modification state
     */
    static public class DocumentWrapper  implements java.io.Serializable
    {
        /**
		 * Generated serial version UID 
		 */
		private static final long serialVersionUID = 1L;
		int m_docID;
        /**
         * False at construction and set only by modify(); nothing shown here sets it back to
         * false.
         */
        boolean m_isModified;
        String m_sEntry;
        String m_docName;

        /**
         * Starts as an empty ArrayList that addPrompt appends to; setPrompts replaces the whole
         * list reference.
         */
        List m_promptInfos;

        public DocumentWrapper( int docID, String sEntry, String docName)
        {
            m_docID = docID;
            m_isModified = false;
            m_docName = docName;
            m_sEntry = sEntry;
            m_promptInfos = new ArrayList();
        }

        public void addPrompt( PromptInfo promptInf)
        {
            m_promptInfos.add( promptInf);
        }

        public List getPrompts()
        {
            return m_promptInfos;
        }

        public void setPrompts( List promptInfos)
        {
            m_promptInfos = promptInfos;
        }

        public String getSentry()
        {
            return m_sEntry;
        }

        public void setSentry( String sEntry)
        {
            m_sEntry = sEntry;
        }

        public String getDocName()
        {
            return m_docName;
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

    } // end of DocumentWrapper class

    /**
     * keeps information about one prompt
     */
    static public class PromptInfo implements java.io.Serializable // keeps information about one prompt
    {
        /**
		 * Generated serial version UID 
		 */
		private static final long serialVersionUID = 1L;
		String m_PromptName;
        String m_PromptValues;
        boolean m_isOptional;
        boolean m_valuesSizeOverflow;

        /**
         * promptValues must not be null, since its length is read at once. The overflow flag is
         * computed only here, so it always matches the text stored below.
         */
        public PromptInfo( String promptName, String promptValues, boolean isOptional)
        {
            m_PromptName = promptName;
            m_valuesSizeOverflow = promptValues.length() > PROMPT_TXTVALUES_SIZE; // 200
            m_PromptValues = promptValues;
            m_isOptional = isOptional;
        }

        public String getPromptName()
        {
            return m_PromptName;
        }

        public String getPromptValues()
        {
            // Example: with a 250-character value the flag is true, so this returns the first 200
            // characters; getPromptValuesTooltip still returns all 250.
            return  m_valuesSizeOverflow? m_PromptValues.substring(0, PROMPT_TXTVALUES_SIZE): m_PromptValues;
        }

        public String getPromptValuesTooltip()
        {
            return m_PromptValues;
        }

        public boolean getIsOptional()
        {
            return m_isOptional;
        }

        public boolean getIsValuesSizeOverflow()
        {
            return m_valuesSizeOverflow;
        }

    } // end of PromptInfo class
}
