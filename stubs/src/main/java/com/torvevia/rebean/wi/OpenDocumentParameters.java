// Stand-in for the report engine's options for opening a document. The stand-in engine opens
// documents from their repository entries whatever the options.
package com.torvevia.rebean.wi;

public class OpenDocumentParameters
{
    public OpenDocumentParameters(int mode, boolean first, boolean second) {}
}
