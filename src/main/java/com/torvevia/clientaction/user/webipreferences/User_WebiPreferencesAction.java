/*
 * Drives a user's Web Intelligence preferences page, choosing its work from the "cmd" request
 * parameter. An empty command loads the profile into a form bean kept in the session, the
 * "unvlist" commands move to and from a universe list, "submit" writes the bean back to the user
 * profile, and "cancel" discards the edits. Before any command runs, autoWrapPerform builds or
 * reuses a RightsPrefs cached in the session and restores or creates the ActionSequence. When
 * several actions are chained, it persists that sequence in a delta-store object. savePreferences
 * and initPreferences copy fields between bean and profile, and createPreferencesString rebuilds
 * the "key=value&key=value" desktop settings string that initPreferences parses.
 */
package com.torvevia.clientaction.user.webipreferences;

import com.torvevia.clientaction.shared.Query;
import com.torvevia.clientaction.shared.RightsPrefs;
import com.torvevia.clientaction.shared.TraversalLogic;
import com.torvevia.clientaction.shared.Utility;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ActionSequence;
import com.torvevia.webutil.struts.CheckSessionAction;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.plugin.desktop.user.IUser;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Services come from the CheckSessionAction base: getEnterpriseSession, getInfoStore and
 * getProductLocale.
 */
public class User_WebiPreferencesAction extends CheckSessionAction
{

    /**
     * Profile key holding the '&'-joined desktop settings string; savePreferences writes it and
     * initPreferences reads it.
     */
    protected static final String UserProfile_DESKTOP_SETTINGS = "desktopsettings";
    
    /**
     * Returns the "default" forward for rendering, or null when the response was already written
     * by submit or cancel. The "deltaId" and "actId" values must parse as integers or
     * Integer.parseInt throws NumberFormatException.
     */
    public ActionForward autoWrapPerform(ActionMapping mapping, ActionForm p_form, HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException, SDKException
    {

        IInfoObject    infoObject       = null;
        IDeltaStore stored_delta = null;
        ActionSequence actionSeq   = null;
        String request_appKind = request.getParameter("appKind");
        IEnterpriseSession entSession = this.getEnterpriseSession(request);
        IInfoStore iStore = this.getInfoStore(request);
        // Fetches the Web Intelligence app objects whose parent ID is 99, together with the
        // current user's own object by ID, for RightsPrefs to evaluate.
        IInfoObjects appObjs = iStore.query("SELECT STATIC FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE (SI_PARENTID = 99 AND SI_KIND in ('WebIntelligence')) OR (SI_ID='"+entSession.getUserInfo().getUserID()+"')");

        // One RightsPrefs is cached per appKind. On reuse only its app objects are refreshed;
        // savePreferences removes it, so the request after a submit rebuilds it from the updated
        // user.
        RightsPrefs arrp = (RightsPrefs)request.getSession().getAttribute(request_appKind + RightsPrefs.sessionAttributeName);
        if (arrp == null)
        {
            arrp = new RightsPrefs(entSession,iStore,appObjs);
            request.getSession().setAttribute(request_appKind + RightsPrefs.sessionAttributeName, arrp);
        }
        else
        {
            arrp.setAppObjects(appObjs);
        }
        // The user object held by RightsPrefs; every later profile read and write goes through it
        // as an IUser.
        infoObject = arrp.getUserObj();
        TraversalLogic  traversal = TraversalLogic.getInstance();
        // An ID with no matching object leaves the collection empty, and the code then treats the
        // request as the start of a fresh sequence.
        IInfoObjects tempColl = traversal.getInfoObjects(iStore, new int[] {Integer.parseInt(request.getParameter("deltaId"))}," SI_NAME, SI_CUID, SI_ID, SI_ACTION_SEQUENCE_PARAMETERS, SI_CUID2DELTA_MAP, SI_WEB_REQUEST_PARAMETERS, SI_DELTA_METAINFO ");
        IInfoObject temp = null;
        if (tempColl.size() > 0)
            temp = (IInfoObject)tempColl.get(0);

        String cmd = request.getParameter("cmd");

        // restore the action sequence and any pending delta from the stored delta object
        if (null != temp)
        {
            stored_delta = (IDeltaStore)temp;
            // A delta stored under the user's CUID by an earlier step of a chain is re-applied, so
            // edits made in earlier steps are visible here.
            String delta = stored_delta.getStoredDelta(infoObject.getCUID());
            if (delta != null)
            {
                infoObject.applyDelta(delta);
            }

            // The sequence is rebuilt from the stored object; ActionHelper.getParameter is given
            // that object as well as the request.
            actionSeq = new ActionSequence(stored_delta,
                Integer.parseInt(ActionHelper.getParameter(request,temp,"actId")),
                ActionHelper.getParameter(request,temp,"ctx"));
        }
        else
        {
            // initialize this action sequence to the current one by copying info from the request
            actionSeq = new ActionSequence(Integer.parseInt(ActionHelper.getParameter(request,temp,"actId")),
                ActionHelper.getParameter(request,temp,"ctx"),
                ActionHelper.getParameter(request,temp,"appKind"),
                iStore,
                ActionHelper.parseObjIds(ActionHelper.getParameter(request, temp, "objIds")),
                this.getProductLocale(request));

            // Only a chained sequence needs a delta store to carry state between pages; a single
            // action keeps no server-side copy.
            if (!actionSeq.isASingleAction())
            {
                // store the action chain on a delta store object so later steps can retrieve it
                IPluginInfo plugin = iStore.getPluginMgr().getPluginInfo("CrystalEnterprise.DeltaStore");
                // The new delta-store object is created in the collection returned above, parented
                // to the session folder, and titled "temp" plus its ID.
                temp = tempColl.add(plugin);
                stored_delta = (IDeltaStore)temp;
                stored_delta.setParentID(iStore.getSessionFolderID());
                temp.setTitle("temp"+stored_delta.getID());
                actionSeq.store(stored_delta, iStore);
                // save now so the new object is persisted
                stored_delta.save();
            }
            else
            {
                // The user's update time is passed to the page so that submit can compare it
                // against the "ts" parameter and detect a concurrent change.
                request.setAttribute("ts",new Long(infoObject.getUpdateTimeStamp().getTime()));

            }
        }

        String contextPath = actionSeq.currentAction().getContextPath();
        String rpContextPath = ActionHelper.getContextPath(request,contextPath);
        // The prefix before contextPath; for example, "/app/ctx" with contextPath "/ctx" gives
        // "/app". If contextPath is absent, indexOf returns -1 and substring throws.
        String rpContext = rpContextPath.substring(0,rpContextPath.indexOf(contextPath));
        request.setAttribute("contextPath", rpContextPath);
        request.setAttribute("ctx", actionSeq.getContext());
        request.setAttribute("helpURL", actionSeq.currentAction().getHelpUrl());

        String appKind = request.getParameter("appKind");
        // A newly built bean is stored in the session only by the empty command, so the other
        // commands work on a copy that lasts for this request alone.
        User_WebiPreferencesBean prefForm = (User_WebiPreferencesBean) request.getSession().getAttribute(appKind + "webiPreferenceBean");
        if (prefForm == null)
        {
            prefForm = new User_WebiPreferencesBean(request,stored_delta);
        }
        // Keeps the main-content edits, then lists the universes; "false" tells the page to show
        // the universe list instead of the main content.
        if ("unvlist".equals(cmd))
        {
            // update main content prefs
            prefForm.updateMainContentFromParameters(request);

            // Get the list of universes
            Utility.listUniverses(request, iStore, entSession);
            request.setAttribute("webiMainContent","false");            
        }
        else if ("unvlist_ok".equals(cmd))
        {
            // Copies the chosen universe into the bean and returns to the main content.
            prefForm.updateDefaultUnvFromParameters(request);
            request.setAttribute("webiMainContent","true");
        }
        else if ("unvlist_cancel".equals(cmd))
        {
            // Leaves the bean unchanged and returns to the main content.
            request.setAttribute("webiMainContent","true");
        }
        else if ("submit".equals(cmd))
        {
            // update main content prefs
            prefForm.updateMainContentFromParameters(request);

            // Check whether the object has changed since the page was rendered
            if (null == stored_delta)
            {
                // The "ts" parameter must be present here, or Long.parseLong throws; a timestamp
                // differing from the stored one aborts the save.
                long             UpdateTs   = infoObject.getUpdateTimeStamp().getTime();
                long             ts         = Long.parseLong(request.getParameter("ts"));
                if (UpdateTs != ts)
                {
                    throw new SDKException.OriginalObjectHasChanged(new Integer(infoObject.getID()),infoObject.getTitle(),infoObject.getKind());
                }
            }
            // save the preferences; this also drops the cached rights and user from the session
            this.savePreferences(infoObject, prefForm, arrp, request);

            // On the last action of a chain (and not in a single-page context), the user is saved
            // directly and the delta store is deleted before the window closes.
            if ((null == actionSeq.nextAction()) && (!"singlepage".equals(actionSeq.getContext())))
            {
                infoObject.save();
               if (stored_delta != null)
                  stored_delta.deleteNow();
                // close window and go back to application desktop
                ActionHelper.onDoneOrCancelCallback(response,contextPath,"done", request.getParameter("actId"));
            }
            else
            {
                if (stored_delta != null)
                {
                    // Pending changes are stored as a delta under the user's CUID instead of
                    // saved; the next request re-applies them at the restore step.
                    String delta = infoObject.getDelta();
                    stored_delta.setDelta(infoObject.getCUID(), delta);
                    stored_delta.save();
                }
                else
                    infoObject.save();

                // call next action if any
                if (null != actionSeq.nextAction())
                {
                    // The next action's URL is built from rpContext, that action's context path
                    // and URL, with its ID as the action parameter.
                    String nextActionUrl = ActionHelper.createActionUrl(request,rpContext + actionSeq.nextAction().getContextPath() + actionSeq.nextAction().getUrl(),"" + actionSeq.nextAction().getId(),null);
                    ClientUtils.redirectToUrl(response,nextActionUrl,0);
                }
                else if ("singlepage".equals(actionSeq.getContext()))
                {
                    // The single-page context hands control back to the parent page.
                    Utility.callParentSubmitNext(response);
                }
            }
            // Dropping the bean makes the next visit reload from the profile instead of reusing
            // stale edits.
            request.getSession().removeAttribute(appKind + "webiPreferenceBean");

            // signal that we have handled the response entirely
            return null;
        }
        else if ("cancel".equals(cmd))
        {
            // Cancel button has been pressed
            if (stored_delta != null)
                stored_delta.deleteNow();
            
            request.getSession().removeAttribute(appKind + "webiPreferenceBean");
            ActionHelper.onDoneOrCancelCallback(response,contextPath,"cancel", request.getParameter("actId")); // close window and go back to application desktop
            return null;
        }
        else if (null == cmd || "".equals(cmd) )
        {
            // Initial load: profile values go into the bean, which is then cached for later
            // commands. An unrecognised cmd matches no branch and simply re-renders with the
            // current bean.
            this.initPreferences(infoObject, request, prefForm);
            request.setAttribute("webiMainContent","true");          
            request.getSession().setAttribute(appKind + "webiPreferenceBean", prefForm);
        }

        // finally, forward to the JSP that handles our request
        request.setAttribute("prefForm", prefForm);
        return mapping.findForward("default");
    }

    /**
     * Writes the bean into the user's profile strings without saving the object; the caller either
     * saves it or stores its delta. The report panel is written only with one of three panel
     * rights, and the four drill settings only with the drill-mode right; other values are written
     * unconditionally.
     */
    private void savePreferences(IInfoObject infoObject, User_WebiPreferencesBean prefForm,RightsPrefs rightsPrefs, HttpServletRequest request)
    throws SDKException
    {
        IUser user = (IUser)infoObject;
        
        // First, handle the special case for the preferences itself
        String prefs = null;
        try
        {
            // A missing property falls back to "defaultuniv=none", so the parse below always has
            // an entry to replace.
            prefs = user.getProfileString(UserProfile_DESKTOP_SETTINGS);
        }
        catch(SDKException.PropertyNotFound e)
        {
            // the property is not set yet, set it to "defaultuniv=none"
            prefs = "defaultuniv=none";
        }
        
        Map prefsMap = Utility.parsePreferencesString(prefs);
        prefsMap.remove("defaultuniv"); // remove it in any case
        // The desktop settings string already uses '=' between key and value, so '=' inside the
        // connection is stored as ':'. For example, "a=1;b=2" becomes "a:1;b:2", and
        // initPreferences turns it back.
        prefsMap.put("defaultuniv",prefForm.getDefaultunvConnection().replace('=',':'));
        prefs =  createPreferencesString(prefsMap);
        user.setProfileString(UserProfile_DESKTOP_SETTINGS,prefs);
        
        // Web Intelligence preferences handling
        user.setProfileString("DOCUMENT_WIViewTechno", prefForm.getViewMode());
        if (rightsPrefs.isWebiHtmlReportPanelAllowed()
                || rightsPrefs.isWebiJavaReportPanelAllowed()
                || rightsPrefs.isWebiQueryHTMLPanelAllowed()
           )
        {
            user.setProfileString("DOCUMENT_WICreateTechno", prefForm.getReportPanel());
        }
        if (rightsPrefs.isWebiDrillModeAllowed())
        {
            user.setProfileString("DOCUMENT_WIStartNewDrill", prefForm.getDrillSession());
            user.setProfileString("DOCUMENT_WIPromptDrillOutScope", prefForm.getDrillPrompt() ? "Y" : "N");
            user.setProfileString("DOCUMENT_WISyncDrillBlocks", prefForm.getDrillSync() ? "Y" : "N");
            // Inverted: the form holds "hide", while the profile holds whether the bar is shown,
            // so true becomes "N".
            user.setProfileString("DOCUMENT_WIDrillBar", prefForm.getHideDrillBar() ? "N" : "Y");
        }
        user.setProfileString("DOCUMENT_WISaveAsXLSOptimized", prefForm.getSaveAsXLSOptimized());
        user.setProfileString("DOCUMENT_WIUCLUsage", prefForm.getUseUCL());

        // remove user from session because it has changed
        String sessionKey = request.getParameter("appKind") + RightsPrefs.sessionAttributeName;
        // Clears the cached RightsPrefs so the next request rebuilds it from the changed user.
        request.getSession().removeAttribute(sessionKey);
    }

    /**
     * Fills the bean from the profile; a profile value replaces the bean's default only when it is
     * non-null and non-empty. Unlike savePreferences, a missing desktop settings property is not
     * caught here.
     */
    private void initPreferences(IInfoObject infoObject, HttpServletRequest request, User_WebiPreferencesBean prefForm)
    throws SDKException
    {
        IUser user = (IUser)infoObject;
        IInfoStore iStore = this.getInfoStore(request);
        Utility.createClientPropertyBag(user,iStore);
        
        String prefs = user.getProfileString(UserProfile_DESKTOP_SETTINGS);
        // Parses the "key=value&key=value" string produced by createPreferencesString.
        Map prefsMap = Utility.parsePreferencesString(prefs);

        String tempProp="";
        tempProp = user.getProfileString("DOCUMENT_WIViewTechno");
        if (null != tempProp && !"".equals(tempProp))
        {
            prefForm.setViewMode(tempProp);
        }

        tempProp = user.getProfileString("DOCUMENT_WICreateTechno");
        if (null != tempProp && !"".equals(tempProp))
        {
            prefForm.setReportPanel(tempProp);
        }

        tempProp = user.getProfileString("DOCUMENT_WIStartNewDrill");
        if (null != tempProp && !"".equals(tempProp))
        {
            prefForm.setDrillSession(tempProp);
        }

        tempProp = user.getProfileString("DOCUMENT_WIPromptDrillOutScope");
        if (null != tempProp && !"".equals(tempProp))
        {
            prefForm.setDrillPrompt("Y".equals(tempProp));
        }

        tempProp = user.getProfileString("DOCUMENT_WISyncDrillBlocks");
        if (null != tempProp && !"".equals(tempProp))
        {
            prefForm.setDrillSync("Y".equals(tempProp));
        }

        tempProp = user.getProfileString("DOCUMENT_WIDrillBar");
        if (null != tempProp && !"".equals(tempProp))
        {
            prefForm.setHideDrillBar(!("Y".equals(tempProp))); // the profile stores whether the drill bar is shown, the form whether it is hidden
        }

        tempProp = user.getProfileString("DOCUMENT_WISaveAsXLSOptimized");
        if (null != tempProp && !"".equals(tempProp))
        {
            prefForm.setSaveAsXLSOptimized(tempProp);
        }
        
        tempProp = user.getProfileString("DOCUMENT_WIUCLUsage");
        if (null != tempProp && !"".equals(tempProp))
        {
            prefForm.setUseUCL(tempProp);
        }

        // Default universe preference handling
        String defaultunvConn = (String)prefsMap.get("defaultuniv");

        // display the name instead of the CUID of the default universe
        ResourceBundle bundle = ResourceBundle.getBundle("com.torvevia.clientaction.shared.ARResources", this.getProductLocale(request));
        // The localized "none" label stays the displayed name when no universe is set or the
        // lookup finds nothing.
        String defaultunvName = bundle.getString("preferences.default.universe.none");
        // no need to query if the default universe is "none"
        if (null != defaultunvConn && !"none".equals(defaultunvConn))
        {
            // restore the '=' separators that were stored as ':'
            defaultunvConn = defaultunvConn.replace(':','=');
            StringTokenizer token = new StringTokenizer(defaultunvConn,";");
            // Takes the first ';' token and cuts after the first '=' of the string. For example,
            // "id=AB;n=x" gives token "id=AB"; '=' is at index 2, so the cuid is "AB".
            String cuid = (token.nextToken()).substring(defaultunvConn.indexOf('=')+1);
            // a CUID never contains a quote, so such a value cannot name a universe
            if (cuid.indexOf('\'') < 0)
            {
                TraversalLogic  traversal     = TraversalLogic.getInstance();
                Query    universeQuery = new Query("SI_NAME","CI_APPOBJECTS","SI_CUID='" + cuid + "'", null);
                // Only the title is needed, so the query asks for SI_NAME alone.
                IInfoObjects results = traversal.getInfoObjects(iStore, universeQuery);
                if (results.size() > 0)
                {
                    defaultunvName = ((IInfoObject)results.get(0)).getTitle();
                }
            }
        }

        // The bean receives the '='-restored form; a null value becomes "" in the setter.
        prefForm.setDefaultunvConnection(defaultunvConn);
        prefForm.setDefaultunvName(defaultunvName);
    }

    /**
     * Joins entries as key=value separated by '&', in the map's iteration order; a null or empty
     * map gives "". For example, {defaultuniv=none, x=1} gives "defaultuniv=none&x=1" when
     * iterated in that order.
     */
    private String createPreferencesString(Map map)
    {
        String prefs = "";

        if (map != null && map.size() > 0)
        {
            StringBuffer buff = new StringBuffer();

            Set set = map.entrySet();
            Iterator it = set.iterator();

            while (it.hasNext())
            {
                Map.Entry current = (Map.Entry)it.next();
                // Adds a separator before every entry except the first, so the string has no
                // leading or trailing '&'.
                if (buff.length() != 0) buff.append("&");
                buff.append( current.getKey( ));
                buff.append( "=" );
                buff.append( current.getValue( ));
            }

            prefs = buff.toString();
        }

        return prefs;
    }
}
