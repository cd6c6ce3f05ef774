/*
 * Holds the three pre-cache flags for XLS, HTML and PDF output. The two-argument constructor reads
 * each flag through ActionHelper.getParameter from the request or the given delta store object.
 */
package com.torvevia.clientaction.deski.caching;

import com.torvevia.webutil.clientaction.ActionHelper;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import javax.servlet.http.HttpServletRequest;

public class FullClientCachingBean
{

  //Class and member variables

  private boolean m_preCacheXsl = false;
  private boolean m_preCacheHtml = false;
  private boolean m_preCachePdf = false;

  /**
   * Default constructor
   *
   */
  public FullClientCachingBean()
  {
  }

  /**
   * Creates the bean from the request or delta-stored parameters
   *
   */
  public FullClientCachingBean( HttpServletRequest request, IInfoObject temp )
  {
    String tempProp = null;

    // A flag is true only when the value is exactly "true"; null, "TRUE" or "yes" give false.
    tempProp = ActionHelper.getParameter( request, temp, "isPreCacheXls" );

    if( ( null != tempProp ) && "true".equals( tempProp ) )
    {
      setIsPreCacheXls( true );
    }
    else
    {
      setIsPreCacheXls( false );
    }

    tempProp = ActionHelper.getParameter( request, temp, "isPreCacheHtml" );

    if( ( null != tempProp ) && "true".equals( tempProp ) )
    {
      setIsPreCacheHtml( true );
    }
    else
    {
      setIsPreCacheHtml( false );
    }

    tempProp = ActionHelper.getParameter( request, temp, "isPreCachePdf" );
    
    if( ( null != tempProp ) && "true".equals( tempProp ) )
    {
      setIsPreCachePdf( true );
    }
    else
    {
      setIsPreCachePdf( false );
    }
  }

  public boolean getIsPreCacheXls() { return this.m_preCacheXsl; }
  public void setIsPreCacheXls( boolean isPreCacheXls ) { m_preCacheXsl = isPreCacheXls; }

  public boolean getIsPreCacheHtml() { return this.m_preCacheHtml; }
  public void setIsPreCacheHtml( boolean isPreCacheHtml ) { m_preCacheHtml = isPreCacheHtml; }

  public boolean getIsPreCachePdf() { return this.m_preCachePdf; }
  public void setIsPreCachePdf( boolean isPreCachePdf ) { m_preCachePdf = isPreCachePdf; }

}
