/*
 * Builds the URL that sends the user back to a client action. It queries the object whose SI_ID is
 * the actId request parameter. When exactly one client action comes back, it joins that action's
 * context path and URL and adds the host application service as a parameter. It returns null when
 * the lookup fails or finds no such action.
 */
package com.torvevia.clientaction.qaaws.organise;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.plugin.desktop.clientaction.IClientActionCore;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AppServiceUtil {
    private static final ILogger LOG = LoggerManager.getLogger( AppServiceUtil.class);
    
	public static String getErrBackUrl(HttpServletRequest request, HttpServletResponse response) throws SDKException
	{
		IInfoObjects actions = null;
		String result = null;
		HostApplicationBean hostApplicationBean = new HostApplicationBean();
		try
		{
			IEnterpriseSession es = ActionHelper.getEnterpriseSession(request);
			IInfoStore infoStore = ClientUtils.getInfoStore(es);
			// Parse as a number so the request parameter cannot alter the query
			int actId = Integer.parseInt(request.getParameter("actId"));

			// Integer.parseInt throws on a missing or non-numeric actId; the general catch below
			// handles that, and the result stays null.
			String qry = new StringBuffer().append("SELECT SI_ID, SI_NAME, SI_APPLIED_PROPERTIES FROM CI_APPOBJECTS WHERE SI_ID=").append(actId).toString();
			actions = infoStore.query(qry);
		}
		catch(SDKException e)
		{
			try
			{
				String appServiceUrl = hostApplicationBean.getApplicationService(request);
				// The first path segment of the service URL is taken as its web context. For
				// "/AdminTools/svc/app", split gives "", "AdminTools" and "svc/app", so the
				// context is "/AdminTools", and "/svc/app" is then appended to the context path
				// ActionHelper resolves for it.
				String appServiceContext = new StringBuffer().append("/").append(appServiceUrl.split("/", 3)[1]).toString();

				String cmcAppContextPath = ActionHelper.getContextPath(request, appServiceContext);
				appServiceUrl = new StringBuffer().append(cmcAppContextPath).append(appServiceUrl.substring(appServiceUrl.indexOf(appServiceContext) + appServiceContext.length())).toString();

				ActionHelper.handleTimeout(request, response, appServiceUrl);
			}
			catch(IOException e1)
			{
                LOG.warn("", e1);
			}
            LOG.warn("", e);
		}
		catch(Exception e)
		{
            LOG.warn("", e);
		}

		// Any exception above leaves actions null, so no URL is built.
		if(actions != null && actions.size() == 1 && actions.get(0) instanceof IClientActionCore)
		{
			IClientActionCore action = (IClientActionCore)actions.get(0);

			StringBuffer sb = new StringBuffer();
			sb.append(ActionHelper.getContextPath(request, action.getContextPath()));
			sb.append(action.getUrl());
			
			Map parameterMap = new HashMap();
			parameterMap.put("service", hostApplicationBean.getApplicationService(request));
            
			result = ActionHelper.createActionUrl(request, sb.toString(), parameterMap);
		}

		return result;
	}
}
