// Stand-in for the platform SDK's Webi precache entries (a live collection of IPrecacheType).
package com.torvevia.sdk.plugin.desktop.webi;

import java.util.Collection;

public interface IPrecacheTypes extends Collection
{
    /** Adds an entry of the output type with no locales. */
    IPrecacheType add(int outputType);
}
