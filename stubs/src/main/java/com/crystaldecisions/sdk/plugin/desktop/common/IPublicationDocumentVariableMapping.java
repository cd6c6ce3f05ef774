// Stand-in for the platform SDK's mapping of a profile to a document variable; without a variable
// name it targets the whole document.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IPublicationDocumentVariableMapping
{
    int getProfileID();
    void setProfileID(int id);
    /** Null for a mapping of the whole document. */
    String getVariableName();
    void setVariableName(String name);
    void setMultilingualVariableID(String id);
    void setMultilingualUniverseCUID(String cuid);
}
