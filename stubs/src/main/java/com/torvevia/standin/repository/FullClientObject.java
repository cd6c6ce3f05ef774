// Part of the stand-in for the platform's repository server: a FullClient document, which is its
// own FullClient processing info (SI_PROCESSINFO holds SI_FULLCLIENT_PROMPTS, the precache flags
// SI_PRECACHE_XLS / _HTML / _PDF, the SI_PRINTER_OPTIONS bag, the scheduled format's SI_FORMAT_INFO
// bag and SI_FORMAT_INFOS, see FormatInfos). Its server groups:
// processing SI_MACHINE_R21_PROC_CHOICE / SI_MACHINE_R21_PROC, cache SI_MACHINECHOICE / SI_MACHINE;
// report sharing in SI_PROCESSINFO: SI_SHARE_SETTINGS, SI_SHARE, SI_RFSH_HITS_DB, SI_SHARE_INTERVAL;
// in a publication, its delivery rule SI_PROCESSINFO.SI_DELIVERY_RULE_EXPRESSION.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfos;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClient;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientBase;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientFormatOptions;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrinterOptions;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.plugin.desktop.common.IProcessingPublicationInfo;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClient;
import com.torvevia.sdk.plugin.desktop.universe.IUniverseReference;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientProcessingInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class FullClientObject extends InfoObject implements IFullClientProcessingInfo, IFullClientBase, IFullClient, IUniverseReference, IProcessingPublicationInfo
{
    private static final long serialVersionUID = 1L;

    FullClientObject(Repository r, int user, String table, PropertyBag bag) { super(r, user, table, bag); }

    private ProcessingInfo info() { return new ProcessingInfo(this, subBag(m_bag, "SI_PROCESSINFO")); }

    public boolean hasPrompts() { return info().hasPrompts(); }
    public List getPrompts() { return info().getPrompts(); }
    public IFullClientPrinterOptions getFullClientPrinterOptions() { return info().getFullClientPrinterOptions(); }
    public boolean isPreCacheXLSEnabled() { return info().isPreCacheXLSEnabled(); }
    public void setPreCacheXLSEnabled(boolean b) { info().setPreCacheXLSEnabled(b); }
    public boolean isPreCacheHTMLEnabled() { return info().isPreCacheHTMLEnabled(); }
    public void setPreCacheHTMLEnabled(boolean b) { info().setPreCacheHTMLEnabled(b); }
    public boolean isPreCachePDFEnabled() { return info().isPreCachePDFEnabled(); }
    public void setPreCachePDFEnabled(boolean b) { info().setPreCachePDFEnabled(b); }
    public IFormatInfos getFormatInfos() { return info().getFormatInfos(); }
    public IFullClientFormatOptions getFullClientFormatOptions() { return info().getFullClientFormatOptions(); }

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

    public String getDeliveryRuleExpression() { return info().getDeliveryRuleExpression(); }
    public void setDeliveryRuleExpression(String expression) { info().setDeliveryRuleExpression(expression); }
    public void setDeliverIfAlertIsTrue(boolean deliver) { info().setDeliverIfAlertIsTrue(deliver); }

    public Set getReferencedUniverses() { return UniverseObject.referencedUniverses(this); }

    /** The FullClient processing info kept in a processing-info bag. */
    public static class ProcessingInfo extends PublicationInfo implements IFullClientProcessingInfo, IFullClientBase
    {
        private static final long serialVersionUID = 1L;

        public ProcessingInfo(InfoObject owner, PropertyBag info) { super(owner, info); }

        public boolean hasPrompts()
        {
            PropertyBag prompts = m_info.getPropertyBag("SI_FULLCLIENT_PROMPTS");
            return prompts != null && prompts.arraySize() > 0;
        }

        public List getPrompts() { return new StoredPrompts(BagList.array(m_info, "SI_FULLCLIENT_PROMPTS")); }

        public IFullClientPrinterOptions getFullClientPrinterOptions() { return new PrinterOptions(m_owner.subBag(m_info, "SI_PRINTER_OPTIONS")); }

        public boolean isPreCacheXLSEnabled() { return m_info.getBoolean("SI_PRECACHE_XLS"); }
        public void setPreCacheXLSEnabled(boolean b) { m_info.setProperty("SI_PRECACHE_XLS", Boolean.valueOf(b)); }
        public boolean isPreCacheHTMLEnabled() { return m_info.getBoolean("SI_PRECACHE_HTML"); }
        public void setPreCacheHTMLEnabled(boolean b) { m_info.setProperty("SI_PRECACHE_HTML", Boolean.valueOf(b)); }
        public boolean isPreCachePDFEnabled() { return m_info.getBoolean("SI_PRECACHE_PDF"); }
        public void setPreCachePDFEnabled(boolean b) { m_info.setProperty("SI_PRECACHE_PDF", Boolean.valueOf(b)); }

        /** The format is SI_FORMAT of the SI_FORMAT_INFO bag, 0 (FullClient) when unset. */
        public IFullClientFormatOptions getFullClientFormatOptions()
        {
            final PropertyBag format = m_owner.subBag(m_info, "SI_FORMAT_INFO");
            return new IFullClientFormatOptions()
            {
                public int getFormat() { return format.getInt("SI_FORMAT"); }
                public void setFormat(int f) { format.setProperty("SI_FORMAT", Integer.valueOf(f)); }
            };
        }
    }

    /** SI_PRINTER_OPTIONS: absent entries read as false, 0 or "". */
    static class PrinterOptions implements IFullClientPrinterOptions, Serializable
    {
        private static final long serialVersionUID = 1L;
        private final PropertyBag m_bag;

        PrinterOptions(PropertyBag bag) { m_bag = bag; }

        private void set(String name, Object value) { m_bag.setProperty(name, value); }

        public boolean isEnabled() { return m_bag.getBoolean("SI_ENABLED"); }
        public void setEnabled(boolean b) { set("SI_ENABLED", Boolean.valueOf(b)); }
        public String getPrinterName() { String n = m_bag.getString("SI_PRINTER_NAME"); return n == null ? "" : n; }
        public void setPrinterName(String name) { set("SI_PRINTER_NAME", name); }
        public int getCopies() { return m_bag.getInt("SI_COPIES"); }
        public void setCopies(int n) { set("SI_COPIES", Integer.valueOf(n)); }
        public int getFromPage() { return m_bag.getInt("SI_FROM_PAGE"); }
        public void setFromPage(int n) { set("SI_FROM_PAGE", Integer.valueOf(n)); }
        public int getToPage() { return m_bag.getInt("SI_TO_PAGE"); }
        public void setToPage(int n) { set("SI_TO_PAGE", Integer.valueOf(n)); }
        public int getPageLayout() { return m_bag.getInt("SI_PAGE_LAYOUT"); }
        public void setPageLayout(int n) { set("SI_PAGE_LAYOUT", Integer.valueOf(n)); }
        public boolean isLandscapeMode() { return m_bag.getBoolean("SI_LANDSCAPE"); }
        public void setLandscapeMode(boolean b) { set("SI_LANDSCAPE", Boolean.valueOf(b)); }
        public int getPageSize() { return m_bag.getInt("SI_PAGE_SIZE"); }
        public void setPageSize(int n) { set("SI_PAGE_SIZE", Integer.valueOf(n)); }
        public short getPageWidth() { return (short) m_bag.getInt("SI_PAGE_WIDTH"); }
        public void setPageWidth(short n) { set("SI_PAGE_WIDTH", Integer.valueOf(n)); }
        public short getPageHeight() { return (short) m_bag.getInt("SI_PAGE_HEIGHT"); }
        public void setPageHeight(short n) { set("SI_PAGE_HEIGHT", Integer.valueOf(n)); }
        public int getPrintCollationType() { return m_bag.getInt("SI_COLLATION_TYPE"); }
        public void setPrintCollationType(int n) { set("SI_COLLATION_TYPE", Integer.valueOf(n)); }
    }
}
