// Stand-in for the platform SDK's publication: the documents it sends, each with the processing
// info (formats, prompts) it has within the publication, and its delivery rules.
package com.torvevia.sdk.plugin.desktop.publication;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationDynamicRecipients;
import com.crystaldecisions.sdk.properties.IProperties;

import java.util.Collection;

public interface IPublication extends IInfoObject
{
    /** The documents' ids (live, of Integer). */
    Collection getDocuments();
    /** The document's processing info within the publication (empty when none is stored). */
    IProperties getDocumentProcessingInfo(int docID) throws SDKException;
    /** Stores a copy of the processing info as the document's within the publication. */
    void setDocumentProcessingInfo(int docID, String kind, IProperties processingInfo) throws SDKException;
    /** The documents that run when the publication runs (Webi and FullClient ones), in order. */
    Collection getSchedulableDocuments();
    /**
     * A scratch object of the document's kind and id whose processing info is a copy of the
     * document's within the publication (an IInfoObject and an IProcessingPublicationInfo).
     */
    Object getDocumentProcessingInfoObject(int docID) throws SDKException;
    int getGlobalDeliveryRuleDocID();
    void setGlobalDeliveryRuleDocID(int id);
    String getGlobalDeliveryRuleExpression();
    void setGlobalDeliveryRuleExpression(String expression);
    void setGlobalDeliverIfAlertIsTrue(boolean deliver);
    /** The profiles' ids (live, of Integer). */
    Collection getProfiles();
    IPublicationDocumentProfileTargets getPublicationDocumentProfileTargets() throws SDKException;
    IPublicationEventHandlers getPublicationEventHandlers();
    IPublicationDynaRecipientProfileValueMappings getDynamicRecipientsProfileValueMappings() throws SDKException;
    IPublicationDynamicRecipients getDynamicRecipients();
    IPublicationDynamicRecipients getExcludedDynamicRecipients();
    IPublicationDynamicRecipients getDynamicRecipientsReRun();
    void setDynamicRecipientsReRunAll(boolean all);
}
