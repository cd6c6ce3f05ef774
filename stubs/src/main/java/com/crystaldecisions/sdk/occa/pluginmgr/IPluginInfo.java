// Stand-in for the platform SDK's plugin description.
package com.crystaldecisions.sdk.occa.pluginmgr;

import java.util.Locale;

public interface IPluginInfo
{
    String getProgID();
    String getKind();
    short getType();
    String getName(Locale locale);
}
