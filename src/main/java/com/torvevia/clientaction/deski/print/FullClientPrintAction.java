/*
 * Shows and saves the printer options of one repository object, either alone or as one step of a
 * multi-step action sequence. A delta store named by deltaId holds pending changes and the
 * sequence state. The object named by objIds is queried, its stored delta is applied, and the
 * sequence is resumed from the store or built from the request. The cmd parameter picks the path:
 * empty shows the form, submit writes the posted FullClientPrintBean back and then commits or
 * stores a delta, and cancel discards the delta store. getPrinter and setPrinter convert in
 * opposite directions between the stored printer options and the bean's form fields.
 */
package com.torvevia.clientaction.deski.print;

import com.torvevia.clientaction.shared.Query;
import com.torvevia.clientaction.shared.RightsPrefs;
import com.torvevia.clientaction.shared.TraversalLogic;
import com.torvevia.clientaction.shared.Utility;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrinterOptions;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientProcessingInfo;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ActionSequence;
import com.torvevia.webutil.struts.CheckSessionAction;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FullClientPrintAction extends CheckSessionAction
{
  public ActionForward autoWrapPerform(
   ActionMapping mapping,
   ActionForm form,
   HttpServletRequest request,
   HttpServletResponse response)
    throws java.io.IOException, javax.servlet.ServletException, SDKException
  {
	IInfoObject infoObject = null;
	IDeltaStore deltaStore = null;
	
    TraversalLogic traversal = TraversalLogic.getInstance();
    IInfoStore iStore = getInfoStore(request);
    IInfoObjects objs = null;
    // deltaId is parsed without a check, so it must be an integer. A query with no hit leaves temp
    // null, and the object is then handled without a delta store.
    IInfoObjects tempColl = traversal.getInfoObjects(iStore, new int[] {Integer.parseInt(request.getParameter("deltaId"))},
        " SI_NAME, SI_CUID, SI_ID, SI_ACTION_SEQUENCE_PARAMETERS, SI_CUID2DELTA_MAP, SI_WEB_REQUEST_PARAMETERS, SI_DELTA_METAINFO ");

    IInfoObject temp = null;
    if (tempColl.size() > 0)
    {
      temp = (IInfoObject) tempColl.get(0);
    }

    String objIdStr = request.getParameter("objIds");
    // Only a plain numeric id may go into the query text
    if (objIdStr == null || !objIdStr.matches("\\d+"))
    {
      throw new SDKException.InvalidObjectID(objIdStr);
    }

    Query userQry = new Query("SI_ID, SI_CUID, SI_NAME, SI_SCHEDULEINFO, " +
                              "SI_PROCESSINFO, SI_COMPONENT, SI_PARENTID, SI_INSTANCE, " +
                              "SI_LAST_SUCCESSFUL_INSTANCE_ID, SI_SCHEDULE_STATUS, " +
                              "SI_OWNERID, SI_PROGID, SI_KIND, SI_UPDATE_TS, SI_FILES, " +
                              "SI_LOC_NAMES, SI_LOC_ORIGINAL_LOCALE",

                              "CI_APPOBJECTS, CI_SYSTEMOBJECTS, CI_INFOOBJECTS",
                              "SI_ID='" + objIdStr + "'",
                              null);

    objs = traversal.getInfoObjects(iStore, userQry);

    if (objs.size() > 0)
    {
        infoObject = (IInfoObject) objs.get(0);
        String cmd = request.getParameter("cmd");

        ActionSequence actionSeq = null;
        if (null != temp)
        {
          deltaStore = (IDeltaStore) temp;
          // Edits saved under this CUID by an earlier step are applied first, so both the form and
          // any save start from them.
          String delta = deltaStore.getStoredDelta(infoObject.getCUID());

          if (delta  != null)
          {
            infoObject.applyDelta(delta);
          }
          actionSeq = new ActionSequence(deltaStore, Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")),
                                         ActionHelper.getParameter(request, temp, "ctx"));
        }
        else
        {
          // With no delta store, the sequence is built from the request's actId, ctx and objIds
          // and the product locale.
          actionSeq = new ActionSequence(Integer.parseInt(ActionHelper.getParameter(request, temp, "actId")),
                                         ActionHelper.getParameter(request, temp, "ctx"), iStore,
                                         ActionHelper.parseObjIds(ActionHelper.getParameter(request, temp, "objIds")),
                                         getProductLocale(request));
          if (!actionSeq.isASingleAction())
          {
            // Several actions need a shared store. A new one is added to tempColl, placed in the
            // session folder, titled from its id, given the sequence state and saved.
            IPluginInfo plugin  = iStore.getPluginMgr().getPluginInfo("CrystalEnterprise.DeltaStore");

            temp  = tempColl.add(plugin);
            deltaStore = (IDeltaStore) temp;
            deltaStore.setParentID(iStore.getSessionFolderID());
            deltaStore.setTitle("temp" + deltaStore.getID());
            actionSeq.store(deltaStore, iStore);
            deltaStore.save();
          }
          else
          {
            // For a lone action with no delta store, the object's update time goes to the page so
            // that a later submit can detect a concurrent change.
            request.setAttribute("ts", new Long(infoObject.getUpdateTimeStamp().getTime()));
          }
        }

        String contextPath = actionSeq.currentAction().getContextPath();
        String rpContextPath = ActionHelper.getContextPath(request, contextPath);
        // Takes the part of rpContextPath before contextPath; for example, "/root/deski" with
        // "/deski" gives "/root". contextPath must occur in it, or substring(0, -1) throws.
        String rpContext = rpContextPath.substring(0, rpContextPath.indexOf(contextPath));

        request.setAttribute("contextPath", rpContextPath);
        request.setAttribute("ctx", actionSeq.getContext());
        request.setAttribute("helpURL", actionSeq.currentAction().getHelpUrl());

        // Every field the page posts comes from the request or the delta store; a missing or
        // empty one keeps its default until getPrinter fills it.
        FullClientPrintBean printForm = new FullClientPrintBean(request, deltaStore);
        if ("submit".equals(cmd))
        {
            // Without a delta store the object is committed directly, so the ts echoed by the page
            // must equal its current update time. A missing or non-numeric ts throws
            // NumberFormatException.
            if (null == deltaStore)
            {
              long updateTs = infoObject.getUpdateTimeStamp().getTime();
              long ts = Long.parseLong(request.getParameter("ts"));
              if (updateTs != ts)
              {
                throw new SDKException.OriginalObjectHasChanged( new Integer(infoObject.getID()),
                                                                 infoObject.getTitle(),
                                                                 infoObject.getKind());
              }
            }
            // Writes the bean into the object's processing info in memory only; nothing reaches
            // the repository until one of the commits below.
            savePrintOptions(infoObject, printForm);

            // This is the last step outside a single-page flow: commit the object, delete the
            // delta store and report done.
            if ((null == actionSeq.nextAction()) && !"singlepage".equals(actionSeq.getContext()))
            {
              iStore.commit(objs);
              if (deltaStore != null)
              {
                deltaStore.deleteNow();
              }

              ActionHelper.onDoneOrCancelCallback(response, contextPath, "done", request.getParameter("actId"));
            }
            else
            {
              // Otherwise store the changes as a delta keyed by CUID and commit only the delta
              // store, or commit the object itself when there is no delta store. The next step or
              // the parent page applies them.
              if (deltaStore != null)
              {
                String delta = infoObject.getDelta();
                deltaStore.setDelta(infoObject.getCUID(), delta);
                iStore.commit(tempColl);
              }
              else
              {
                iStore.commit(objs);
              }

                if (null != actionSeq.nextAction())
                {
                    // Joins the prefix with the next step's paths, for example "/root" + "/other"
                    // + "/next.do" gives "/root/other/next.do", then redirects there.
                    String nextActionUrl = ActionHelper.createActionUrl(rpContext + actionSeq.nextAction().getContextPath() +
                    							actionSeq.nextAction().getUrl(), null, request);
                    ClientUtils.redirectToUrl(response, nextActionUrl, 0);

                }
                else
                {
                  if ("singlepage".equals(actionSeq.getContext()))
                {
                    Utility.callParentSubmitNext(response);
                }

                }
            }
        }
        else if ("cancel".equals(cmd))
        {
          // Cancel commits nothing and removes the delta store together with the deltas it holds.
          if (deltaStore != null)
          {
            deltaStore.deleteNow();
          }

          ActionHelper.onDoneOrCancelCallback(response, contextPath, "cancel", request.getParameter("actId"));
        }
        else if ((null == cmd) || "".equals(cmd)) {
            initPrintOptions(infoObject, request, printForm);
            request.setAttribute("printForm", printForm);
            return mapping.findForward("default");
        }
        // A null forward means Struts renders no page; on submit and cancel the response was
        // produced by the callback or redirect above.
        return null;
    }
    else
    {
      throw new SDKException.InvalidObjectID(request.getParameter("objIds"));
    }
  }

  private void initPrintOptions(IInfoObject infoObject, HttpServletRequest request, FullClientPrintBean printform)
    throws SDKException
  {
    getPrinter(request, printform, Utility.getFullClientProcInfo(infoObject));
  }

  private void savePrintOptions(IInfoObject infoObject, FullClientPrintBean printform)
    throws SDKException
  {
    setPrinter(printform, Utility.getFullClientProcInfo(infoObject));
  }

  /**
   * Fills the bean from the stored options. When printing is disabled, only the enabled flag is
   * set and every other field keeps the value the constructor gave it.
   */
  private void getPrinter(HttpServletRequest request, FullClientPrintBean form, IFullClientProcessingInfo procInfo)
    throws SDKException
  {
    IFullClientPrinterOptions printerOptions = procInfo.getFullClientPrinterOptions();
    boolean enabled = printerOptions.isEnabled();

    form.setPrinterEnabled(enabled);
    if (!enabled) {
      return;
    }

    int layout = printerOptions.getPageLayout();
    // Maps the stored layout to the form's three settings: 0 gives 0, 2 or 4 gives 1 and keeps the
    // layout, and 1 or 3 gives 2. Any other value leaves the setting unchanged.
    if (layout == 0)
    {
      form.setLayoutSettings(0);
    }
    else if ((layout == 2) ||
             (layout == 4))
    {
      form.setLayoutSettings(1);
      form.setLayout(layout);
    }
    else if ((layout == 1) ||
             (layout == 3))
    {
      form.setLayoutSettings(2);
    }

    form.setPrinterName(printerOptions.getPrinterName());
    // An empty stored name means the default printer; any other name selects "other".
    if (printerOptions.getPrinterName().length() == 0)
    {
      form.setSelectedPrinter("default");
    }
    else
    {
      form.setSelectedPrinter("other");
    }
    form.setCopies(printerOptions.getCopies());

    int fromPage = printerOptions.getFromPage();
    int toPage = printerOptions.getToPage();
    // Both 0 to 0 and 1 to 65535 count as all pages; for example, 3 to 7 becomes a range with
    // those bounds.
    if ((fromPage == 0 && toPage == 0) || (fromPage == 1 && toPage == 65535))
    {
      form.setPageRange("all");
    }
    else {
      form.setPageRange("range");
      form.setPrinterFromPage(fromPage);
      form.setPrinterToPage(toPage);
    }

    form.setLandscapeMode(printerOptions.isLandscapeMode() ? "true" : "false");

    form.setPageSize(printerOptions.getPageSize());
    // A zero width or height replaces the stored page size with 9 in the form.
    if (printerOptions.getPageWidth() == 0 || printerOptions.getPageHeight() == 0)
    {
      form.setPageSize(9);
    }

    String sessionKey = request.getParameter("appKind");
    // Preferences are cached in the session under appKind plus RightsPrefs.sessionAttributeName
    // and built only when absent. A missing appKind makes the key start with "null".
    RightsPrefs arrp = (RightsPrefs) request.getSession().getAttribute(sessionKey + RightsPrefs.sessionAttributeName);
    if (arrp == null)
    {
      arrp = new RightsPrefs(getEnterpriseSession(request), getInfoStore(request));
      request.getSession().setAttribute(sessionKey + RightsPrefs.sessionAttributeName, arrp);
    }

    // The unit comes only from these preferences, never from the posted form.
    form.setUnit(arrp.getUnitPref());

    form.setPrinterPageWidth(printerOptions.getPageWidth());
    form.setPrinterPageHeight(printerOptions.getPageHeight());
    form.setPrintCollationType(printerOptions.getPrintCollationType());
  }

  /**
   * Does the reverse of getPrinter and writes the bean into the options in memory; the caller
   * commits the object.
   */
  protected void setPrinter(FullClientPrintBean form, IFullClientProcessingInfo procInfo)
    throws SDKException
  {
    IFullClientPrinterOptions printerOptions = procInfo.getFullClientPrinterOptions();
    printerOptions.setEnabled(form.isPrinterEnabled());

    int layoutSettings = form.getLayoutSettings();
    // Any setting other than 0 or 1 is handled as 2. That setting stores layout 1 when the default
    // printer is chosen or the name is empty, and layout 3 otherwise; getPrinter maps both back to
    // setting 2.
    if (layoutSettings == 0)
    {
      printerOptions.setPageLayout(0);
    }
    else if (layoutSettings == 1)
    {
      printerOptions.setPageLayout(form.getLayout());
    }
    else {
      if ((form.getPrinterName().length() == 0) || ("default".equals(form.getSelectedPrinter())))
        printerOptions.setPageLayout(1);
      else
        printerOptions.setPageLayout(3);
    }

    if ("default".equals(form.getSelectedPrinter())) {
      printerOptions.setPrinterName("");
    }
    else {
      printerOptions.setPrinterName(form.getPrinterName());
    }
    printerOptions.setCopies(form.getCopies());

    // All pages is stored as 0 to 0, which getPrinter reads back as "all".
    if ("all".equals(form.getPageRange())) {
      printerOptions.setFromPage(0);
      printerOptions.setToPage(0);
    }
    else {
      printerOptions.setFromPage(form.getPrinterFromPage());
      printerOptions.setToPage(form.getPrinterToPage());
    }

    printerOptions.setLandscapeMode("true".equals(form.getLandscapeMode()));

    printerOptions.setPageSize(form.getPageSize());
    // Width and height are written only for page size 0; for any other size the stored dimensions
    // stay as they were.
    if (printerOptions.getPageSize() == 0)
    {
      printerOptions.setPageWidth(form.getPrinterPageWidth());
      printerOptions.setPageHeight(form.getPrinterPageHeight());
    }
    printerOptions.setPrintCollationType(form.getPrintCollationType());
  }
}
