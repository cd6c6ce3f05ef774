// Stand-in for the platform SDK's unchecked exception (a stored prompt's value indexes may throw it).
package com.crystaldecisions.sdk.exception;

public class SDKRuntimeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public SDKRuntimeException(String message) { super(message); }
}
