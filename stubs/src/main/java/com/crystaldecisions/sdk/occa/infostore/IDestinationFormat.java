// Stand-in for the platform SDK's formats of one source document sent to a destination.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfos;

public interface IDestinationFormat
{
    int getSourceDocumentID();
    IFormatInfos getFormatInfos();
}
