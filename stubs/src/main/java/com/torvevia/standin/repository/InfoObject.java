// Part of the stand-in for the platform's repository server: one repository object, a detached
// copy of what the repository holds, read and written through its property bag. Subclasses add
// the plugin interfaces of their SI_KIND (see Kinds).
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.ICategoryContent;
import com.crystaldecisions.sdk.occa.infostore.IContent;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IProcessingInfo;
import com.crystaldecisions.sdk.occa.infostore.ISchedulingInfo;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo2;
import com.crystaldecisions.sdk.properties.IProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public class InfoObject implements IContent, ICategoryContent, QueryRow, Serializable
{
    private static final long serialVersionUID = 1L;

    protected PropertyBag m_bag;
    protected String m_table;
    /** The repository this copy came from, found again by key after serialization. */
    private final String m_repositoryKey;
    private final int m_userID;

    protected InfoObject(Repository repository, int userID, String table, PropertyBag bag)
    {
        m_repositoryKey = repository.key();
        m_userID = userID;
        m_table = table;
        m_bag = bag;
    }

    public Repository repository() { return Repository.byKey(m_repositoryKey); }

    public int userID() { return m_userID; }

    public String table() { return m_table; }

    public PropertyBag bag() { return m_bag; }

    /** The nested bag under the name, added empty when absent. */
    public PropertyBag subBag(PropertyBag parent, String name)
    {
        PropertyBag bag = parent.getPropertyBag(name);
        if (bag == null)
        {
            bag = new PropertyBag();
            parent.add(name, bag, 0);
        }
        return bag;
    }

    /** The bag, which must hold the entry: PropertyNotFound when it is absent. */
    protected static PropertyBag holding(PropertyBag bag, String name) throws SDKException.PropertyNotFound
    {
        if (bag.getProperty(name) == null)
            throw new SDKException.PropertyNotFound(name);
        return bag;
    }

    public int getID() { return m_bag.getInt("SI_ID"); }
    public String getCUID() { return m_bag.getString("SI_CUID"); }
    public String getTitle() { return m_bag.getString("SI_NAME"); }
    public void setTitle(String title) { m_bag.setProperty("SI_NAME", title); }
    public String getDescription() { return m_bag.getString("SI_DESCRIPTION"); }
    public void setDescription(String d) { m_bag.setProperty("SI_DESCRIPTION", d); }
    public void setKeyword(String k) { m_bag.setProperty("SI_KEYWORD", k); }
    public String getKind() { return m_bag.getString("SI_KIND"); }

    public String getProgID()
    {
        String progId = m_bag.getString("SI_PROGID");
        return progId != null ? progId : "CrystalEnterprise." + getKind();
    }

    public int getParentID() { return m_bag.getInt("SI_PARENTID"); }
    public void setParentID(int id) { m_bag.setProperty("SI_PARENTID", Integer.valueOf(id)); }
    public String getParentCUID() { return m_bag.getString("SI_PARENT_CUID"); }

    public IInfoObject getParent() throws SDKException
    {
        IInfoObjects parents = repository().store(m_userID).query("SELECT * FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_ID=" + getParentID());
        return parents.isEmpty() ? null : (IInfoObject) parents.get(0);
    }

    public int getOwnerID() { return m_bag.getInt("SI_OWNERID"); }
    public String getOwner() { return m_bag.getString("SI_OWNER"); }
    public boolean isInstance() { return m_bag.getBoolean("SI_INSTANCE"); }
    public Date getUpdateTimeStamp() { return m_bag.getDate("SI_UPDATE_TS"); }
    public IProperties properties() { return m_bag; }

    public IProcessingInfo getProcessingInfo()
    {
        final PropertyBag bag = subBag(m_bag, "SI_PROCESSINFO");
        return new IProcessingInfo()
        {
            public IProperties properties() { return bag; }
        };
    }

    public ISchedulingInfo getSchedulingInfo()
    {
        return new SchedulingInfo(this, subBag(m_bag, "SI_SCHEDULEINFO"));
    }

    public ISecurityInfo getSecurityInfo()
    {
        return new ISecurityInfo()
        {
            public boolean checkRight(int rightId) { return repository().isAllowed(m_bag, m_userID, rightId); }
        };
    }

    public ISecurityInfo2 getSecurityInfo2()
    {
        return new SecurityInfo2(this);
    }

    public IFiles getFiles()
    {
        Files files = new Files(BagList.array(m_bag, "SI_FILES"));
        PropertyBag bag = m_bag.getPropertyBag("SI_FILES");
        if (bag != null)
            for (int i = 1; i <= bag.arraySize(); i++)
                files.add(new Files.File(bag.getString(String.valueOf(i))));
        return files;
    }

    public Object getPluginProcessingInterface(String kind) throws SDKException
    {
        return Kinds.processingInterface(this, kind);
    }

    public String getMimeType()
    {
        String mime = m_bag.getString("SI_MIME_TYPE");
        return mime != null ? mime : "text/plain";
    }

    /** The document's content: its SI_CONTENT text. */
    public void writeContent(java.io.OutputStream out) throws java.io.IOException
    {
        String content = m_bag.getString("SI_CONTENT");
        out.write((content == null ? "" : content).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public Set getCorporateCategories() { return intSet("SI_CORPORATE_CATEGORIES"); }
    public Set getPersonalCategories() { return intSet("SI_PERSONAL_CATEGORIES"); }

    protected Set intSet(String name)
    {
        Set<Integer> ids = new LinkedHashSet<Integer>();
        PropertyBag bag = m_bag.getPropertyBag(name);
        if (bag != null)
            for (int i = 1; i <= bag.arraySize(); i++)
                ids.add(Integer.valueOf(bag.getInt(String.valueOf(i))));
        return ids;
    }

    public boolean isMarkedAsRead() { return m_bag.getBoolean("SI_MARKED_AS_READ"); }
    public void setMarkedAsRead(boolean read) { m_bag.setProperty("SI_MARKED_AS_READ", Boolean.valueOf(read)); }

    /** The whole state of the object: replaying it gives the same object, however often. */
    public String getDelta() { return RepositoryFile.formatBag(m_bag); }

    public void applyDelta(String delta)
    {
        if (delta == null)
            return;
        PropertyBag state = RepositoryFile.parseBag(delta);
        // The repository's identity and time stamp stay those of the loaded object.
        state.setProperty("SI_ID", Integer.valueOf(getID()));
        if (getUpdateTimeStamp() != null)
            state.setProperty("SI_UPDATE_TS", getUpdateTimeStamp());
        m_bag = state;
    }

    public void save() throws SDKException { repository().commit(java.util.Collections.singletonList(this)); }

    public void deleteNow() throws SDKException { repository().delete(this); }

    /** QueryRow: a property by name, case-insensitive, dotted names through nested bags. */
    public Object value(String name)
    {
        PropertyBag bag = m_bag;
        String[] parts = name.split("\\.");
        Object value = null;
        for (int i = 0; i < parts.length; i++)
        {
            if (bag == null)
                return null;
            Property p = find(bag, parts[i].trim());
            if (p == null)
                return null;
            value = p.getValue();
            bag = p.getPropertyBag();
        }
        return value;
    }

    static Property find(PropertyBag bag, String name)
    {
        Property p = (Property) bag.getProperty(name);
        if (p == null)
            for (Property q : bag.entries().values())
                if (q.getName().equalsIgnoreCase(name))
                    return q;
        return p;
    }

    public String toString() { return RepositoryFile.format(m_table, m_bag); }

    /** The object's files (SI_FILES) as a list. */
    static class Files extends ArrayList implements IFiles
    {
        private static final long serialVersionUID = 1L;
        private final PropertyBag m_array;

        Files(PropertyBag array) { m_array = array; }

        /** The stand-in keeps the repository name of the file (SI_FILES). */
        public void addFile(String localName, Object content, Object mimeType, String destName, Object type, boolean overwrite)
        {
            // Only destName is used, and it is kept in the SI_FILES array. The localName, content,
            // mimeType, type and overwrite arguments are all ignored, so no file content is
            // stored. The SDK's addFile, by contrast, attaches the local file's content to the
            // object.
            new com.crystaldecisions.celib.properties.PropertyArrayHelper(m_array, CePropertyID.SI_TOTAL).add(destName);
            add(new File(destName));
        }

        static class File implements com.crystaldecisions.sdk.occa.infostore.IFile, Serializable
        {
            private static final long serialVersionUID = 1L;
            private final String m_name;
            File(String name) { m_name = name; }
            public String getName() { return m_name; }
        }
    }
}
