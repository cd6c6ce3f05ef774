// Stand-in for the platform's celib base exception: its message is the bundle's text for the
// localization id, formatted with the parameters.
package com.crystaldecisions.celib.exception;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public abstract class AbstractException extends Exception
{
    private static final long serialVersionUID = 1L;

    protected AbstractException(ResourceBundle bundle, String locID, Object[] params, Throwable cause)
    {
        super(MessageFormat.format(bundle.getString(locID), params == null ? new Object[0] : params), cause);
    }
}
