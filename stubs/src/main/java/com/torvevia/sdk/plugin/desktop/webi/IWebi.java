// Stand-in for the platform SDK's Webi document.
package com.torvevia.sdk.plugin.desktop.webi;

import com.crystaldecisions.sdk.occa.infostore.IContent;

public interface IWebi extends IContent, IWebiProcessingInfo
{
    /** The ids of the universes the document uses. */
    java.util.Set getUniverses();
}
