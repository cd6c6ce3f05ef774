// Stand-in for the platform SDK's mapping of a provider column to a document variable.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IDynamicRecipientVariableMapping
{
    int getIndex();
    String getVariableName();
    int getProviderColumnIndex();
    void setMultilingualVariableID(String id);
}
