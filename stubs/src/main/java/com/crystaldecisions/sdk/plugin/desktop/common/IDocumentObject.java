// Stand-in for the platform SDK's part of a document (a report), by its id.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IDocumentObject
{
    String getID();
    void setID(String id);
}
