// Stand-in for the platform SDK's attachment of an e-mail destination.
package com.crystaldecisions.sdk.plugin.destination.smtp;

public interface IAttachment
{
    String getEmbedName();
}
