// Stand-in for the platform SDK's dynamic recipient mapping of one document.
package com.torvevia.sdk.plugin.desktop.publication;

import com.crystaldecisions.sdk.plugin.desktop.common.IDynamicRecipientVariableMappings;

public interface IDynamicRecipientPerDocProfileMapping
{
    void setSourceDocumentID(int id);
    IDynamicRecipientVariableMappings getDynamicRecipientVariableMappings();
}
