// Stand-in for the platform SDK's plugin manager.
package com.crystaldecisions.sdk.occa.pluginmgr;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IPluginMgr
{
    /** The plugin of a prog id ("CrystalEnterprise.DeltaStore") or a kind ("Universe"). */
    IPluginInfo getPluginInfo(String progIdOrKind) throws SDKException;
}
