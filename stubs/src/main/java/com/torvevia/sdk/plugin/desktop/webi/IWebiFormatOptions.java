// Stand-in for the platform SDK's output format of a scheduled Webi document.
package com.torvevia.sdk.plugin.desktop.webi;

public interface IWebiFormatOptions
{
    /** 0 Webi, 1 Excel, 2 PDF. */
    int getFormat();
    void setFormat(int format);
}
