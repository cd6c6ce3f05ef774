// Stand-in for the platform SDK's report conversion tool object: its data connection (0: none).
package com.torvevia.sdk.plugin.desktop.ReportConvTool;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IReportConvTool extends IInfoObject
{
    int getConnection();
    void setConnection(int connectionId);
}
