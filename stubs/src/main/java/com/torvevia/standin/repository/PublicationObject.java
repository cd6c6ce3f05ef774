// Part of the stand-in for the platform's repository server: a publication. Its documents' ids are
// the SI_PUBLICATION_DOCUMENTS array; each document's processing info within the publication is
// the bag named by the document's id in its SI_PROCESSINFO's SI_DOCUMENT_PROCESSINFO. The global
// delivery rule is SI_GLOBAL_DELIVERY_RULE_DOC_OBJECT_ID, SI_GLOBAL_DELIVERY_RULE_EXPRESSION and
// SI_GLOBAL_DELIVER_IF_ALERT_IS_TRUE. Its profiles are the SI_PUBLICATION_PROFILES array of ids; its
// dynamic recipients and personalization are said in PublicationPersonalization.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyArrayHelper;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationDynamicRecipients;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.torvevia.sdk.plugin.desktop.publication.IPublicationDocumentProfileTargets;
import com.torvevia.sdk.plugin.desktop.publication.IPublicationDynaRecipientProfileValueMappings;
import com.torvevia.sdk.plugin.desktop.publication.IPublicationEventHandlers;
import com.torvevia.sdk.plugin.desktop.publication.IPublication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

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

    public Collection getSchedulableDocuments()
    {
        List<InfoObject> docs = new ArrayList<InfoObject>();
        for (Object id : getDocuments())
        {
            InfoObject doc = repository().get(((Number) id).intValue(), userID());
            if (doc != null && ("Webi".equals(doc.getKind()) || "FullClient".equals(doc.getKind())))
                docs.add(doc);
        }
        return docs;
    }

    public Object getDocumentProcessingInfoObject(int docID) throws SDKException
    {
        InfoObject doc = repository().get(docID, userID());
        if (doc == null)
            throw new SDKException.InvalidObjectID(docID);
        PropertyBag bag = new PropertyBag();
        bag.add("SI_ID", Integer.valueOf(docID), 0);
        bag.add("SI_KIND", doc.getKind(), 0);
        bag.add("SI_PROCESSINFO", ((PropertyBag) getDocumentProcessingInfo(docID)).copy(), 0);
        return Kinds.create(repository(), userID(), doc.table(), bag);
    }

    public int getGlobalDeliveryRuleDocID() { return m_bag.getInt("SI_GLOBAL_DELIVERY_RULE_DOC_OBJECT_ID"); }
    public void setGlobalDeliveryRuleDocID(int id) { m_bag.setProperty("SI_GLOBAL_DELIVERY_RULE_DOC_OBJECT_ID", Integer.valueOf(id)); }
    public String getGlobalDeliveryRuleExpression() { return m_bag.getString("SI_GLOBAL_DELIVERY_RULE_EXPRESSION"); }
    public void setGlobalDeliveryRuleExpression(String e) { m_bag.setProperty("SI_GLOBAL_DELIVERY_RULE_EXPRESSION", e); }
    public void setGlobalDeliverIfAlertIsTrue(boolean b) { m_bag.setProperty("SI_GLOBAL_DELIVER_IF_ALERT_IS_TRUE", Boolean.valueOf(b)); }

    /** What the server keeps on every publication: a recipient-reading handler with one handler info, a profile target per document. */
    void keepDefaults()
    {
        IPublicationEventHandlers handlers = getPublicationEventHandlers();
        if (handlers.getPublicationEventHandler(PropertyIDs.SI_ON_READ_RECIPIENTS) == null)
            handlers.addPublicationEventHandler(PropertyIDs.SI_ON_READ_RECIPIENTS).add();
        IPublicationDocumentProfileTargets targets = getPublicationDocumentProfileTargets();
        for (Object id : getDocuments())
            if (targets.getDocumentProfileTarget(((Number) id).intValue()) == null)
                targets.add(((Number) id).intValue());
    }

    public Collection getProfiles() { return new PropertyArrayHelper(BagList.array(m_bag, "SI_PUBLICATION_PROFILES"), CePropertyID.SI_TOTAL); }
    public IPublicationDocumentProfileTargets getPublicationDocumentProfileTargets() { return new PublicationPersonalization.ProfileTargets(BagList.array(m_bag, "SI_PUBLICATION_DOCUMENTPROFILE_TARGETS")); }
    public IPublicationEventHandlers getPublicationEventHandlers() { return new PublicationPersonalization.EventHandlers(subBag(m_bag, "SI_PUBLICATION_EVENT_HANDLERS")); }
    public IPublicationDynaRecipientProfileValueMappings getDynamicRecipientsProfileValueMappings() { return new PublicationPersonalization.ProfileValueMappings(subBag(m_bag, "SI_DYNAMIC_RECIPIENTS_PROFILE_VALUE_MAPPINGS")); }
    public IPublicationDynamicRecipients getDynamicRecipients() { return new PublicationPersonalization.Recipients(BagList.array(m_bag, "SI_DYNAMIC_RECIPIENTS")); }
    public IPublicationDynamicRecipients getExcludedDynamicRecipients() { return new PublicationPersonalization.Recipients(BagList.array(m_bag, "SI_EXCLUDED_DYNAMIC_RECIPIENTS")); }
    public IPublicationDynamicRecipients getDynamicRecipientsReRun() { return new PublicationPersonalization.Recipients(BagList.array(m_bag, "SI_DYNAMIC_RECIPIENTS_RERUN")); }
    public void setDynamicRecipientsReRunAll(boolean all) { m_bag.setProperty("SI_DYNAMIC_RECIPIENTS_RERUN_ALL", Boolean.valueOf(all)); }
}
