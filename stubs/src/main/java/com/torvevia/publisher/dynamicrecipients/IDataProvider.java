// Stand-in for the publisher's dynamic recipient provider: the sources a document offers and the
// recipients one of them lists.
package com.torvevia.publisher.dynamicrecipients;

import com.torvevia.publisher.exception.PublishingException;

import java.sql.ResultSet;
import java.util.List;

public interface IDataProvider
{
    /** The document's sources (the report engine's DataProvider objects). */
    List getSources(IDataProviderContext context) throws PublishingException;
    /** The recipients of the context's source, one row each, filtered by the context's filter. */
    ResultSet getRecipients(IDataProviderContext context) throws PublishingException;
}
