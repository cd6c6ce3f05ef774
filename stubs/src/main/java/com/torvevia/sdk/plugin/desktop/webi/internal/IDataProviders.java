// Stand-in for the platform SDK's data providers of a stored prompt (live): each an id and a name.
package com.torvevia.sdk.plugin.desktop.webi.internal;

import java.util.List;

public interface IDataProviders extends List
{
    void add(String id, String name);
}
