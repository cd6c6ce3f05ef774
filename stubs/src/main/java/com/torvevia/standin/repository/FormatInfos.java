// Part of the stand-in for the platform's repository server: the output formats of a document
// (a publication document's or a destination's), kept in a SI_FORMAT_INFOS array. Each element
// holds SI_FORMAT (the format number), SI_FORMAT_KIND and SI_SOURCE_DOCUMENT_KIND (the source
// document's kind) and the SI_SELECTED_DOCUMENT_OBJECTS array of reports (SI_ID each).
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.plugin.desktop.common.IDocumentObject;
import com.crystaldecisions.sdk.plugin.desktop.common.IDocumentObjects;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfos;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Iterator;

public class FormatInfos extends AbstractCollection implements IFormatInfos
{
    private final BagList<IFormatInfo> m_list;

    /** The format infos of a processing info or destination format bag. */
    public FormatInfos(PropertyBag owner) { m_list = new BagList<IFormatInfo>(BagList.array(owner, "SI_FORMAT_INFOS"), FormatInfo::new); }

    public IFormatInfo add() { return m_list.addNew(new PropertyBag()); }
    public Iterator iterator() { return m_list.iterator(); }
    public int size() { return m_list.size(); }
    public void clear() { m_list.clear(); }

    static class FormatInfo implements IFormatInfo, Serializable
    {
        private static final long serialVersionUID = 1L;
        private final PropertyBag m_bag;

        FormatInfo(PropertyBag bag) { m_bag = bag; }

        public int getFormat() { return m_bag.getInt("SI_FORMAT"); }

        public void setFormat(String kind, int format)
        {
            m_bag.setProperty("SI_FORMAT_KIND", kind);
            m_bag.setProperty("SI_FORMAT", Integer.valueOf(format));
        }

        public void setSourceDocumentKind(String kind) { m_bag.setProperty("SI_SOURCE_DOCUMENT_KIND", kind); }

        public IDocumentObjects getSelectedDocumentObjects() { return new DocumentObjects(BagList.array(m_bag, "SI_SELECTED_DOCUMENT_OBJECTS")); }
    }

    static class DocumentObjects extends AbstractCollection implements IDocumentObjects
    {
        private final BagList<IDocumentObject> m_list;

        DocumentObjects(PropertyBag array) { m_list = new BagList<IDocumentObject>(array, DocumentObject::new); }

        public IDocumentObject add() { return m_list.addNew(new PropertyBag()); }
        public Iterator iterator() { return m_list.iterator(); }
        public int size() { return m_list.size(); }
    }

    static class DocumentObject implements IDocumentObject, Serializable
    {
        private static final long serialVersionUID = 1L;
        private final PropertyBag m_bag;

        DocumentObject(PropertyBag bag) { m_bag = bag; }

        public String getID() { return m_bag.getString("SI_ID"); }
        public void setID(String id) { m_bag.setProperty("SI_ID", id); }
    }
}
