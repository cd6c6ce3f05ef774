// Stand-in for the platform's logging: loggers write through java.util.logging.
package com.torvevia.foundation.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggerManager
{
    public static ILogger getLogger(Class type)
    {
        final Logger log = Logger.getLogger(type.getName());
        return new ILogger()
        {
            public void warn(String message, Throwable cause) { log.log(Level.WARNING, message, cause); }
        };
    }
}
