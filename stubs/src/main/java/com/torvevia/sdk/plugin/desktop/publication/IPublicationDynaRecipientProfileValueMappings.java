// Stand-in for the platform SDK's mappings of a publication's dynamic recipients: the provider
// columns holding each recipient's id, full name and email, the provider's columns, and the
// per-document variable mappings.
package com.torvevia.sdk.plugin.desktop.publication;

public interface IPublicationDynaRecipientProfileValueMappings
{
    String getName();
    void setName(String column);
    String getFullName();
    void setFullName(String column);
    String getEmailAddress();
    void setEmailAddress(String column);
    IDynamicRecipientProviderColumns getProviderColumns();
    IDynamicRecipientPerDocProfileMappings getPerDocProfileValueMappings();
}
