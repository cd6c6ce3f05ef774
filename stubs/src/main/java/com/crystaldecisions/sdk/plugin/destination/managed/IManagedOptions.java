// Stand-in for the platform SDK's managed (inbox) destination options.
package com.crystaldecisions.sdk.plugin.destination.managed;

public interface IManagedOptions
{
    boolean isInstanceAsParent();
    boolean isCreateNewObject();
}
