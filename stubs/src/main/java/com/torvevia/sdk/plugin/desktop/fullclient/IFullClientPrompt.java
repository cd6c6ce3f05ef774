// Stand-in for the platform SDK's stored FullClient prompt: a name and its values.
package com.torvevia.sdk.plugin.desktop.fullclient;

import java.util.List;

public interface IFullClientPrompt
{
    String getName();
    /** The values (live). */
    List getValues();
}
