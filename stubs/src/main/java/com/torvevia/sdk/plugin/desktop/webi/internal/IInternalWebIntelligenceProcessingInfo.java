// Stand-in for the platform SDK's internal view of the Webi processing info: its stored prompts
// as an IWebiPrompts list.
package com.torvevia.sdk.plugin.desktop.webi.internal;

import java.util.List;

public interface IInternalWebIntelligenceProcessingInfo
{
    /** The stored prompts, as IWebiPrompts (the stand-in adds the empty array whatever the flag). */
    List getPrompts(boolean create);
}
