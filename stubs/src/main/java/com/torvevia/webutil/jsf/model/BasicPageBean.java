// Stand-in for the portal's base page bean: the current request, error messages on the page,
// the bean's resource bundle in the product locale, and the per-request start (validated request
// data, then initBean; an exception there becomes an error message).
package com.torvevia.webutil.jsf.model;

import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.torvevia.webutil.ValidatedRequestData;
import com.torvevia.webutil.clientaction.ActionHelper;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

public abstract class BasicPageBean implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** The current request's parameters, set at the start of each request. */
    protected ValidatedRequestData validatedRequestData;

    /** The portal calls this at the start of each request the bean's page serves; a page bean may take it over. */
    protected void init(HttpServletRequest request)
    {
        validatedRequestData = initValidatedRequestData(request);
        try
        {
            initBean(request);
        }
        catch (Exception e)
        {
            handleInitException(e);
        }
    }

    protected ValidatedRequestData initValidatedRequestData(HttpServletRequest request)
    {
        return new ValidatedRequestData(request);
    }

    protected void initBean(HttpServletRequest request) throws Exception
    {
    }

    protected void handleInitException(Exception e)
    {
        createErrorMessage(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    protected abstract String getResourceBundleName();

    public static HttpServletRequest getRequest()
    {
        return (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
    }

    /** An error message on the page; null or empty text adds none. */
    public static void createErrorMessage(String text)
    {
        if (text != null && !text.equals(""))
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, text, ""));
    }

    protected IEnterpriseSession getEnterpriseSession()
    {
        try
        {
            return ActionHelper.getEnterpriseSession(getRequest());
        }
        catch (com.crystaldecisions.sdk.exception.SDKException e)
        {
            return null;
        }
    }

    protected Locale getProductLocale()
    {
        return ActionHelper.getLocale(getRequest(), getEnterpriseSession());
    }

    protected Locale getProductLocale(HttpServletRequest request)
    {
        IEnterpriseSession session;
        try
        {
            session = ActionHelper.getEnterpriseSession(request);
        }
        catch (com.crystaldecisions.sdk.exception.SDKException e)
        {
            session = null;
        }
        return ActionHelper.getLocale(request, session);
    }

    protected Locale getPreferredViewingLocale()
    {
        return ActionHelper.getPreferredViewingLocale(getRequest(), getEnterpriseSession());
    }

    /** The portal's application service URL, which the page was called with. */
    protected String getApplicationService()
    {
        return getRequest().getParameter("service");
    }

    protected String getResourceString(String key)
    {
        return ResourceBundle.getBundle(getResourceBundleName(), getProductLocale()).getString(key);
    }

    protected String formatResourceString(String key, Object[] args)
    {
        return new MessageFormat(getResourceString(key), getProductLocale()).format(args);
    }
}
