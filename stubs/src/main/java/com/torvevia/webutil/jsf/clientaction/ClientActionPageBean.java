// Stand-in for the portal's client-action page bean: initBean loads the object the page was
// called for (objIds) with the bean's properties; the save action (update) has the bean set the
// object's properties, then commits it. A failure becomes an error message on the page. A page
// may check the edit right on the object, commit the loaded objects itself, and carry the request's
// query string (each name and value URL-encoded) to another page.
package com.torvevia.webutil.jsf.clientaction;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.Encoder;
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

    /** The loaded objects, or null before they were loaded. */
    protected IInfoObjects getInfoObjects()
    {
        return m_infoObjects;
    }

    /** Whether the user has the edit right (6) on the loaded object. */
    protected boolean getCanEdit()
    {
        IInfoObject obj = getInfoObject();
        return obj != null && obj.getSecurityInfo().checkRight(6);
    }

    /** A ClientActionException when the request has no logged-on session. */
    protected void ensureSession() throws ClientActionException
    {
        if (getEnterpriseSession() == null)
            throw new ClientActionException("The session has expired.");
    }

    /** Commits the loaded objects. */
    protected void commitChanges() throws SDKException
    {
        getInfoStore(getRequest()).commit(m_infoObjects);
    }

    /** The request's query string with each name and value URL-encoded; "" when it has none. */
    protected String getSafeQueryString()
    {
        String query = getRequest().getQueryString();
        StringBuilder safe = new StringBuilder();
        for (String pair : query == null ? new String[0] : query.split("&"))
        {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            safe.append(safe.length() > 0 ? "&" : "").append(Encoder.encodeURL(decode(eq < 0 ? pair : pair.substring(0, eq))));
            if (eq >= 0)
                safe.append('=').append(Encoder.encodeURL(decode(pair.substring(eq + 1))));
        }
        return safe.toString();
    }

    private static String decode(String s)
    {
        try
        {
            return java.net.URLDecoder.decode(s, java.nio.charset.StandardCharsets.UTF_8);
        }
        catch (IllegalArgumentException e)
        {
            return s;
        }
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
