// Stand-in for the platform SDK's repository object.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.properties.IProperties;

import java.util.Date;

public interface IInfoObject
{
    int getID();
    String getCUID() throws SDKException;
    String getTitle();
    void setTitle(String title);
    String getDescription();
    void setDescription(String description);
    void setKeyword(String keyword);
    String getKind() throws SDKException;
    String getProgID() throws SDKException;
    int getParentID();
    void setParentID(int id);
    String getParentCUID();
    IInfoObject getParent() throws SDKException;
    int getOwnerID();
    String getOwner();
    boolean isInstance();
    Date getUpdateTimeStamp();
    IProperties properties();
    IProcessingInfo getProcessingInfo();
    ISchedulingInfo getSchedulingInfo();
    ISecurityInfo getSecurityInfo();
    ISecurityInfo2 getSecurityInfo2();
    IFiles getFiles();
    String getDelta();
    void applyDelta(String delta);
    void save() throws SDKException;
    void deleteNow() throws SDKException;
    boolean isMarkedAsRead();
    void setMarkedAsRead(boolean read);
}
