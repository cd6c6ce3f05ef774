// Stand-in for the platform SDK's Webi document.
package com.torvevia.sdk.plugin.desktop.webi;

import com.crystaldecisions.sdk.occa.infostore.IContent;

public interface IWebi extends IContent, IWebiProcessingInfo
{
}
