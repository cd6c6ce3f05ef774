// Stand-in for the platform SDK's per-document formats of a destination (a collection of
// IDestinationFormat).
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Collection;

public interface IDestinationFormats extends Collection
{
}
