// Stand-in for the platform SDK's variable mappings of one document's dynamic recipients: which
// provider column feeds which variable (live, of IDynamicRecipientVariableMapping).
package com.crystaldecisions.sdk.plugin.desktop.common;

import java.util.Collection;

public interface IDynamicRecipientVariableMappings extends Collection
{
    /** Appends a mapping of the variable to the provider column of that index. */
    void addVariableMapping(int index, String variableName, int providerColumnIndex);
}
