// Stand-in for the platform SDK's Webi processing info (kept in SI_PROCESSINFO).
package com.torvevia.sdk.plugin.desktop.webi;

import com.crystaldecisions.sdk.plugin.desktop.common.IProcessingPublicationInfo;

import java.util.List;

public interface IWebiProcessingInfo extends IProcessingPublicationInfo
{
    IPrecacheTypes getPrecacheTypes();
    boolean hasPrompts();
    /** The stored prompts, IWebiPrompt each. */
    List getPrompts();
    /** The scheduled output format (SI_FORMAT_INFO). */
    IWebiFormatOptions getWebiFormatOptions();
    /** The locale the prompt values were entered in. */
    void setUserInputLocaleName(String locale);
}
