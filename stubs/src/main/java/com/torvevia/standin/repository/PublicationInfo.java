// Part of the stand-in for the platform's repository server: what the Webi and FullClient
// processing infos share as a document's processing info in a publication: its output formats
// (see FormatInfos) and its delivery rule (SI_DELIVERY_RULE_EXPRESSION, SI_DELIVER_IF_ALERT_IS_TRUE).
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfos;
import com.crystaldecisions.sdk.plugin.desktop.common.IProcessingPublicationInfo;

import java.io.Serializable;

public abstract class PublicationInfo implements IProcessingPublicationInfo, Serializable
{
    private static final long serialVersionUID = 1L;
    protected final InfoObject m_owner;
    protected final PropertyBag m_info;

    protected PublicationInfo(InfoObject owner, PropertyBag info)
    {
        m_owner = owner;
        m_info = info;
    }

    public IFormatInfos getFormatInfos() { return new FormatInfos(m_info); }
    public String getDeliveryRuleExpression() { return m_info.getString("SI_DELIVERY_RULE_EXPRESSION"); }
    public void setDeliveryRuleExpression(String expression) { m_info.setProperty("SI_DELIVERY_RULE_EXPRESSION", expression); }
    public void setDeliverIfAlertIsTrue(boolean deliver) { m_info.setProperty("SI_DELIVER_IF_ALERT_IS_TRUE", Boolean.valueOf(deliver)); }
}
