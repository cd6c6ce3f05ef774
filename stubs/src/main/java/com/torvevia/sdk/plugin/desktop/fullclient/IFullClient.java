// Stand-in for the platform SDK's FullClient document: a content object that is its own
// FullClient processing info.
package com.torvevia.sdk.plugin.desktop.fullclient;

import com.crystaldecisions.sdk.occa.infostore.IContent;

public interface IFullClient extends IContent, IFullClientProcessingInfo
{
}
