// Stand-in for the platform SDK's stored FullClient prompt: a name, its values and the data
// providers it belongs to.
package com.torvevia.sdk.plugin.desktop.fullclient;

import java.util.List;

public interface IFullClientPrompt
{
    String getName();
    /** The values (live). */
    List getValues();
    /** The data providers (live, an IDataProviders). */
    List getDataProviders();
}
