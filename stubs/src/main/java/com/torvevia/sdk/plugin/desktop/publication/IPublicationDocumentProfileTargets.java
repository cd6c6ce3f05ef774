// Stand-in for the platform SDK's profile targets of a publication's documents.
package com.torvevia.sdk.plugin.desktop.publication;

public interface IPublicationDocumentProfileTargets
{
    /** The document's target, or null. */
    IPublicationDocumentProfileTarget getDocumentProfileTarget(int documentID);
    /** A new, empty target for the document. */
    IPublicationDocumentProfileTarget add(int documentID);
}
