// Stand-in for the platform SDK's output formats of a document (a live collection of IFormatInfo).
package com.crystaldecisions.sdk.plugin.desktop.common;

import java.util.Collection;

public interface IFormatInfos extends Collection
{
    /** Appends an empty format info. */
    IFormatInfo add();
}
