// Stand-in for the portal's list component: a list action that failed.
package com.torvevia.components.explorer.model.impl;

public class UREActionExecutionException extends Exception
{
    private static final long serialVersionUID = 1L;

    public UREActionExecutionException(String message, Throwable cause) { super(message, cause); }
}
