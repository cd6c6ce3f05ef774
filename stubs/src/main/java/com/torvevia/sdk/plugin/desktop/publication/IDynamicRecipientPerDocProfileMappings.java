// Stand-in for the platform SDK's per-document mappings of dynamic recipients (live, of
// IDynamicRecipientPerDocProfileMapping).
package com.torvevia.sdk.plugin.desktop.publication;

import java.util.Collection;

public interface IDynamicRecipientPerDocProfileMappings extends Collection
{
    /** The mapping of the source document, or null. */
    IDynamicRecipientPerDocProfileMapping find(int sourceDocumentID);
    /** Appends an empty mapping. */
    IDynamicRecipientPerDocProfileMapping add();
}
