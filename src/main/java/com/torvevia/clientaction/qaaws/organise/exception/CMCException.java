package com.torvevia.clientaction.qaaws.organise.exception;

import com.torvevia.clientaction.qaaws.organise.AdminUtils;
import com.crystaldecisions.celib.exception.AbstractException;

/**
 * Exception whose message is looked up by localization ID in the com.torvevia.cmc.Strings
 * bundle.
 */
public class CMCException extends AbstractException
{
  private static final long serialVersionUID = 2470869373266829975L;
  
  public CMCException(String locID) {
    this(locID, null);
  }
  
  public CMCException(String locID, String[] messageParams) {
    // locID selects the message in that bundle, and messageParams are passed through as its
    // parameters. The one-argument form passes null.
    super(AdminUtils.getBundle("com.torvevia.cmc.Strings"), locID, messageParams, null);
  }
}
