// Stand-in for the publisher's filter of recipients: the rows whose column holds the keyword.
package com.torvevia.publisher.dynamicrecipients;

public interface IRecipientFilter
{
    String getColumnName();
    String getKeyword();
}
