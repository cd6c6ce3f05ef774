// Stand-in for the platform SDK's output format of a document: the format number of the source
// document's kind and the parts (reports) of the document it covers.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IFormatInfo
{
    int getFormat();
    void setFormat(String kind, int format);
    void setSourceDocumentKind(String kind);
    IDocumentObjects getSelectedDocumentObjects();
}
