// Part of the stand-in for the platform's repository server: the destinations of a schedule, the
// SI_DESTINATIONS array of its scheduling info (SI_CLEANUP in the array says whether delivered
// files are removed). Each element holds SI_NAME (the plugin prog id, "" for the default),
// SI_DELIVER_PER_USER, SI_DEST_SCHEDULEOPTIONS (the plugin's options; empty when the plugin's
// defaults apply), the SI_STATIC_DOCUMENTS array (SI_ID each) and the
// SI_DESTINATION_FORMATS array (SI_SOURCE_DOCUMENT_ID and its SI_FORMAT_INFOS each).
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IDestination;
import com.crystaldecisions.sdk.occa.infostore.IDestinationFormat;
import com.crystaldecisions.sdk.occa.infostore.IDestinationFormats;
import com.crystaldecisions.sdk.occa.infostore.IDestinationPlugin;
import com.crystaldecisions.sdk.occa.infostore.IDestinationStaticDocument;
import com.crystaldecisions.sdk.occa.infostore.IDestinationStaticDocuments;
import com.crystaldecisions.sdk.occa.infostore.IDestinations;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfos;
import com.crystaldecisions.sdk.properties.IProperties;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.Iterator;

public class Destinations extends AbstractList implements IDestinations
{
    private final PropertyBag m_array;
    private final BagList<IDestination> m_list;

    Destinations(PropertyBag array)
    {
        m_array = array;
        m_list = new BagList<IDestination>(array, Destination::new);
    }

    public IDestination add(String progId)
    {
        PropertyBag element = new PropertyBag();
        element.add("SI_NAME", progId, 0);
        element.add(CePropertyID.SI_DEST_SCHEDULEOPTIONS, new PropertyBag(), 0);
        return m_list.addNew(element);
    }

    public void setCleanup(boolean cleanup) { m_array.setProperty("SI_CLEANUP", Boolean.valueOf(cleanup)); }

    public Object get(int index) { return m_list.get(index); }
    public int size() { return m_list.size(); }
    public void clear() { m_list.clear(); }

    static class Destination implements IDestination, Serializable
    {
        private static final long serialVersionUID = 1L;
        private final PropertyBag m_bag;

        Destination(PropertyBag bag) { m_bag = bag; }

        public String getName()
        {
            String name = m_bag.getString("SI_NAME");
            return name == null ? "" : name;
        }

        public void setName(String progId) { m_bag.setProperty("SI_NAME", progId); }
        public boolean isDeliverPerUser() { return m_bag.getBoolean("SI_DELIVER_PER_USER"); }
        public void setDeliverPerUser(boolean perUser) { m_bag.setProperty("SI_DELIVER_PER_USER", Boolean.valueOf(perUser)); }
        public void clear() { m_bag.setProperty(CePropertyID.SI_DEST_SCHEDULEOPTIONS, new PropertyBag()); }
        public IProperties properties() { return m_bag; }

        public void copyToPlugin(IDestinationPlugin plugin)
        {
            PropertyBag options = m_bag.getPropertyBag(CePropertyID.SI_DEST_SCHEDULEOPTIONS);
            ((InfoObject) plugin).bag().setProperty(CePropertyID.SI_DEST_SCHEDULEOPTIONS, options == null ? new PropertyBag() : options.copy());
        }

        public void setFromPlugin(IDestinationPlugin plugin)
        {
            PropertyBag options = ((InfoObject) plugin).bag().getPropertyBag(CePropertyID.SI_DEST_SCHEDULEOPTIONS);
            m_bag.setProperty(CePropertyID.SI_DEST_SCHEDULEOPTIONS, options == null ? new PropertyBag() : options.copy());
        }

        public IDestinationStaticDocuments getDestinationStaticDocuments() { return new StaticDocuments(BagList.array(m_bag, "SI_STATIC_DOCUMENTS")); }

        public IDestinationFormats getDestinationFormats() { return new DestinationFormats(BagList.array(m_bag, "SI_DESTINATION_FORMATS")); }
    }

    static class StaticDocuments extends AbstractCollection implements IDestinationStaticDocuments
    {
        private final BagList<IDestinationStaticDocument> m_list;

        StaticDocuments(PropertyBag array) { m_list = new BagList<IDestinationStaticDocument>(array, StaticDocument::new); }

        public IDestinationStaticDocument add() { return m_list.addNew(new PropertyBag()); }
        public Iterator iterator() { return m_list.iterator(); }
        public int size() { return m_list.size(); }
    }

    static class StaticDocument implements IDestinationStaticDocument, Serializable
    {
        private static final long serialVersionUID = 1L;
        private final PropertyBag m_bag;

        StaticDocument(PropertyBag bag) { m_bag = bag; }

        public int getStaticDocumentID() { return m_bag.getInt("SI_ID"); }
        public void setStaticDocumentID(int id) { m_bag.setProperty("SI_ID", Integer.valueOf(id)); }
    }

    static class DestinationFormats extends AbstractCollection implements IDestinationFormats
    {
        private final BagList<IDestinationFormat> m_list;

        DestinationFormats(PropertyBag array) { m_list = new BagList<IDestinationFormat>(array, DestinationFormat::new); }

        public Iterator iterator() { return m_list.iterator(); }
        public int size() { return m_list.size(); }
    }

    static class DestinationFormat implements IDestinationFormat, Serializable
    {
        private static final long serialVersionUID = 1L;
        private final PropertyBag m_bag;

        DestinationFormat(PropertyBag bag) { m_bag = bag; }

        public int getSourceDocumentID() { return m_bag.getInt("SI_SOURCE_DOCUMENT_ID"); }
        public IFormatInfos getFormatInfos() { return new FormatInfos(m_bag); }
    }
}
