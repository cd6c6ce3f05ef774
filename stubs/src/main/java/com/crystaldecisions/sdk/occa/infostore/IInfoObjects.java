// Stand-in for the platform SDK's object collection: a List of IInfoObject that commits as a whole.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

import java.util.List;

public interface IInfoObjects extends List
{
    /** A new object of the plugin's kind, with an ID at once. */
    IInfoObject add(IPluginInfo plugin) throws SDKException;
    /** A new scratch object of the given kind ("Webi", "FullClient", ...). */
    IInfoObject add(String kind) throws SDKException;
    /** Appends a copy of the object, n times, and returns the last copy. */
    IInfoObject copy(IInfoObject obj, int n) throws SDKException;
    int getResultSize();
    void delete(IInfoObject obj);
}
