// Part of the stand-in for the platform's repository server: a publication's dynamic recipients
// and personalization, as views over its bag.
// - SI_DYNAMIC_RECIPIENTS, SI_EXCLUDED_DYNAMIC_RECIPIENTS, SI_DYNAMIC_RECIPIENTS_RERUN: arrays of
//   recipient ids; SI_DYNAMIC_RECIPIENTS_RERUN_ALL: rerun for every recipient.
// - SI_PUBLICATION_EVENT_HANDLERS: per event, under the event's property name (such as
//   SI_ON_READ_RECIPIENTS), an array of handlers: SI_PLUGIN_CLASS_NAME, SI_DYNAMIC_DATA_DOCUMENT_ID,
//   SI_SOURCE_NAME, SI_GENERIC_PARAMETER.
// - SI_DYNAMIC_RECIPIENTS_PROFILE_VALUE_MAPPINGS: the provider columns of the recipient's id
//   (SI_NAME), full name (SI_FULL_NAME) and email (SI_EMAIL_ADDRESS); SI_PROVIDER_COLUMNS, an array
//   of SI_INDEX and SI_NAME; SI_PER_DOC_MAPPINGS, an array of SI_SOURCE_DOCUMENT_ID and
//   SI_VARIABLE_MAPPINGS (an array of SI_INDEX, SI_VARIABLE_NAME, SI_PROVIDER_COLUMN_INDEX,
//   SI_MULTILINGUAL_VARIABLE_ID).
// - SI_PUBLICATION_DOCUMENTPROFILE_TARGETS: an array of SI_DOCUMENT_ID, SI_SOURCE_DOCUMENT_ID and
//   SI_VARIABLE_MAPPINGS (an array of SI_PROFILE_ID, SI_VARIABLE_NAME (absent: the whole document),
//   SI_MULTILINGUAL_VARIABLE_ID, SI_MULTILINGUAL_UNIVERSE_CUID).
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyArrayHelper;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.plugin.desktop.common.IDynamicRecipientVariableMapping;
import com.crystaldecisions.sdk.plugin.desktop.common.IDynamicRecipientVariableMappings;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationDocumentVariableMapping;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationDocumentVariableMappings;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationDynamicRecipients;
import com.torvevia.sdk.plugin.desktop.publication.IDynamicRecipientPerDocProfileMapping;
import com.torvevia.sdk.plugin.desktop.publication.IDynamicRecipientPerDocProfileMappings;
import com.torvevia.sdk.plugin.desktop.publication.IDynamicRecipientProviderColumns;
import com.torvevia.sdk.plugin.desktop.publication.IPublicationDocumentProfileTarget;
import com.torvevia.sdk.plugin.desktop.publication.IPublicationDocumentProfileTargets;
import com.torvevia.sdk.plugin.desktop.publication.IPublicationDynaRecipientProfileValueMappings;
import com.torvevia.sdk.plugin.desktop.publication.IPublicationEventHandler;
import com.torvevia.sdk.plugin.desktop.publication.IPublicationEventHandlerInfo;
import com.torvevia.sdk.plugin.desktop.publication.IPublicationEventHandlers;
import com.torvevia.sdk.plugin.desktop.publication.internal.DynamicRecipientProviderColumn;

import java.io.Serializable;
import java.util.function.Function;

final class PublicationPersonalization
{
    private PublicationPersonalization() {}

    /** A view of one bag; views of the same bag are equal. */
    static class View implements Serializable
    {
        private static final long serialVersionUID = 1L;
        final PropertyBag m_bag;

        View(PropertyBag bag) { m_bag = bag; }

        /** Sets the entry; null removes it. */
        void set(String name, Object value)
        {
            if (value == null)
                m_bag.remove(name);
            else
                m_bag.setProperty(name, value);
        }

        public boolean equals(Object o) { return o instanceof View && ((View) o).m_bag == m_bag; }
        public int hashCode() { return System.identityHashCode(m_bag); }
    }

    static class Recipients extends PropertyArrayHelper implements IPublicationDynamicRecipients
    {
        Recipients(PropertyBag array) { super(array, CePropertyID.SI_TOTAL); }
    }

    static class EventHandlers extends View implements IPublicationEventHandlers
    {
        private static final long serialVersionUID = 1L;

        EventHandlers(PropertyBag bag) { super(bag); }

        public IPublicationEventHandler getPublicationEventHandler(int eventID)
        {
            PropertyBag handlers = m_bag.getPropertyBag(Integer.valueOf(eventID));
            return handlers == null ? null : new EventHandler(handlers);
        }

        public IPublicationEventHandler addPublicationEventHandler(int eventID)
        {
            return new EventHandler(BagList.array(m_bag, CePropertyID.idToName(eventID)));
        }
    }

    static class EventHandler extends BagList<HandlerInfo> implements IPublicationEventHandler
    {
        EventHandler(PropertyBag array) { super(array, HandlerInfo::new); }

        public Object add() { return addNew(new PropertyBag()); }
    }

    static class HandlerInfo extends View implements IPublicationEventHandlerInfo
    {
        private static final long serialVersionUID = 1L;

        HandlerInfo(PropertyBag bag) { super(bag); }

        public String getPluginClassName() { return m_bag.getString("SI_PLUGIN_CLASS_NAME"); }
        public void setPluginClassName(String name) { set("SI_PLUGIN_CLASS_NAME", name); }
        public int getDynamicDataDocumentID() { return m_bag.getInt("SI_DYNAMIC_DATA_DOCUMENT_ID"); }
        public void setDynamicDataDocumentID(int id) { set("SI_DYNAMIC_DATA_DOCUMENT_ID", Integer.valueOf(id)); }
        public String getSourceName() { return m_bag.getString("SI_SOURCE_NAME"); }
        public void setSourceName(String name) { set("SI_SOURCE_NAME", name); }
        public void setGenericParameter(String parameter) { set("SI_GENERIC_PARAMETER", parameter); }
    }

    static class ProfileValueMappings extends View implements IPublicationDynaRecipientProfileValueMappings
    {
        private static final long serialVersionUID = 1L;

        ProfileValueMappings(PropertyBag bag) { super(bag); }

        public String getName() { return m_bag.getString("SI_NAME"); }
        public void setName(String column) { set("SI_NAME", column); }
        public String getFullName() { return m_bag.getString("SI_FULL_NAME"); }
        public void setFullName(String column) { set("SI_FULL_NAME", column); }
        public String getEmailAddress() { return m_bag.getString("SI_EMAIL_ADDRESS"); }
        public void setEmailAddress(String column) { set("SI_EMAIL_ADDRESS", column); }
        public IDynamicRecipientProviderColumns getProviderColumns() { return new ProviderColumns(BagList.array(m_bag, "SI_PROVIDER_COLUMNS")); }
        public IDynamicRecipientPerDocProfileMappings getPerDocProfileValueMappings() { return new PerDocMappings(BagList.array(m_bag, "SI_PER_DOC_MAPPINGS")); }
    }

    static class ProviderColumns extends BagList implements IDynamicRecipientProviderColumns
    {
        ProviderColumns(PropertyBag array) { super(array, (Function<PropertyBag, DynamicRecipientProviderColumn>) DynamicRecipientProviderColumn::new); }

        public void addProviderColumn(int index, String name)
        {
            PropertyBag column = new PropertyBag();
            column.add("SI_INDEX", Integer.valueOf(index), 0);
            column.add("SI_NAME", name, 0);
            addNew(column);
        }
    }

    static class PerDocMappings extends BagList implements IDynamicRecipientPerDocProfileMappings
    {
        PerDocMappings(PropertyBag array) { super(array, (Function<PropertyBag, PerDocMapping>) PerDocMapping::new); }

        public IDynamicRecipientPerDocProfileMapping find(int sourceDocumentID)
        {
            for (Object m : this)
                if (((PerDocMapping) m).m_bag.getInt("SI_SOURCE_DOCUMENT_ID") == sourceDocumentID)
                    return (PerDocMapping) m;
            return null;
        }

        public IDynamicRecipientPerDocProfileMapping add() { return (PerDocMapping) addNew(new PropertyBag()); }
    }

    static class PerDocMapping extends View implements IDynamicRecipientPerDocProfileMapping
    {
        private static final long serialVersionUID = 1L;

        PerDocMapping(PropertyBag bag) { super(bag); }

        public void setSourceDocumentID(int id) { set("SI_SOURCE_DOCUMENT_ID", Integer.valueOf(id)); }
        public IDynamicRecipientVariableMappings getDynamicRecipientVariableMappings() { return new RecipientVariableMappings(BagList.array(m_bag, "SI_VARIABLE_MAPPINGS")); }
    }

    static class RecipientVariableMappings extends BagList implements IDynamicRecipientVariableMappings
    {
        RecipientVariableMappings(PropertyBag array) { super(array, (Function<PropertyBag, RecipientVariableMapping>) RecipientVariableMapping::new); }

        public void addVariableMapping(int index, String variableName, int providerColumnIndex)
        {
            RecipientVariableMapping m = (RecipientVariableMapping) addNew(new PropertyBag());
            m.set("SI_INDEX", Integer.valueOf(index));
            m.set("SI_VARIABLE_NAME", variableName);
            m.set("SI_PROVIDER_COLUMN_INDEX", Integer.valueOf(providerColumnIndex));
        }
    }

    static class RecipientVariableMapping extends View implements IDynamicRecipientVariableMapping
    {
        private static final long serialVersionUID = 1L;

        RecipientVariableMapping(PropertyBag bag) { super(bag); }

        public int getIndex() { return m_bag.getInt("SI_INDEX"); }
        public String getVariableName() { return m_bag.getString("SI_VARIABLE_NAME"); }
        public int getProviderColumnIndex() { return m_bag.getInt("SI_PROVIDER_COLUMN_INDEX"); }
        public void setMultilingualVariableID(String id) { set("SI_MULTILINGUAL_VARIABLE_ID", id); }
    }

    static class ProfileTargets extends BagList<ProfileTarget> implements IPublicationDocumentProfileTargets
    {
        ProfileTargets(PropertyBag array) { super(array, ProfileTarget::new); }

        public IPublicationDocumentProfileTarget getDocumentProfileTarget(int documentID)
        {
            for (ProfileTarget t : this)
                if (t.m_bag.getInt("SI_DOCUMENT_ID") == documentID)
                    return t;
            return null;
        }

        public IPublicationDocumentProfileTarget add(int documentID)
        {
            ProfileTarget t = addNew(new PropertyBag());
            t.set("SI_DOCUMENT_ID", Integer.valueOf(documentID));
            return t;
        }
    }

    static class ProfileTarget extends View implements IPublicationDocumentProfileTarget
    {
        private static final long serialVersionUID = 1L;

        ProfileTarget(PropertyBag bag) { super(bag); }

        public void setSourceDocumentID(int id) { set("SI_SOURCE_DOCUMENT_ID", Integer.valueOf(id)); }
        public IPublicationDocumentVariableMappings getVariableMappings() { return new DocumentVariableMappings(BagList.array(m_bag, "SI_VARIABLE_MAPPINGS")); }
    }

    static class DocumentVariableMappings extends BagList implements IPublicationDocumentVariableMappings
    {
        DocumentVariableMappings(PropertyBag array) { super(array, (Function<PropertyBag, DocumentVariableMapping>) DocumentVariableMapping::new); }

        public IPublicationDocumentVariableMapping add() { return (DocumentVariableMapping) addNew(new PropertyBag()); }
    }

    static class DocumentVariableMapping extends View implements IPublicationDocumentVariableMapping
    {
        private static final long serialVersionUID = 1L;

        DocumentVariableMapping(PropertyBag bag) { super(bag); }

        public int getProfileID() { return m_bag.getInt("SI_PROFILE_ID"); }
        public void setProfileID(int id) { set("SI_PROFILE_ID", Integer.valueOf(id)); }
        public String getVariableName() { return m_bag.getString("SI_VARIABLE_NAME"); }
        public void setVariableName(String name) { set("SI_VARIABLE_NAME", name); }
        public void setMultilingualVariableID(String id) { set("SI_MULTILINGUAL_VARIABLE_ID", id); }
        public void setMultilingualUniverseCUID(String cuid) { set("SI_MULTILINGUAL_UNIVERSE_CUID", cuid); }
    }
}
