// Stand-in for the platform SDK's repository service.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.properties.IProperties;

public interface IInfoStore
{
    IInfoObjects query(String query) throws SDKException;
    void commit(IInfoObjects objects) throws SDKException;
    IInfoObjects newInfoObjectCollection();
    IProperties newPropertyCollection();
    IPluginMgr getPluginMgr() throws SDKException;
    int getSessionFolderID() throws SDKException;
}
