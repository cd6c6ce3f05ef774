// Part of the stand-in for the platform's repository server: a Webi document, which is its own
// Webi processing info (SI_PROCESSINFO holds SI_PRECACHE_TYPES, SI_WEBI_PROMPTS, SI_FORMAT_INFO and
// SI_FORMAT_INFOS, see FormatInfos, and the prompt values' input locale SI_USER_INPUT_LOCALE). Its viewing
// server group is SI_MACHINECHOICE and SI_MACHINE; the universes it uses, see UniverseObject.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;
import com.torvevia.sdk.plugin.desktop.universe.IUniverseReference;
import com.torvevia.sdk.plugin.desktop.webi.IPrecacheType;
import com.torvevia.sdk.plugin.desktop.webi.IPrecacheTypes;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfos;
import com.torvevia.sdk.plugin.desktop.webi.IWebi;
import com.torvevia.sdk.plugin.desktop.webi.IWebiFormatOptions;
import com.torvevia.sdk.plugin.desktop.webi.IWebiProcessingInfo;
import com.torvevia.sdk.plugin.desktop.webi.internal.IInternalWebIntelligenceProcessingInfo;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WebiObject extends InfoObject implements IWebi, IUniverseReference, IInternalWebIntelligenceProcessingInfo
{
    private static final long serialVersionUID = 1L;

    WebiObject(Repository r, int user, String table, PropertyBag bag) { super(r, user, table, bag); }

    private ProcessingInfo info() { return new ProcessingInfo(this, subBag(m_bag, "SI_PROCESSINFO")); }

    public IPrecacheTypes getPrecacheTypes() { return info().getPrecacheTypes(); }
    public boolean hasPrompts() { return info().hasPrompts(); }
    public List getPrompts() { return info().getPrompts(); }
    public List getPrompts(boolean create) { return info().getPrompts(create); }
    public void setUserInputLocaleName(String locale) { info().setUserInputLocaleName(locale); }
    /** The ids of the document's universes: its SI_UNIVERSE array. */
    public java.util.Set getUniverses() { return intSet("SI_UNIVERSE"); }
    public IFormatInfos getFormatInfos() { return info().getFormatInfos(); }
    public String getDeliveryRuleExpression() { return info().getDeliveryRuleExpression(); }
    public void setDeliveryRuleExpression(String expression) { info().setDeliveryRuleExpression(expression); }
    public void setDeliverIfAlertIsTrue(boolean deliver) { info().setDeliverIfAlertIsTrue(deliver); }
    public IWebiFormatOptions getWebiFormatOptions() { return info().getWebiFormatOptions(); }

    public int getViewingServerGroupChoice() throws SDKException { return holding(m_bag, "SI_MACHINECHOICE").getInt("SI_MACHINECHOICE"); }
    public int getViewingServerGroup() { return m_bag.getInt("SI_MACHINE"); }
    public void setViewingServerGroupChoice(int choice) { m_bag.setProperty("SI_MACHINECHOICE", Integer.valueOf(choice)); }
    public void setViewingServerGroup(int group) { m_bag.setProperty("SI_MACHINE", Integer.valueOf(group)); }

    public Set getReferencedUniverses() { return UniverseObject.referencedUniverses(this); }

    /** The Webi processing info kept in a processing-info bag. */
    public static class ProcessingInfo extends PublicationInfo implements IWebiProcessingInfo, IInternalWebIntelligenceProcessingInfo
    {
        private static final long serialVersionUID = 1L;

        public ProcessingInfo(InfoObject owner, PropertyBag info) { super(owner, info); }

        public IPrecacheTypes getPrecacheTypes() { return new PrecacheTypes(BagList.array(m_info, "SI_PRECACHE_TYPES")); }

        public boolean hasPrompts()
        {
            PropertyBag prompts = m_info.getPropertyBag("SI_WEBI_PROMPTS");
            return prompts != null && prompts.arraySize() > 0;
        }

        public List getPrompts() { return new StoredPrompts(BagList.array(m_info, "SI_WEBI_PROMPTS")); }

        public List getPrompts(boolean create) { return getPrompts(); }

        public void setUserInputLocaleName(String locale) { m_info.setProperty("SI_USER_INPUT_LOCALE", locale); }

        /** The format is SI_FORMAT of the SI_FORMAT_INFO bag, 0 (Webi) when unset. */
        public IWebiFormatOptions getWebiFormatOptions()
        {
            final PropertyBag format = m_owner.subBag(m_info, "SI_FORMAT_INFO");
            return new IWebiFormatOptions()
            {
                public int getFormat() { return format.getInt("SI_FORMAT"); }
                public void setFormat(int f) { format.setProperty("SI_FORMAT", Integer.valueOf(f)); }
            };
        }
    }

    /** SI_PRECACHE_TYPES: elements holding SI_OUTPUT_TYPE and the SI_LOCALES array. */
    static class PrecacheTypes extends AbstractCollection implements IPrecacheTypes
    {
        private final BagList<IPrecacheType> m_list;

        PrecacheTypes(PropertyBag array) { m_list = new BagList<IPrecacheType>(array, PrecacheType::new); }

        public IPrecacheType add(int outputType)
        {
            PropertyBag element = new PropertyBag();
            element.add("SI_OUTPUT_TYPE", Integer.valueOf(outputType), 0);
            BagList.array(element, "SI_LOCALES");
            return m_list.addNew(element);
        }

        public Iterator iterator() { return m_list.iterator(); }
        public int size() { return m_list.size(); }
        public void clear() { m_list.clear(); }
    }

    static class PrecacheType extends Prompt implements IPrecacheType
    {
        private static final long serialVersionUID = 1L;

        PrecacheType(PropertyBag bag) { super(bag); }

        public int getOutputType() { return m_bag.getInt("SI_OUTPUT_TYPE"); }
        public List getLocales() { return new com.crystaldecisions.celib.properties.PropertyArrayHelper(BagList.array(m_bag, "SI_LOCALES"), com.crystaldecisions.sdk.occa.infostore.CePropertyID.SI_TOTAL); }
    }
}
