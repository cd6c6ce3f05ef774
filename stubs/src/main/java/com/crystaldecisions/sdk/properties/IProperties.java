// Stand-in for the platform SDK's property bag: a Map from property ids to IProperty entries.
// Keys may be given as Integer ids or as property names; both reach the same entry.
package com.crystaldecisions.sdk.properties;

import java.util.Date;
import java.util.Map;

public interface IProperties extends Map
{
    IProperty getProperty(Object key);
    IProperty setProperty(Object key, Object value);
    IProperty add(Object key, Object value, int flags);
    String getString(Object key);
    int getInt(Object key);
    long getLong(Object key);
    boolean getBoolean(Object key);
    Date getDate(Object key);
    IProperties getProperties(Object key);
}
