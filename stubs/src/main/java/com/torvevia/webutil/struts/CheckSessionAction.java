// Stand-in for the portal's Struts base action: checks that the HTTP session holds a logged-on
// enterprise session, then runs the action's autoWrapPerform.
package com.torvevia.webutil.struts;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.clientaction.ActionHelper;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class CheckSessionAction extends Action
{
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        if (getEnterpriseSession(request) == null)
        {
            ActionHelper.handleTimeout(request, response, request.getContextPath() + "/logon.jsp");
            return null;
        }
        return autoWrapPerform(mapping, form, request, response);
    }

    protected abstract ActionForward autoWrapPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException, SDKException;

    public static IEnterpriseSession getEnterpriseSession(HttpServletRequest request)
    {
        try
        {
            return ActionHelper.getEnterpriseSession(request);
        }
        catch (SDKException e)
        {
            return null;
        }
    }

    public static IInfoStore getInfoStore(HttpServletRequest request) throws SDKException
    {
        return ClientUtils.getInfoStore(getEnterpriseSession(request));
    }

    public static Locale getProductLocale(HttpServletRequest request) throws SDKException
    {
        return ActionHelper.getLocale(request, getEnterpriseSession(request));
    }

    public static TimeZone getTimeZone(HttpServletRequest request) throws SDKException
    {
        return ActionHelper.getTimeZone(getEnterpriseSession(request));
    }
}
