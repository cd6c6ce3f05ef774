// Stand-in for the platform SDK's delta store: a temporary object holding the changes of an
// action sequence (one delta per object CUID), the sequence and the request's parameters.
package com.torvevia.sdk.plugin.desktop.deltastore;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IDeltaStore extends IInfoObject
{
    /** The delta stored under the key (a CUID or "newObjDelta"), or null. */
    String getStoredDelta(String key);
    void setDelta(String key, String delta);
}
