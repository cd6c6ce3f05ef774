// Stand-in for the platform SDK's processing info of a document in a publication: its output formats.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IProcessingPublicationInfo
{
    IFormatInfos getFormatInfos();
}
