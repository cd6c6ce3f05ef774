// Stand-in for the platform SDK's attachments of an e-mail destination (a live list of IAttachment).
package com.crystaldecisions.sdk.plugin.destination.smtp;

import java.util.List;

public interface IAttachments extends List
{
    /** Appends an attachment of the MIME type and file name ("" for the default name). */
    IAttachment add(String mimeType, String embedName);
}
