// Stand-in for the platform SDK's FullClient processing info (kept in SI_PROCESSINFO).
package com.torvevia.sdk.plugin.desktop.fullclient;

import com.crystaldecisions.sdk.plugin.desktop.common.IProcessingPublicationInfo;

import java.util.List;

public interface IFullClientProcessingInfo extends IProcessingPublicationInfo
{
    boolean hasPrompts();
    /** The stored prompts, IFullClientPrompt each. */
    List getPrompts();
    /** The printer options (live). */
    IFullClientPrinterOptions getFullClientPrinterOptions();
}
