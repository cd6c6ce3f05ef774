// Stand-in for the platform SDK's Webi processing info (kept in SI_PROCESSINFO).
package com.torvevia.sdk.plugin.desktop.webi;

import java.util.List;

public interface IWebiProcessingInfo
{
    IPrecacheTypes getPrecacheTypes();
    boolean hasPrompts();
    /** The stored prompts, IWebiPrompt each. */
    List getPrompts();
}
