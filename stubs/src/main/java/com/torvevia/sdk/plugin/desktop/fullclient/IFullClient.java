// Stand-in for the platform SDK's FullClient document: its server groups (processing and cache)
// and its report-sharing settings.
package com.torvevia.sdk.plugin.desktop.fullclient;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IContent;

public interface IFullClient extends IContent, IFullClientProcessingInfo
{
    /** PropertyNotFound when the document holds no choice. */
    int getProcessingServerGroupChoice() throws SDKException;
    int getProcessingServerGroup() throws SDKException;
    void setProcessingServerGroupChoice(int choice);
    void setProcessingServerGroup(int group);
    /** PropertyNotFound when the document holds no choice. */
    int getCacheServerGroupChoice() throws SDKException;
    int getCacheServerGroup() throws SDKException;
    void setCacheServerGroupChoice(int choice);
    void setCacheServerGroup(int group);
    boolean isViewingUseReportSharingSettings() throws SDKException;
    void setViewingUseReportSharingSettings(boolean use);
    /** The sharing settings: PropertyNotFound when the document holds none. */
    boolean isViewingShareReport() throws SDKException;
    void setViewingShareReport(boolean share);
    boolean isViewingShareHitDBOnRefresh() throws SDKException;
    void setViewingShareHitDBOnRefresh(boolean hit);
    int getViewingShareInterval() throws SDKException;
    void setViewingShareInterval(int interval);
}
