// Stand-in for the platform SDK's targets of a profile (live, in order).
package com.torvevia.sdk.plugin.desktop.profile;

import java.util.Collection;

public interface IProfileTargets extends Collection
{
    Object get(int index);
    /** Appends a new, empty target and returns it. */
    IProfileTarget add();
}
