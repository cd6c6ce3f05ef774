// Stand-in for the platform SDK's static documents of a destination (a live collection of
// IDestinationStaticDocument).
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Collection;

public interface IDestinationStaticDocuments extends Collection
{
    IDestinationStaticDocument add();
}
