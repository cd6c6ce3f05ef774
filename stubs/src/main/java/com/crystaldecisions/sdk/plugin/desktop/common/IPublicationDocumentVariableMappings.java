// Stand-in for the platform SDK's variable mappings of a document profile target (live, of
// IPublicationDocumentVariableMapping).
package com.crystaldecisions.sdk.plugin.desktop.common;

import java.util.Collection;

public interface IPublicationDocumentVariableMappings extends Collection
{
    /** Appends an empty mapping. */
    IPublicationDocumentVariableMapping add();
}
