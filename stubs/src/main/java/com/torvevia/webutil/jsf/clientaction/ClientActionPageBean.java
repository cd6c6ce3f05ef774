// Stand-in for the portal's client-action page bean: initBean loads the object the page was
// called for (objIds) with the bean's properties; the save action (update) has the bean set the
// object's properties, then commits it. A failure becomes an error message on the page.
package com.torvevia.webutil.jsf.clientaction;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.ValidParameter;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ClientActionException;
import com.torvevia.webutil.jsf.model.BasicPageBean;

import javax.servlet.http.HttpServletRequest;

public abstract class ClientActionPageBean extends BasicPageBean
{
    private static final long serialVersionUID = 1L;

    private IInfoObjects m_infoObjects;

    /** The properties the page needs of the object, as a query's select list. */
    protected abstract String getProperties();

    /** A bulk action works on all the objIds objects, any other on the first. */
    protected boolean isBulkAction()
    {
        return false;
    }

    protected void initBean(HttpServletRequest request) throws Exception
    {
        super.initBean(request);
        ValidParameter objIds = (ValidParameter) validatedRequestData.get("objIds");
        String list = objIds == null ? null : objIds.getStringValue();
        int[] ids = ActionHelper.parseObjIds(list);
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < ids.length && (i == 0 || isBulkAction()); i++)
            in.append(i > 0 ? "," : "").append(ids[i]);
        m_infoObjects = in.length() == 0 ? null
            : getInfoStore(request).query("SELECT " + getProperties() + " FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_ID IN (" + in + ")");
        if (m_infoObjects == null || m_infoObjects.isEmpty())
            throw new SDKException.InvalidObjectID(String.valueOf(list));
    }

    protected IEnterpriseSession getEnterpriseSession(HttpServletRequest request) throws SDKException
    {
        return ActionHelper.getEnterpriseSession(request);
    }

    protected IInfoStore getInfoStore(HttpServletRequest request) throws SDKException
    {
        return ClientUtils.getInfoStore(ActionHelper.getEnterpriseSession(request));
    }

    /** The loaded object (the first, for a bulk action), or null before one was loaded. */
    protected IInfoObject getInfoObject()
    {
        return m_infoObjects == null || m_infoObjects.isEmpty() ? null : (IInfoObject) m_infoObjects.get(0);
    }

    /** Sets the page's values on the loaded object; update commits it afterwards. */
    protected void setObjectProperties() throws SDKException, ClientActionException
    {
    }

    /** The save action: sets the object's properties and commits it; "done", or null on a failure. */
    public String update()
    {
        try
        {
            setObjectProperties();
            getInfoStore(getRequest()).commit(m_infoObjects);
            return "done";
        }
        catch (Exception e)
        {
            handleException(e);
            return null;
        }
    }

    protected void handleException(Exception e)
    {
        createErrorMessage(e.getMessage() != null ? e.getMessage() : e.toString());
    }
}
