package com.torvevia.clientaction.qaaws.organise;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.webutil.Encoder;
import com.torvevia.webutil.ValidatedRequestData;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ClientActionValidatedData;
import com.torvevia.webutil.jsf.model.BasicPageBean;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;

import java.util.Locale;
import java.util.TimeZone;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * Provide functionality to JSPs that
 * need to interact with the back-end system.
 */
public class AdminPageBean extends BasicPageBean
{
	private static final long serialVersionUID = 1L;

    private static final ILogger LOG = LoggerManager.getLogger( AdminPageBean.class);

	/*
	 *  Data Members
	 */
	private Locale  locale;
	private TimeZone timeZone;
  
	
    /**
     * Initializes the bean and resets the cached locale and time zone.
	 */
    protected void initBean(HttpServletRequest request) throws Exception
    {
        // Call the superclass for basic initialization (eg. locale)
        super.initBean(request);

        // Initialize locale and timezone variables at the start of a request
        this.locale = null;
        this.timeZone = null;
 	}

    
    /**
     * Name of the resource bundle used by this bean.
     */
    protected String getResourceBundleName() 
    {
        return "com.torvevia.clientaction.shared.ARResources";
        
    }

    
    /**
     * Handle an exception thrown during initBean
     */
    protected void handleInitException(Exception e)
    {
    try
        {
            LOG.warn("", e);
            
            HttpServletResponse response = (HttpServletResponse)
                         FacesContext.getCurrentInstance().getExternalContext().getResponse();

            HostApplicationBean appBean = new HostApplicationBean();
            String service = appBean.getApplicationService(getRequest());
            
            ActionHelper.handleException(e, getRequest(), response, service);
        }
        catch (Exception except)
        {
            LOG.warn("", except);
        }
    }
    
    
    /**
     * Retrieve the locale held for this object.
     * 
     * @return Locale for this environment
     */
    public Locale getLocale()
    {
        // Get the product locale and cache it on the bean
        if (null == this.locale)
        {
            this.locale = getProductLocale(getRequest());
        }
        return this.locale;
    }

    /**
     * Get the Time Zone cached with this Page Bean
     */
    public TimeZone getTimeZone()
    {
        if( timeZone == null)
            timeZone = ActionHelper.getTimeZone(getEnterpriseSession());
        return timeZone;
    }
    
    /**
     * Gets the enterprise session for this webpage.
     * 
     * @return Enterprise Session
     */
    public IEnterpriseSession getEnterpriseSession()
    {
        try
        {
			return ActionHelper.getEnterpriseSession(getRequest());
        }
        catch (SDKException e)
        {
            LOG.warn("", e);
            handleInitException(e);

            return null;
        }
    }

    /**
     * Return the serialized enterprise session to be used on links.
     * 
     * @return Serialized Enterprise Session
     */
    public String getSerializedSession()
    {
        String serializedSession = null;
        try
        {

            // Get session data associated to web session (ie authenticated user)
            IEnterpriseSession session = getEnterpriseSession();
            if( session != null)
                serializedSession= Encoder.encodeURL( session.getSerializedSession());
        }
        catch (SDKException e)
        {
            createErrorMessage( getResourceString( "ErrorFailToRetrieveInfoStore") + ":" +e.getMessage( getProductLocale()));
        } 

        return serializedSession;
    }
    
    
    /**
     * Will be called by PageBean to delegate initialization of the ValidatedRequestData
     */
    protected ValidatedRequestData initValidatedRequestData(
                                                            final HttpServletRequest request )
    {
        return new ClientActionValidatedData( request );
    }
	
}
