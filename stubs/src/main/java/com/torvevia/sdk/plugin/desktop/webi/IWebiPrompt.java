// Stand-in for the platform SDK's stored Webi prompt: a name and its values.
package com.torvevia.sdk.plugin.desktop.webi;

import java.util.List;

public interface IWebiPrompt
{
    String getName();
    /** The values (live). */
    List getValues();
}
