// Stand-in for the platform SDK's selected parts of a document (a live collection of IDocumentObject).
package com.crystaldecisions.sdk.plugin.desktop.common;

import java.util.Collection;

public interface IDocumentObjects extends Collection
{
    IDocumentObject add();
}
