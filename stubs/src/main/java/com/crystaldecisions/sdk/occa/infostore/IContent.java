// Stand-in for the platform SDK's content object (a document or a publication).
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IContent extends IInfoObject
{
    /** The processing info of the given plugin kind ("Webi", "FullClient"), kept in this object's bag. */
    Object getPluginProcessingInterface(String kind) throws SDKException;
    String getMimeType();
    void writeContent(java.io.OutputStream out) throws java.io.IOException;
}
