// Stand-in for the platform SDK's schedule options of the e-mail (SMTP) destination.
package com.crystaldecisions.sdk.plugin.destination.smtp;

import java.util.List;

public interface ISMTPOptions
{
    String getSenderAddress();
    void setSenderAddress(String address);
    String getSubject();
    void setSubject(String subject);
    String getMessage();
    void setMessage(String message);
    boolean isAttachmentsEnabled();
    void setAttachmentsEnabled(boolean enabled);
    /** Live lists of String. */
    List getToAddresses();
    List getCCAddresses();
    IAttachments getAttachments();
}
