// Stand-in for the portal's client-action exception: a failure a client action reports to the
// user by its message.
package com.torvevia.webutil.clientaction;

public class ClientActionException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ClientActionException(String message) { super(message); }
}
