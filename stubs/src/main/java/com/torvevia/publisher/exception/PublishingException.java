// Stand-in for the publisher's checked exception.
package com.torvevia.publisher.exception;

public class PublishingException extends Exception
{
    private static final long serialVersionUID = 1L;

    public PublishingException(String message) { super(message); }

    public PublishingException(String message, Throwable cause) { super(message, cause); }
}
