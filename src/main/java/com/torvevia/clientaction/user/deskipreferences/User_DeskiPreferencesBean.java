/*
 * Form bean holding one view-mode preference, defaulting to H. The request constructor replaces it
 * only with a non-empty value returned by ActionHelper.getParameter.
 */
package com.torvevia.clientaction.user.deskipreferences;

import com.torvevia.webutil.clientaction.ActionHelper;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import javax.servlet.http.HttpServletRequest;

public class User_DeskiPreferencesBean 
{
	String m_viewMode = "H";

	public User_DeskiPreferencesBean()
	{
		super();
	}

	public User_DeskiPreferencesBean(HttpServletRequest request, IInfoObject temp)
	{
		String tempProp = null;
		
		tempProp = ActionHelper.getParameter(request, temp, "viewMode");
		if (null != tempProp && !"".equals(tempProp))
			setViewMode(tempProp);
	}
	/**
	 * @return Returns the m_viewMode.
	 */
	public String getViewMode()
	{
		return m_viewMode;
	}

	/**
	 * @param viewFormat The m_viewMode to set.
	 */
	public void setViewMode(String viewFormat)
	{
		m_viewMode = viewFormat;
	}
}
