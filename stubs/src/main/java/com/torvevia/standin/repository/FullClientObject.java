// Part of the stand-in for the platform's repository server: a FullClient document, which is its
// own FullClient processing info (SI_PROCESSINFO holds SI_FULLCLIENT_PROMPTS). Its server groups:
// processing SI_MACHINE_R21_PROC_CHOICE / SI_MACHINE_R21_PROC, cache SI_MACHINECHOICE / SI_MACHINE;
// report sharing in SI_PROCESSINFO: SI_SHARE_SETTINGS, SI_SHARE, SI_RFSH_HITS_DB, SI_SHARE_INTERVAL;
// in a publication, its delivery rule SI_PROCESSINFO.SI_DELIVERY_RULE_EXPRESSION.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.plugin.desktop.common.IProcessingPublicationInfo;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClient;
import com.torvevia.sdk.plugin.desktop.universe.IUniverseReference;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientProcessingInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class FullClientObject extends InfoObject implements IFullClientProcessingInfo, IFullClient, IUniverseReference, IProcessingPublicationInfo
{
    private static final long serialVersionUID = 1L;

    FullClientObject(Repository r, int user, String table, PropertyBag bag) { super(r, user, table, bag); }

    private ProcessingInfo info() { return new ProcessingInfo(this, subBag(m_bag, "SI_PROCESSINFO")); }

    public boolean hasPrompts() { return info().hasPrompts(); }
    public List getPrompts() { return info().getPrompts(); }

    private PropertyBag processInfo() { return subBag(m_bag, "SI_PROCESSINFO"); }

    public int getProcessingServerGroupChoice() throws SDKException { return holding(m_bag, "SI_MACHINE_R21_PROC_CHOICE").getInt("SI_MACHINE_R21_PROC_CHOICE"); }
    public int getProcessingServerGroup() { return m_bag.getInt("SI_MACHINE_R21_PROC"); }
    public void setProcessingServerGroupChoice(int choice) { m_bag.setProperty("SI_MACHINE_R21_PROC_CHOICE", Integer.valueOf(choice)); }
    public void setProcessingServerGroup(int group) { m_bag.setProperty("SI_MACHINE_R21_PROC", Integer.valueOf(group)); }
    public int getCacheServerGroupChoice() throws SDKException { return holding(m_bag, "SI_MACHINECHOICE").getInt("SI_MACHINECHOICE"); }
    public int getCacheServerGroup() { return m_bag.getInt("SI_MACHINE"); }
    public void setCacheServerGroupChoice(int choice) { m_bag.setProperty("SI_MACHINECHOICE", Integer.valueOf(choice)); }
    public void setCacheServerGroup(int group) { m_bag.setProperty("SI_MACHINE", Integer.valueOf(group)); }

    public boolean isViewingUseReportSharingSettings() { return processInfo().getBoolean("SI_SHARE_SETTINGS"); }
    public void setViewingUseReportSharingSettings(boolean use) { processInfo().setProperty("SI_SHARE_SETTINGS", Boolean.valueOf(use)); }
    public boolean isViewingShareReport() throws SDKException { return holding(processInfo(), "SI_SHARE").getBoolean("SI_SHARE"); }
    public void setViewingShareReport(boolean share) { processInfo().setProperty("SI_SHARE", Boolean.valueOf(share)); }
    public boolean isViewingShareHitDBOnRefresh() throws SDKException { return holding(processInfo(), "SI_RFSH_HITS_DB").getBoolean("SI_RFSH_HITS_DB"); }
    public void setViewingShareHitDBOnRefresh(boolean hit) { processInfo().setProperty("SI_RFSH_HITS_DB", Boolean.valueOf(hit)); }
    public int getViewingShareInterval() throws SDKException { return holding(processInfo(), "SI_SHARE_INTERVAL").getInt("SI_SHARE_INTERVAL"); }
    public void setViewingShareInterval(int interval) { processInfo().setProperty("SI_SHARE_INTERVAL", Integer.valueOf(interval)); }

    public String getDeliveryRuleExpression() { return processInfo().getString("SI_DELIVERY_RULE_EXPRESSION"); }
    public void setDeliveryRuleExpression(String expression) { processInfo().setProperty("SI_DELIVERY_RULE_EXPRESSION", expression); }
    public void setDeliverIfAlertIsTrue(boolean deliver) { processInfo().setProperty("SI_DELIVER_IF_ALERT_IS_TRUE", Boolean.valueOf(deliver)); }

    public Set getReferencedUniverses() { return UniverseObject.referencedUniverses(this); }

    /** The FullClient processing info kept in a processing-info bag. */
    public static class ProcessingInfo implements IFullClientProcessingInfo, Serializable
    {
        private static final long serialVersionUID = 1L;
        protected final InfoObject m_owner;
        protected final PropertyBag m_info;

        public ProcessingInfo(InfoObject owner, PropertyBag info)
        {
            m_owner = owner;
            m_info = info;
        }

        public boolean hasPrompts()
        {
            PropertyBag prompts = m_info.getPropertyBag("SI_FULLCLIENT_PROMPTS");
            return prompts != null && prompts.arraySize() > 0;
        }

        public List getPrompts() { return new BagList<Prompt>(BagList.array(m_info, "SI_FULLCLIENT_PROMPTS"), Prompt::new); }
    }
}
