// Stand-in for the platform SDK's Webi precache entry: an output type and its locales.
package com.torvevia.sdk.plugin.desktop.webi;

import java.util.List;

public interface IPrecacheType
{
    /** 0 HTML, 1 PDF, 2 XLS. */
    int getOutputType();
    /** The locale ids (live). */
    List getLocales();
}
