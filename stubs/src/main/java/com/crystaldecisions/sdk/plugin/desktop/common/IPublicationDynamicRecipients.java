// Stand-in for the platform SDK's dynamic recipients of a publication: the recipients' ids (live).
package com.crystaldecisions.sdk.plugin.desktop.common;

import java.util.List;

public interface IPublicationDynamicRecipients extends List
{
}
