// Stand-in for the platform SDK's static document sent to a destination.
package com.crystaldecisions.sdk.occa.infostore;

public interface IDestinationStaticDocument
{
    int getStaticDocumentID();
    void setStaticDocumentID(int id);
}
