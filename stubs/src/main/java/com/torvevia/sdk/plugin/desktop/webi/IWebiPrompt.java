// Stand-in for the platform SDK's stored Webi prompt: a name, its values with their row indexes in
// the list of values, and the data providers it belongs to.
package com.torvevia.sdk.plugin.desktop.webi;

import java.util.List;

public interface IWebiPrompt
{
    String getName();
    /** The values (live). */
    List getValues();
    /** The values' row indexes (live). */
    List getValueIndexes();
    /** The data providers (live, an IDataProviders). */
    List getDataProviders();
}
