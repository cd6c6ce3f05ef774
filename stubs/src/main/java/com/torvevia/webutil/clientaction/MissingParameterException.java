// Stand-in for the portal's exception for a request that lacks a parameter the action needs.
package com.torvevia.webutil.clientaction;

public class MissingParameterException extends Exception
{
    private static final long serialVersionUID = 1L;

    public MissingParameterException(String parameter) { super("Missing parameter " + parameter); }
}
