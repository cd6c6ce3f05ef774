// Stand-in for the platform SDK's processing info: the object's SI_PROCESSINFO bag.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.properties.IProperties;

public interface IProcessingInfo
{
    IProperties properties();
}
