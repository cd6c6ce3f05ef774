// Stand-in for the platform SDK's stored FullClient prompts (live): add appends a prompt of the name.
package com.torvevia.sdk.plugin.desktop.fullclient;

import java.util.List;

public interface IFullClientPrompts extends List
{
    IFullClientPrompt add(String name);
}
