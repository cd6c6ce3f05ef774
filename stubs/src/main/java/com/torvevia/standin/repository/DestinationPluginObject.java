// Part of the stand-in for the platform's repository server: a destination plugin (kinds Smtp,
// Ftp, DiskUnmanaged, Managed), whose SI_DEST_SCHEDULEOPTIONS bag is seen as the options of its
// kind.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyArrayHelper;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IDestinationPlugin;
import com.crystaldecisions.sdk.plugin.destination.diskunmanaged.IDiskUnmanagedOptions;
import com.crystaldecisions.sdk.plugin.destination.ftp.IFTPOptions;
import com.crystaldecisions.sdk.plugin.destination.managed.IManagedOptions;
import com.crystaldecisions.sdk.plugin.destination.smtp.ISMTPOptions;

import java.io.Serializable;
import java.util.List;

public class DestinationPluginObject extends InfoObject implements IDestinationPlugin
{
    private static final long serialVersionUID = 1L;

    DestinationPluginObject(Repository r, int user, String table, PropertyBag bag) { super(r, user, table, bag); }

    public Object getScheduleOptions()
    {
        PropertyBag options = subBag(m_bag, "SI_DEST_SCHEDULEOPTIONS");
        switch (String.valueOf(getKind()))
        {
            case "Smtp": return new SMTPOptions(options);
            case "Ftp": return new FTPOptions(options);
            case "DiskUnmanaged": return new DiskOptions(options);
            case "Managed": return new ManagedOptions(options);
            default: return null;
        }
    }

    /** The options bag of a plugin. */
    static class Options implements Serializable
    {
        private static final long serialVersionUID = 1L;
        protected final PropertyBag m_options;
        Options(PropertyBag options) { m_options = options; }
        List array(String name) { return new PropertyArrayHelper(BagList.array(m_options, name), CePropertyID.SI_TOTAL); }
    }

    /** SI_MAIL_SUBJECT, the SI_MAIL_TO and SI_MAIL_CC arrays. */
    static class SMTPOptions extends Options implements ISMTPOptions
    {
        private static final long serialVersionUID = 1L;
        SMTPOptions(PropertyBag options) { super(options); }
        public String getSubject() { return m_options.getString("SI_MAIL_SUBJECT"); }
        public List getToAddresses() { return array("SI_MAIL_TO"); }
        public List getCCAddresses() { return array("SI_MAIL_CC"); }
    }

    /** SI_SERVER_NAME and the SI_DESTINATION_FILES array. */
    static class FTPOptions extends Options implements IFTPOptions
    {
        private static final long serialVersionUID = 1L;
        FTPOptions(PropertyBag options) { super(options); }
        public String getServerName() { return m_options.getString("SI_SERVER_NAME"); }
        public List getDestinationFiles() { return array("SI_DESTINATION_FILES"); }
    }

    /** The SI_DESTINATION_FILES array. */
    static class DiskOptions extends Options implements IDiskUnmanagedOptions
    {
        private static final long serialVersionUID = 1L;
        DiskOptions(PropertyBag options) { super(options); }
        public List getDestinationFiles() { return array("SI_DESTINATION_FILES"); }
    }

    /** SI_INSTANCE_AS_PARENT and SI_CREATE_NEW_OBJECT. */
    static class ManagedOptions extends Options implements IManagedOptions
    {
        private static final long serialVersionUID = 1L;
        ManagedOptions(PropertyBag options) { super(options); }
        public boolean isInstanceAsParent() { return m_options.getBoolean("SI_INSTANCE_AS_PARENT"); }
        public boolean isCreateNewObject() { return m_options.getBoolean("SI_CREATE_NEW_OBJECT"); }
    }
}
