// Stand-in for the platform SDK's file list of an object (SI_FILES).
package com.crystaldecisions.sdk.occa.infostore;

import java.util.List;

public interface IFiles extends List
{
    /** Adds a file to upload: its local name and its name in the repository. */
    void addFile(String localName, Object content, Object mimeType, String destName, Object type, boolean overwrite);
}
