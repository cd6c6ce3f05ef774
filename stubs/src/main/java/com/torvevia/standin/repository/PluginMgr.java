// Part of the stand-in for the platform's repository server: the plugins are the object kinds.
package com.torvevia.standin.repository;

import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

import java.util.Locale;

public class PluginMgr implements IPluginMgr
{
    public IPluginInfo getPluginInfo(String progIdOrKind)
    {
        final String kind = progIdOrKind.startsWith("CrystalEnterprise.") ? progIdOrKind.substring("CrystalEnterprise.".length()) : progIdOrKind;
        return new IPluginInfo()
        {
            public String getProgID() { return "CrystalEnterprise." + kind; }
            public String getKind() { return kind; }
            /** A number of its own for each kind. */
            public short getType() { return (short) (Math.abs(kind.hashCode()) % 30000 + 1); }
            public String getName(Locale locale) { return kind; }
        };
    }
}
