// Stand-in for the platform SDK's FullClient base settings: the precache flags and the scheduled
// output format (kept in SI_PROCESSINFO).
package com.torvevia.sdk.plugin.desktop.fullclient;

public interface IFullClientBase
{
    boolean isPreCacheXLSEnabled();
    void setPreCacheXLSEnabled(boolean enabled);
    boolean isPreCacheHTMLEnabled();
    void setPreCacheHTMLEnabled(boolean enabled);
    boolean isPreCachePDFEnabled();
    void setPreCachePDFEnabled(boolean enabled);
    /** The scheduled output format (live). */
    IFullClientFormatOptions getFullClientFormatOptions();
}
