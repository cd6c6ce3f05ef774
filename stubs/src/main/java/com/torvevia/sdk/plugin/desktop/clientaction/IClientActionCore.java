// Stand-in for the platform SDK's client action core: where an action's page is.
package com.torvevia.sdk.plugin.desktop.clientaction;

public interface IClientActionCore
{
    String getContextPath();
    String getUrl();
}
