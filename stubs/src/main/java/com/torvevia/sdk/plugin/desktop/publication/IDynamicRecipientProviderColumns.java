// Stand-in for the platform SDK's columns of a recipient provider (live, of
// DynamicRecipientProviderColumn).
package com.torvevia.sdk.plugin.desktop.publication;

import java.util.Collection;

public interface IDynamicRecipientProviderColumns extends Collection
{
    void addProviderColumn(int index, String name);
}
