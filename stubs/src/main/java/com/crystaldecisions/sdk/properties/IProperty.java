// Stand-in for the platform SDK's property: one entry of a property bag.
package com.crystaldecisions.sdk.properties;

public interface IProperty
{
    Integer getID();
    Object getValue();
    void setValue(Object value);
    int getFlags();
    boolean isContainer();
}
