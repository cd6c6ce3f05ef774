// Stand-in for the publisher's factory of recipient providers: the provider class of the name.
package com.torvevia.publisher.dynamicrecipients.Internal;

import com.torvevia.publisher.dynamicrecipients.IDataProvider;
import com.torvevia.publisher.exception.PublishingException;

public class DataProviderFactory
{
    public static IDataProvider getDataProvider(String className) throws PublishingException
    {
        try
        {
            return (IDataProvider) Class.forName(className).getDeclaredConstructor().newInstance();
        }
        catch (Exception | LinkageError e)
        {
            throw new PublishingException("No recipient provider " + className, e);
        }
    }
}
