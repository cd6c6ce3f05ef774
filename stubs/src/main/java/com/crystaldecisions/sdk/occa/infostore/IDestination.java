// Stand-in for the platform SDK's destination of a schedule: a plugin prog id ("" the default
// destination) and that plugin's schedule options (SI_DEST_SCHEDULEOPTIONS, empty or absent when
// the plugin's defaults apply).
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.properties.IProperties;

public interface IDestination
{
    String getName();
    void setName(String progId);
    boolean isDeliverPerUser();
    void setDeliverPerUser(boolean perUser);
    /** Drops the destination's own schedule options, so the plugin's defaults apply. */
    void clear();
    IProperties properties();
    /** Copies the destination's schedule options into the plugin (its getScheduleOptions). */
    void copyToPlugin(IDestinationPlugin plugin);
    /** Takes the plugin's schedule options as the destination's. */
    void setFromPlugin(IDestinationPlugin plugin);
    IDestinationStaticDocuments getDestinationStaticDocuments();
    IDestinationFormats getDestinationFormats();
}
