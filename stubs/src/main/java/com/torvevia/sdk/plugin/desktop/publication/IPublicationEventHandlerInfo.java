// Stand-in for the platform SDK's handler of a publication event: the plugin class that reads the
// recipients and the document and source it reads them from.
package com.torvevia.sdk.plugin.desktop.publication;

public interface IPublicationEventHandlerInfo
{
    String getPluginClassName();
    void setPluginClassName(String className);
    int getDynamicDataDocumentID();
    void setDynamicDataDocumentID(int id);
    String getSourceName();
    void setSourceName(String name);
    void setGenericParameter(String parameter);
}
