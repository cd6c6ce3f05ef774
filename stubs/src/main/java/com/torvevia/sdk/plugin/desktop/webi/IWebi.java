// Stand-in for the platform SDK's Webi document.
package com.torvevia.sdk.plugin.desktop.webi;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IContent;

public interface IWebi extends IContent, IWebiProcessingInfo
{
    /** The ids of the universes the document uses. */
    java.util.Set getUniverses();
    /** The viewing server group choice (0: none); PropertyNotFound when the document holds none. */
    int getViewingServerGroupChoice() throws SDKException;
    int getViewingServerGroup() throws SDKException;
    void setViewingServerGroupChoice(int choice);
    void setViewingServerGroup(int group);
}
