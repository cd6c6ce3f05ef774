// Stand-in for the platform SDK's e-mail destination options.
package com.crystaldecisions.sdk.plugin.destination.smtp;

import java.util.List;

public interface ISMTPOptions
{
    /** The subject, or null for the default one. */
    String getSubject();
    List getToAddresses();
    List getCCAddresses();
}
