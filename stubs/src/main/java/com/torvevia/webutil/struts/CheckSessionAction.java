// Stand-in for the portal's Struts base action: checks that the HTTP session holds a logged-on
// enterprise session, then runs the action's autoWrapPerform; helpers for a new object kept in a
// delta store across an action sequence.
package com.torvevia.webutil.struts;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.clientaction.ActionHelper;

import java.io.IOException;
import java.util.Date;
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

    /**
     * A collection holding one new object of the kind, with the state stored under "newObjDelta"
     * in the delta store (when there is a store).
     */
    protected IInfoObjects getNewInfoObjectsFromDelta(IDeltaStore deltaStore, String kind, HttpServletRequest request) throws SDKException
    {
        IInfoStore infoStore = getInfoStore(request);
        IPluginInfo plugin = infoStore.getPluginMgr().getPluginInfo(kind);
        IInfoObjects objects = infoStore.newInfoObjectCollection();
        IInfoObject newObject = objects.add(plugin);
        newObject.properties().setProperty(CePropertyID.SI_UPDATE_TS, new Date());
        if (deltaStore != null)
            newObject.applyDelta(deltaStore.getStoredDelta("newObjDelta"));
        return objects;
    }

    /** Stores the new object's state, with a fresh time stamp, under "newObjDelta" in the delta store. */
    protected void setNewInfoObjectsToDelta(IInfoObject infoObject, IDeltaStore deltaStore) throws SDKException
    {
        infoObject.properties().setProperty(CePropertyID.SI_UPDATE_TS, new Date());
        deltaStore.setDelta("newObjDelta", infoObject.getDelta());
    }

    public static TimeZone getTimeZone(HttpServletRequest request) throws SDKException
    {
        return ActionHelper.getTimeZone(getEnterpriseSession(request));
    }
}
