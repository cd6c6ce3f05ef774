/*
 * Runs a client action as a Struts request by first gathering three things the subclass needs: a
 * delta-store object, the target info object and an action sequence. autoWrapPerform fetches them
 * in that order, because getActionSequence reads the delta and object the earlier calls returned.
 * It then hands all three to the subclass's performAction. Each helper opens its own info store
 * from the request's enterprise session, and the class keeps no fields.
 */
package com.torvevia.clientaction.shared;

import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ActionSequence;
import com.torvevia.webutil.struts.CheckSessionAction;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class StrutsAction extends CheckSessionAction
{

	/**
	 * Supplies the property list that getInfoObject selects when it loads the object named by
	 * objIds.
	 */
	protected abstract String getProperties();
	
	protected abstract ActionForward performAction(ActionMapping actionmapping,
                   ActionForm actionform,
                   HttpServletRequest httpservletrequest,
                   HttpServletResponse httpservletresponse,
                   IInfoObject temp,
                   IInfoObject obj,
                   ActionSequence seq)
            throws IOException, ServletException, SDKException;

	protected ActionForward autoWrapPerform(
                   ActionMapping actionmapping,
                   ActionForm actionform,
                   HttpServletRequest httpservletrequest,
                   HttpServletResponse httpservletresponse)
            throws IOException, ServletException, SDKException
    {
		IInfoObject temp = getDelta(httpservletrequest);
		IInfoObject obj = getInfoObject(httpservletrequest); 
		ActionSequence seq = getActionSequence(httpservletrequest, temp, obj);
		// temp is passed as getDelta returned it; a delta store created inside getActionSequence
		// is not seen here.
		return performAction(actionmapping, actionform, httpservletrequest, httpservletresponse, temp, obj, seq );
    }

	protected IInfoObject getDelta(HttpServletRequest request
            )
            throws SDKException
    {
		String deltaId = request.getParameter("deltaId");
        
        // tempObjId stays 0 when deltaId is absent or empty, and 0 selects the branch that may
        // create a new delta store instead of querying one.
        int tempObjId = 0;
        if (null != deltaId && !"".equals(deltaId))
        {
            tempObjId = Integer.parseInt(deltaId);
        }
        IInfoStore infoStore = ClientUtils.getInfoStore(getEnterpriseSession(request));
        IInfoObject deltaObject = null;
        if (0 != tempObjId)
        {
            deltaObject = ClientUtils.queryInfoObject(infoStore, tempObjId, " SI_NAME, SI_CUID, SI_ID, SI_ACTION_SEQUENCE_PARAMETERS, SI_CUID2DELTA_MAP, SI_MODELCUID_SET, SI_WEB_REQUEST_PARAMETERS ");
        }
        else
        {
            String actionContext = request.getParameter("ctx");
            // && binds tighter than ||, so an IActionSetAction subclass takes this branch whatever
            // ctx holds, while other actions need ctx to match singlepage.
            if (null != actionContext
                    && actionContext.equals(ActionHelper.CONTEXT_TYPES.singlepage)
                    || ( this instanceof IActionSetAction))
            {
                IPluginInfo plugin = infoStore.getPluginMgr().getPluginInfo("CrystalEnterprise.DeltaStore");
                IInfoObjects tempColl = infoStore.newInfoObjectCollection();
                // The new delta-store object is only added to a local collection; nothing here
                // saves it.
                deltaObject = tempColl.add(plugin);
            }
        }
        // Null when there is no deltaId and neither condition above holds, which makes
        // getActionSequence build a fresh sequence.
        return deltaObject;
    }

	protected IInfoObject getInfoObject(
            HttpServletRequest request)
            throws SDKException
    {
		String objectId = request.getParameter("objIds");
        
        // Here objIds must parse as one integer, while getActionSequence reads the same parameter
        // as a list through parseObjIds.
        if ( ( objectId != null)
                && (!"".equals(objectId)))
        {
            IInfoStore infoStore = ClientUtils.getInfoStore(getEnterpriseSession(request));
            IInfoObject object = ClientUtils.queryInfoObject(infoStore, Integer.parseInt(objectId),getProperties());
            if (object == null)
            {
                throw new SDKException.InvalidObjectID(Integer.parseInt(objectId));
            }
            return object;
        }
        // A missing or empty objIds ends the request with InvalidArg before any action sequence is
        // built.
        throw new SDKException.InvalidArg();
    }

	protected ActionSequence getActionSequence(
            HttpServletRequest request, IInfoObject temp, IInfoObject object)
            throws SDKException
    {
		ActionSequence actionSeq = null;
        IDeltaStore dstor = null;
        IInfoStore infoStore = ClientUtils.getInfoStore(getEnterpriseSession(request));
        String actionIdString = request
                .getParameter("actId");
        // A missing actId leaves the action id at 0.
        int actionId = 0;
        if (null != actionIdString)
        {
            actionId = Integer.parseInt(actionIdString);
        }
        // get the list of object ids if there is any
        String objIdString = request.getParameter("objIds");
        int[] objIds = null;
        if (null != objIdString)
        {
            objIds = ActionHelper.parseObjIds(objIdString);
        }
        // With a delta store, the sequence resumes from it, and a delta stored under the object's
        // CUID is applied first, so performAction sees the object with those changes.
        if (null != temp)
        {
            dstor = (IDeltaStore) temp;
            String delta = dstor.getStoredDelta(object.getCUID());
            // If this object has a stored delta, then apply it now
            if (null != delta)
            {
                object.applyDelta(delta);
            }
            actionSeq = new ActionSequence(dstor, actionId, request.getParameter("ctx"));
        }
        else
        {
            // Without a delta store, the sequence is built from the request's ctx, appKind and
            // objIds together with the product locale.
            actionSeq = new ActionSequence(actionId,
                    request.getParameter("ctx"),
                    request.getParameter("appKind"),
                    infoStore, objIds, getProductLocale(request));

            // if the action sequence is not a single action, we will have to store the actionSequence information
            // in a deltaStore in order to preserve the context between the forwards that are being performed.
            if (false == actionSeq.isASingleAction())
            {
                IPluginInfo plugin = infoStore.getPluginMgr().getPluginInfo("CrystalEnterprise.DeltaStore");
                IInfoObjects tempColl = infoStore.newInfoObjectCollection();
                // Reassigning temp only changes this method's local copy; the caller's reference
                // stays null.
                temp = tempColl.add(plugin);
                dstor = (IDeltaStore) temp;
                // The store goes in the session folder and is titled from its id; actionSeq.store
                // runs before save so the sequence data is part of what is saved.
                dstor.setParentID(infoStore.getSessionFolderID());
                dstor.setTitle("temp" + dstor.getID());
                actionSeq.store(dstor,infoStore);
                dstor.save();
            }
            
        }

		return actionSeq;
    }

	
}
