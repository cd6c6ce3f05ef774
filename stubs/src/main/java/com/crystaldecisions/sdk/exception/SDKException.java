// Stand-in for the platform SDK's checked exception and the nested kinds the callers throw and catch.
package com.crystaldecisions.sdk.exception;

import java.util.Locale;

public class SDKException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SDKException(String message) { super(message); }

    public SDKException(String message, Throwable cause) { super(message, cause); }

    /**
     * The locale is ignored in this stub, which always gives the fixed English message, unlike the
     * platform SDK, which returns the message localized for that locale.
     */
    public String getMessage(Locale locale) { return getMessage(); }

    public static class InvalidArg extends SDKException
    {
        private static final long serialVersionUID = 1L;
        public InvalidArg() { super("Invalid argument."); }
    }

    public static class InvalidObjectID extends SDKException
    {
        private static final long serialVersionUID = 1L;
        public InvalidObjectID(int id) { super("The object with ID " + id + " does not exist."); }
        public InvalidObjectID(String id) { super("The object with ID " + id + " does not exist."); }
    }

    public static class OriginalObjectHasChanged extends SDKException
    {
        private static final long serialVersionUID = 1L;
        public OriginalObjectHasChanged(Integer id, String title, String kind)
        {
            super("The object " + title + " (" + kind + ", ID " + id + ") has been changed by someone else.");
        }
    }

    public static class PropertyNotFound extends SDKException
    {
        private static final long serialVersionUID = 1L;
        public PropertyNotFound(Object property) { super("The property " + property + " was not found."); }
    }

    public static class Unexpected extends SDKException
    {
        private static final long serialVersionUID = 1L;
        public Unexpected(Throwable cause) { super("Unexpected error: " + cause, cause); }
    }
}
