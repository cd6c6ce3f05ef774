// Stand-in for the platform SDK's stored Webi prompts (live): add appends a prompt of the name.
package com.torvevia.sdk.plugin.desktop.webi.internal;

import com.torvevia.sdk.plugin.desktop.webi.IWebiPrompt;

import java.util.List;

public interface IWebiPrompts extends List
{
    IWebiPrompt add(String name);
}
