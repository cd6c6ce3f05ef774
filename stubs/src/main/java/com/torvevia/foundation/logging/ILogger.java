// Stand-in for the platform's logging: a named logger.
package com.torvevia.foundation.logging;

public interface ILogger
{
    void warn(String message, Throwable cause);
}
