// Stand-in for the platform SDK's universe reference of a document: the universes it uses.
package com.torvevia.sdk.plugin.desktop.universe;

import com.crystaldecisions.sdk.exception.SDKException;

import java.util.Set;

public interface IUniverseReference
{
    /** The referenced universes: Integer ids and String CUIDs. */
    Set getReferencedUniverses() throws SDKException;
}
