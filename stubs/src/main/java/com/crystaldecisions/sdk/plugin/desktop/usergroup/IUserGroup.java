// Stand-in for the platform SDK's user group object.
package com.crystaldecisions.sdk.plugin.desktop.usergroup;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IUserGroup extends IInfoObject
{
}
