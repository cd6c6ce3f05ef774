// Part of the stand-in for the platform's repository server: a destination plugin (SI_NAME its
// prog id). Its schedule options live in its SI_DEST_SCHEDULEOPTIONS bag: SI_OUTPUT_FILES (the
// files written; for the managed destination the name of the object made), SI_USER_NAME,
// SI_PASSWORD, SI_SERVER_NAME, SI_PORT, SI_ACCOUNT (disk, FTP); SI_SENDER_ADDRESS, SI_SUBJECT,
// SI_MESSAGE, SI_ATTACHMENTS_ENABLED, SI_TO_ADDRESSES, SI_CC_ADDRESSES, SI_ATTACHMENTS (SI_MIME_TYPE
// and SI_EMBED_NAME each) (e-mail); SI_DESTINATION_OPTION, SI_SEND_OPTION, SI_CREATE_NEW_OBJECT,
// SI_DESTINATIONS (principal ids), SI_SOURCE_OBJECTS (managed).
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyArrayHelper;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IDestinationPlugin;
import com.crystaldecisions.sdk.plugin.destination.diskunmanaged.IDiskUnmanagedOptions;
import com.crystaldecisions.sdk.plugin.destination.ftp.IFTPOptions;
import com.crystaldecisions.sdk.plugin.destination.managed.IManagedOptions;
import com.crystaldecisions.sdk.plugin.destination.smtp.IAttachment;
import com.crystaldecisions.sdk.plugin.destination.smtp.IAttachments;
import com.crystaldecisions.sdk.plugin.destination.smtp.ISMTPOptions;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DestinationPluginObject extends InfoObject implements IDestinationPlugin
{
    private static final long serialVersionUID = 1L;

    DestinationPluginObject(Repository r, int user, String table, PropertyBag bag) { super(r, user, table, bag); }

    public Object getScheduleOptions()
    {
        PropertyBag options = subBag(m_bag, "SI_DEST_SCHEDULEOPTIONS");
        switch (String.valueOf(getTitle()))
        {
            case "CrystalEnterprise.DiskUnmanaged": return new FileOptions(options);
            case "CrystalEnterprise.Ftp": return new FTPOptions(options);
            case "CrystalEnterprise.Smtp": return new SMTPOptions(options);
            case "CrystalEnterprise.Managed": return new ManagedOptions(options);
            default: return null;
        }
    }

    private static List list(PropertyBag options, String name) { return new PropertyArrayHelper(BagList.array(options, name), CePropertyID.SI_TOTAL); }

    /** The unmanaged disk options; the FTP options add the server's. */
    static class FileOptions implements IDiskUnmanagedOptions, Serializable
    {
        private static final long serialVersionUID = 1L;
        protected final PropertyBag m_options;

        FileOptions(PropertyBag options) { m_options = options; }

        public String getUserName() { return m_options.getString("SI_USER_NAME"); }
        public void setUserName(String name) { m_options.setProperty("SI_USER_NAME", name); }
        public void setPassword(String password) { m_options.setProperty("SI_PASSWORD", password); }
        public boolean isPasswordSet() { return m_options.getProperty("SI_PASSWORD") != null; }
        public boolean isPasswordNotEmpty() { return isPasswordSet() && !String.valueOf(m_options.getString("SI_PASSWORD")).isEmpty(); }
        public List getDestinationFiles() { return list(m_options, "SI_OUTPUT_FILES"); }
    }

    static class FTPOptions extends FileOptions implements IFTPOptions
    {
        private static final long serialVersionUID = 1L;

        FTPOptions(PropertyBag options) { super(options); }

        public String getServerName() { return m_options.getString("SI_SERVER_NAME"); }
        public void setServerName(String host) { m_options.setProperty("SI_SERVER_NAME", host); }
        public int getPort() { return m_options.getInt("SI_PORT"); }
        public void setPort(int port) { m_options.setProperty("SI_PORT", Integer.valueOf(port)); }
        public String getAccount() { return m_options.getString("SI_ACCOUNT"); }
        public void setAccount(String account) { m_options.setProperty("SI_ACCOUNT", account); }
    }

    static class SMTPOptions implements ISMTPOptions, Serializable
    {
        private static final long serialVersionUID = 1L;
        private final PropertyBag m_options;

        SMTPOptions(PropertyBag options) { m_options = options; }

        public String getSenderAddress() { return m_options.getString("SI_SENDER_ADDRESS"); }
        public void setSenderAddress(String address) { m_options.setProperty("SI_SENDER_ADDRESS", address); }
        public String getSubject() { return m_options.getString("SI_SUBJECT"); }
        public void setSubject(String subject) { m_options.setProperty("SI_SUBJECT", subject); }
        public String getMessage() { return m_options.getString("SI_MESSAGE"); }
        public void setMessage(String message) { m_options.setProperty("SI_MESSAGE", message); }
        public boolean isAttachmentsEnabled() { return m_options.getBoolean("SI_ATTACHMENTS_ENABLED"); }
        public void setAttachmentsEnabled(boolean enabled) { m_options.setProperty("SI_ATTACHMENTS_ENABLED", Boolean.valueOf(enabled)); }
        public List getToAddresses() { return list(m_options, "SI_TO_ADDRESSES"); }
        public List getCCAddresses() { return list(m_options, "SI_CC_ADDRESSES"); }
        public IAttachments getAttachments() { return new Attachments(BagList.array(m_options, "SI_ATTACHMENTS")); }
    }

    static class Attachments extends AbstractList implements IAttachments
    {
        private final BagList<IAttachment> m_list;

        Attachments(PropertyBag array) { m_list = new BagList<IAttachment>(array, bag -> (IAttachment) () -> bag.getString("SI_EMBED_NAME")); }

        public IAttachment add(String mimeType, String embedName)
        {
            PropertyBag element = new PropertyBag();
            element.add("SI_MIME_TYPE", mimeType, 0);
            element.add("SI_EMBED_NAME", embedName, 0);
            return m_list.addNew(element);
        }

        public Object get(int index) { return m_list.get(index); }
        public int size() { return m_list.size(); }
        public void clear() { m_list.clear(); }
    }

    static class ManagedOptions implements IManagedOptions, Serializable
    {
        private static final long serialVersionUID = 1L;
        private final PropertyBag m_options;

        ManagedOptions(PropertyBag options) { m_options = options; }

        public void setDestinationOption(int option) { m_options.setProperty("SI_DESTINATION_OPTION", Integer.valueOf(option)); }
        public int getSendOption() { return m_options.getInt("SI_SEND_OPTION"); }
        public void setSendOption(int option) { m_options.setProperty("SI_SEND_OPTION", Integer.valueOf(option)); }
        public void setCreateNewObject(boolean create) { m_options.setProperty("SI_CREATE_NEW_OBJECT", Boolean.valueOf(create)); }
        public boolean isCreateNewObject() { return m_options.getBoolean("SI_CREATE_NEW_OBJECT"); }
        public boolean isInstanceAsParent() { return m_options.getBoolean("SI_INSTANCE_AS_PARENT"); }

        public String getTargetObjectName()
        {
            List names = list(m_options, "SI_OUTPUT_FILES");
            return names.isEmpty() ? null : (String) names.get(0);
        }

        public void setTargetObjectName(String name)
        {
            List names = list(m_options, "SI_OUTPUT_FILES");
            names.clear();
            names.add(name);
        }

        public Set getDestinations() { return new ArraySet(list(m_options, "SI_DESTINATIONS")); }
        public Set getSourceObjects() { return new ArraySet(list(m_options, "SI_SOURCE_OBJECTS")); }
    }

    /** A live set over an array's values. */
    static class ArraySet extends AbstractSet
    {
        private final List m_values;

        ArraySet(List values) { m_values = values; }

        public boolean add(Object value) { return !m_values.contains(value) && m_values.add(value); }
        public Iterator iterator() { return m_values.iterator(); }
        public int size() { return m_values.size(); }
    }
}
