// Stand-in for the platform SDK's output format of a scheduled FullClient document (the SI_FORMAT
// of the SI_FORMAT_INFO bag in SI_PROCESSINFO).
package com.torvevia.sdk.plugin.desktop.fullclient;

public interface IFullClientFormatOptions
{
    /** 0 FullClient, 1 Excel, 2 PDF, 3 text, 4 RTF, 5 HTML. */
    int getFormat();
    void setFormat(int format);
}
