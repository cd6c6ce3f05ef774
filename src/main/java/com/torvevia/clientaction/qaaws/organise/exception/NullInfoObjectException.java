/*
 * Signals that an InfoObject could not be retrieved, passing its numeric ID as the only message
 * parameter.
 */
package com.torvevia.clientaction.qaaws.organise.exception;

public class NullInfoObjectException
  extends CMCException
{
  public NullInfoObjectException(int infoObjectID)
  {
    super("ErrorFailToRetrieveInfoObject", new String[] { String.valueOf(infoObjectID) });
  }
}
