// Stand-in for the platform SDK's client action object: where the portal finds an action.
package com.torvevia.sdk.plugin.desktop.clientaction;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IClientAction extends IInfoObject, IClientActionCore
{
    String getContextPath();
    String getUrl();
    String getHelpUrl();
    String getType();
}
