// Part of the stand-in for the platform's repository server: a FullClient document, which is its
// own FullClient processing info (SI_PROCESSINFO holds SI_FULLCLIENT_PROMPTS).
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientProcessingInfo;

import java.io.Serializable;
import java.util.List;

public class FullClientObject extends InfoObject implements IFullClientProcessingInfo
{
    private static final long serialVersionUID = 1L;

    FullClientObject(Repository r, int user, String table, PropertyBag bag) { super(r, user, table, bag); }

    private ProcessingInfo info() { return new ProcessingInfo(this, subBag(m_bag, "SI_PROCESSINFO")); }

    public boolean hasPrompts() { return info().hasPrompts(); }
    public List getPrompts() { return info().getPrompts(); }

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
