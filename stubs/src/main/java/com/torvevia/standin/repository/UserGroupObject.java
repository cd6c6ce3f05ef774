// Part of the stand-in for the platform's repository server: a user group.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.plugin.desktop.usergroup.IUserGroup;

public class UserGroupObject extends InfoObject implements IUserGroup
{
    private static final long serialVersionUID = 1L;

    UserGroupObject(Repository r, int user, String table, PropertyBag bag) { super(r, user, table, bag); }
}
