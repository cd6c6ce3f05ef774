// Part of the stand-in for the platform's repository server: a publication. Its documents' ids are
// the SI_PUBLICATION_DOCUMENTS array; each document's processing info within the publication is
// the bag named by the document's id in its SI_PROCESSINFO's SI_DOCUMENT_PROCESSINFO.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyArrayHelper;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.properties.IProperties;
import com.torvevia.sdk.plugin.desktop.publication.IPublication;

import java.util.Collection;

public class PublicationObject extends InfoObject implements IPublication
{
    private static final long serialVersionUID = 1L;

    PublicationObject(Repository r, int user, String table, PropertyBag bag) { super(r, user, table, bag); }

    public Collection getDocuments() { return new PropertyArrayHelper(BagList.array(m_bag, "SI_PUBLICATION_DOCUMENTS"), CePropertyID.SI_TOTAL); }

    private PropertyBag documentInfos(int docID) throws SDKException
    {
        if (!getDocuments().contains(Integer.valueOf(docID)))
            throw new SDKException.InvalidObjectID(docID);
        return subBag(subBag(m_bag, "SI_PROCESSINFO"), "SI_DOCUMENT_PROCESSINFO");
    }

    public IProperties getDocumentProcessingInfo(int docID) throws SDKException
    {
        PropertyBag info = documentInfos(docID).getPropertyBag(String.valueOf(docID));
        return info != null ? info : new PropertyBag();
    }

    /** The stand-in keeps the processing info of every kind alike. */
    public void setDocumentProcessingInfo(int docID, String kind, IProperties processingInfo) throws SDKException
    {
        documentInfos(docID).setProperty(String.valueOf(docID), ((PropertyBag) processingInfo).copy());
    }
}
