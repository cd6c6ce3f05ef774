/*
 * Holds the caching form: three output-type flags and a locale selection, plus available locale
 * ids and display names that are used only to render the page. The request constructor resolves
 * each value through ActionHelper.getParameter from the request and a temporary object, while the
 * no-argument constructor leaves every flag false and each list and the selection null.
 */
package com.torvevia.clientaction.webi.caching;

import com.torvevia.webutil.clientaction.ActionHelper;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class WebiCachingBean
{
	private boolean m_preCacheXsl = false;

	private boolean m_preCacheHtml = false;

	private boolean m_preCachePdf = false;
	
	/**
	 * m_availableLocIds and m_availableLocNames are parallel lists: entry i of the names is the
	 * display name of id i.
	 */
	private List m_availableLocIds =null;
	
	private List m_availableLocNames =null;
	
	/**
	 * Semicolon-separated locale ids, e.g. "en;fr"; null until set.
	 */
	private String m_selectedLocaleIds=null;
	
	public WebiCachingBean(){}
	
	/**
	* @param request the httpservletrequest to be processed
	* @param temp the iinfoobject to retrieve parameter value from
	*/
	public WebiCachingBean(HttpServletRequest request,IInfoObject temp){
		 String tempProp = null;
		 	
		 tempProp = ActionHelper.getParameter(request, temp, 
		 							"isPreCacheXls");
		 		 	
		 // Only the exact, case-sensitive string "true" sets the flag; "TRUE", "on" or a missing
		 // value leaves it false.
		 if(null != tempProp && "true".equals(tempProp))
		 {
		 		setIsPreCacheXls(true);
		 	}else{
		 		setIsPreCacheXls(false);
		 	}
		 		 	
		 	
		 tempProp = ActionHelper.getParameter(request, temp, 
		 							"isPreCacheHtml");
		 		 	
		 if(null != tempProp && "true".equals(tempProp))
		 {
		 		setIsPreCacheHtml(true);
		 	}else{
		 		setIsPreCacheHtml(false);
		 	}
		 	
		 	
		 tempProp = ActionHelper.getParameter(request, temp, 
		 							"isPreCachePdf");
		 		 	
		 if(null != tempProp && "true".equals(tempProp))
		 {
		 		setIsPreCachePdf(true);
		 	}
		 	else{
		 	setIsPreCachePdf(false);
		 	}
		 	
		 	// Kept as one string; saveCachingOptions splits it on ";".
		 	setSelectedLocaleIds(ActionHelper.getParameter(request, temp, 
			 	"selectedLocaleIds"));
	}
	
	public boolean getIsPreCacheXls() 
	{
		return m_preCacheXsl;
	}

	public void setIsPreCacheXls(boolean isPreCacheXls) 
	{
		m_preCacheXsl = isPreCacheXls;
	}

	public boolean getIsPreCacheHtml() 
	{
		return m_preCacheHtml;
	}

	public void setIsPreCacheHtml(boolean isPreCacheHtml) 
	{
		m_preCacheHtml = isPreCacheHtml;
	}

	public boolean getIsPreCachePdf() 
	{
		return m_preCachePdf;
	}

	public void setIsPreCachePdf(boolean isPreCachePdf) 
	{
		m_preCachePdf = isPreCachePdf;
	}

	public List getAvailableLocIds() 
	{
		return m_availableLocIds;
	}

	public void setAvailableLocIds(List availableLocIds) 
	{
		m_availableLocIds = availableLocIds;
	}

	public List getAvailableLocNames() 
	{
		return m_availableLocNames;
	}

	public void setAvailableLocNames(List availableLocNames) 
	{
		m_availableLocNames = availableLocNames;
	}

	public String getSelectedLocaleIds() 
	{
		return m_selectedLocaleIds;
	}

	public void setSelectedLocaleIds(String selectedLocaleIds) 
	{
		m_selectedLocaleIds = selectedLocaleIds;
	}
}
