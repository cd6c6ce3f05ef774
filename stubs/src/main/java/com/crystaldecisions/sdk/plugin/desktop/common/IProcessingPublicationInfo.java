// Stand-in for the platform SDK's processing info of a document in a publication: its delivery
// rule (kept in the document's SI_PROCESSINFO).
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IProcessingPublicationInfo
{
    IFormatInfos getFormatInfos();
    String getDeliveryRuleExpression();
    void setDeliveryRuleExpression(String expression);
    void setDeliverIfAlertIsTrue(boolean deliver);
}
