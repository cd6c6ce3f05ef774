// Part of the stand-in for the platform's repository server: a user. Profile strings are the
// entries of its SI_DATA bag.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.plugin.desktop.user.IUser;
import com.crystaldecisions.sdk.properties.IProperty;

public class UserObject extends InfoObject implements IUser
{
    private static final long serialVersionUID = 1L;

    UserObject(Repository r, int user, String table, PropertyBag bag) { super(r, user, table, bag); }

    public String getProfileString(String name) throws SDKException
    {
        PropertyBag data = m_bag.getPropertyBag("SI_DATA");
        IProperty prop = data == null ? null : data.getProperty(name);
        if (prop == null)
            throw new SDKException.PropertyNotFound(name);
        return prop.getValue() == null ? null : prop.getValue().toString();
    }

    public void setProfileString(String name, String value) { subBag(m_bag, "SI_DATA").setProperty(name, value); }

    public String getFullName() { return m_bag.getString("SI_USERFULLNAME"); }
    public String getEmailAddress() { return m_bag.getString("SI_EMAIL_ADDRESS"); }
}
