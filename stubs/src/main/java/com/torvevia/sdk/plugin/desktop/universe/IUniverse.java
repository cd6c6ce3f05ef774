// Stand-in for the platform SDK's universe object.
package com.torvevia.sdk.plugin.desktop.universe;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IUniverse extends IInfoObject
{
    /** The universe's identification string: "UnivCUID=<cuid>;UnivName=<name>". */
    String buildUniverseIdString();
}
