/*
 * Handles a two-pass Struts request for creating a full-client object. On the first pass, with no
 * urlBase parameter, it builds an ActionSequence in "standalone" mode. If deltaId names a stored
 * delta object, the sequence is built from that object; otherwise it is built fresh from actId. It
 * then puts the current action's context path, postback URL and ctx="singlepage" on the request
 * and forwards to "getUrlBase". On the second pass, with urlBase present, it only forwards that
 * value on to "default".
 */
package com.torvevia.clientaction.deski.create;

import com.torvevia.clientaction.shared.TraversalLogic;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ActionSequence;
import com.torvevia.webutil.struts.CheckSessionAction;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FullClientCreateAction extends CheckSessionAction
{
	protected ActionForward autoWrapPerform(ActionMapping mapping, ActionForm form, HttpServletRequest request,
		HttpServletResponse response) throws IOException, ServletException, SDKException
	{
		// The presence of urlBase alone selects the pass; no other parameter is consulted on the
		// second pass.
		if (request.getParameter("urlBase") == null)
		{
			TraversalLogic traversal = TraversalLogic.getInstance();
			IInfoObjects tempColl = null;
			IInfoStore infoStore = getInfoStore(request);

			// deltaId must be present and non-empty; a non-numeric value makes Integer.parseInt
			// throw NumberFormatException out of the action. Only the listed properties are
			// fetched for the object.
			if ( (request.getParameter("deltaId") != null) && !"".equals(request.getParameter("deltaId")) )
			{
				tempColl =
					traversal.getInfoObjects(infoStore, new int[] { Integer.parseInt(request.getParameter("deltaId")) },
						" SI_NAME, SI_CUID, SI_ID, SI_ACTION_SEQUENCE_PARAMETERS, SI_CUID2DELTA_MAP, SI_WEB_REQUEST_PARAMETERS, SI_DELTA_METAINFO ");
			}
			IDeltaStore dstor = null;
			// A null or empty result leaves dstor null, so the else branch builds the sequence
			// without stored delta state.
			if (tempColl != null && tempColl.size() > 0)
			{
				dstor = (IDeltaStore) tempColl.get(0);
			}

			ActionSequence actionSeq = null;
			if (null != dstor)
			{
				// With a delta store, actId is resolved through ActionHelper.getParameter with
				// dstor as context. The other branch passes null there and supplies the InfoStore
				// and product locale instead.
				actionSeq =
					new ActionSequence(dstor, Integer.parseInt(ActionHelper.getParameter(request, dstor, "actId")),
						"standalone");
			}
			else
			{
				actionSeq =
					new ActionSequence(Integer.parseInt(ActionHelper.getParameter(request, null, "actId")), "standalone",
						infoStore, null, getProductLocale(request));
			}

			// The context path is turned into a request-relative one by ActionHelper before it is
			// exposed as contextPath.
			String contextPath = actionSeq.currentAction().getContextPath();
			String rpContextPath = ActionHelper.getContextPath(request, contextPath);
			request.setAttribute("contextPath", rpContextPath);
			request.setAttribute("postBackUrl", actionSeq.currentAction().getUrl());
			request.setAttribute("ctx", "singlepage");
			return mapping.findForward("getUrlBase");
		}
		else
		{
			request.setAttribute("sUrlBase", request.getParameter("urlBase"));
			return mapping.findForward("default");
		}
	}
}
