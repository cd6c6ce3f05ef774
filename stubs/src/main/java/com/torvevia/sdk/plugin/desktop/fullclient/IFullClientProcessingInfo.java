// Stand-in for the platform SDK's FullClient processing info (kept in SI_PROCESSINFO).
package com.torvevia.sdk.plugin.desktop.fullclient;

import java.util.List;

public interface IFullClientProcessingInfo
{
    boolean hasPrompts();
    /** The stored prompts, IFullClientPrompt each. */
    List getPrompts();
    /** The printer options (live). */
    IFullClientPrinterOptions getFullClientPrinterOptions();
}
