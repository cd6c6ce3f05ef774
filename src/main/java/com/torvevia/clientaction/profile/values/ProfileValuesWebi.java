/*
 * Builds a bean of a profile's targets and then either shows the values page or completes an
 * ok/cancel callback. autoWrapPerform first looks for a bean in the session. When none is found,
 * it parses objIds as a numeric profile ID, queries that profile's targets and wraps each one in
 * the new bean. It then loads the object with ID 0 as a source of action sequence parameters,
 * builds an ActionSequence and resolves the context path that both branches use. getSentryFromUniv
 * separately opens a new document on the given universe ID and returns its storage token.
 */
package com.torvevia.clientaction.profile.values;

import com.torvevia.clientaction.shared.Query;
import com.torvevia.clientaction.shared.TraversalLogic;
import com.torvevia.clientaction.shared.Utility;
import com.torvevia.rebean.wi.DocumentInstance;
import com.torvevia.rebean.wi.ReportEngine;
import com.torvevia.rebean.wi.ReportEngines;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.sdk.plugin.desktop.profile.IProfile;
import com.torvevia.sdk.plugin.desktop.profile.IProfileTarget;
import com.torvevia.sdk.plugin.desktop.profile.IProfileTargets;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ActionSequence;
import com.torvevia.webutil.struts.CheckSessionAction;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ProfileValuesWebi extends CheckSessionAction {

    protected static final String BEAN_ID = "profileValuesBean";

	/**
	 * Builds the profile values bean from the profile's targets and either
	 * forwards to the default view or completes the ok/cancel callback.
	 */
	@Override
   public ActionForward autoWrapPerform(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws IOException, ServletException, SDKException {
      
  	    IDeltaStore dstor = null;
			
        String appKind = request.getParameter("appKind");

        TraversalLogic traversal = TraversalLogic.getInstance();
						
		// The session key is the appKind value followed by BEAN_ID, so appKind "x" gives
		// "xprofileValuesBean". This method only reads that attribute and never stores a bean in
		// the session.
		ProfileValuesWebiBean profileValuesBean = (ProfileValuesWebiBean)
		request.getSession().getAttribute(appKind + BEAN_ID);
    	
		// get the InfoStore.
		IInfoStore infoStore = this.getInfoStore(request);
		
	    if (profileValuesBean == null)
        {

	    	String infoObjectId = ActionHelper.getParameter(request, null, "objIds");
	    	String properties = "SI_ID, SI_PROFILE_TARGETS";
	    	
	    	// the profile id is numeric; anything else cannot name an object
	    	int profileId;
	    	try
	    	{
	    		// A missing objIds passes null to parseInt, and a value such as "abc" fails to
	    		// parse; both throw NumberFormatException, which becomes InvalidObjectID.
	    		// Surrounding spaces are trimmed, so " 42 " gives 42.
	    		profileId = Integer.parseInt(infoObjectId == null ? null : infoObjectId.trim());
	    	}
	    	catch (NumberFormatException e)
	    	{
	    		throw new SDKException.InvalidObjectID(infoObjectId);
	    	}
	    	// Because the ID is an int, the clause is always a number in quotes, for example
	    	// SI_ID='42'.
	    	Query userQry = new Query(properties, "CI_SYSTEMOBJECTS", "SI_ID='" + profileId + "'", null);
	    	IInfoObjects objs = traversal.getInfoObjects(infoStore, userQry);
		   
	        // An ID that parses but matches no object fails the same way as one that does not
	        // parse.
	        if (objs.size() == 0)
	        {
	            throw new SDKException.InvalidObjectID(infoObjectId);
	        }

	        IProfile profile = (IProfile)objs.get(0);
	        IProfileTargets targets = profile.getProfileTargets();

    	    profileValuesBean = new ProfileValuesWebiBean();

    	    // Copied straight from the request, so it is null when the parameter is absent.
    	    String webiFormulaInternal = request.getParameter("webiFormulaInternal");
    	    profileValuesBean.setWebiFormulaInternal(webiFormulaInternal);
    	    
    	    int nbProfileValues = targets.size();
    	    
    	    // Targets are added by index from 0 to size minus 1, so the bean keeps the profile's
    	    // order.
    	    for (int i = 0; i < nbProfileValues; i++)
		    {
    	    	IProfileTarget profTarget = (IProfileTarget)targets.get(i);
				profileValuesBean.addProfileTarget(profTarget);
    		}
 		}

	    // The temp object holding the action sequence parameters.
	    IInfoObjects tempColl = null;

        // The object with ID 0 is fetched with the action sequence and delta properties; when it
        // exists, ActionHelper.getParameter may read values from it below, otherwise it receives
        // null.
        tempColl = traversal.getInfoObjects(infoStore, new int[]{0},
			" SI_NAME, SI_CUID, SI_ID, SI_ACTION_SEQUENCE_PARAMETERS, SI_CUID2DELTA_MAP, SI_WEB_REQUEST_PARAMETERS, SI_DELTA_METAINFO ");
        IInfoObject temp = null;

        // Get the object if one exists, otherwise skip.
        if (tempColl.size() > 0)
        {
            temp = (IInfoObject)tempColl.get(0);
					// The same object is cast to IDeltaStore and later handed to the view as
					// tempObj; it stays null when the query finds nothing.
					dstor = (IDeltaStore)temp;
		  }
       // parseInt is not guarded here, so a missing or non-numeric actId throws
       // NumberFormatException out of this method.
       ActionSequence actionSeq = new ActionSequence(
			Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")),
			ActionHelper.getParameter(request, temp, "ctx"),
			request.getParameter("appKind"),
			infoStore,
			ActionHelper.parseObjIds(ActionHelper.getParameter(request, temp, "objIds")),
			this.getProductLocale(request));

		String contextPath = ActionHelper.getContextPath(request, actionSeq.currentAction().getContextPath());
		String okOrCancel = ActionHelper.getParameter(request, null, "okOrCancel");
	
		// The ok and cancel branches pass "done" or "cancel" to the callback and then return null
		// without forwarding; any other value sets the request attributes and forwards to
		// "default".
		if ("ok".equals(okOrCancel)) 
		{
			ActionHelper.onDoneOrCancelCallback(response, contextPath, "done", request.getParameter("actId"));
		}
		else if ("cancel".equals(okOrCancel)) 
		{
			ActionHelper.onDoneOrCancelCallback(response, contextPath, "cancel", request.getParameter("actId"));			
		}
		else
		{
			request.setAttribute("contextPath", contextPath);
			request.setAttribute("tempObj", dstor);
			request.setAttribute("profileValuesBean", profileValuesBean);	
			request.setAttribute("actId", request.getParameter("actId"));
		  
			return mapping.findForward( "default");
		}

		return null ;
	}

    public String getSentryFromUniv(HttpServletRequest request, String univId) throws SDKException {

        ReportEngines reportEngines = Utility.getReportEngines(request, getEnterpriseSession(request));
        ReportEngine engine = Utility.getReportEngine(request, reportEngines, "CrystalEnterprise.Webi");
        // A new document is opened on the universe ID through the Webi report engine, and its
        // storage token is returned.
        DocumentInstance doc = engine.newDocument(univId);

        String sEntry = doc.getStorageToken();
        return sEntry;
    }

}
