// Stand-in for the platform SDK's profile: its targets.
package com.torvevia.sdk.plugin.desktop.profile;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IProfile extends IInfoObject
{
    /** The profile's targets (live). */
    IProfileTargets getProfileTargets();
}
