// Stand-in for the platform SDK's profile target of one document: the profiles it is
// personalized by, as variable mappings.
package com.torvevia.sdk.plugin.desktop.publication;

import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationDocumentVariableMappings;

public interface IPublicationDocumentProfileTarget
{
    void setSourceDocumentID(int id);
    IPublicationDocumentVariableMappings getVariableMappings();
}
