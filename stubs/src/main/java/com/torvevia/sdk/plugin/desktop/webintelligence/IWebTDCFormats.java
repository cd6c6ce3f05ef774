// Stand-in for the platform SDK's track-data-change formats of the WebIntelligence application
// (a live collection of IWebTDCFormat).
package com.torvevia.sdk.plugin.desktop.webintelligence;

import java.util.Collection;

public interface IWebTDCFormats extends Collection
{
}
