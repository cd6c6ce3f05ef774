/*
 * JSF page bean that loads a full-client object's processing and caching server-group settings and
 * its viewing-share options, exposes them to a form through getters and setters, and writes them
 * back in setObjectProperties. initBean loads values only when the request is not a form submit,
 * so posted values bound through the setters are not overwritten by stored ones. A group choice of
 * 0 means the matching group id is neither read nor written. The three sharing details are written
 * back only when viewingUseReportSharingSettings is true.
 */
package com.torvevia.clientaction.deski.process;

import com.torvevia.sdk.plugin.desktop.fullclient.IFullClient;
import com.torvevia.webutil.clientaction.ClientActionException;
import com.torvevia.webutil.jsf.clientaction.ClientActionPageBean;
import com.torvevia.webutil.jsf.clientaction.IScheduleOrEditExistingObjectBean;
import com.torvevia.webutil.jsf.model.ServerGroupList;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import javax.faces.component.html.HtmlInputText;
import javax.servlet.http.HttpServletRequest;

public class FullClientProcessBean
    extends ClientActionPageBean
    implements IScheduleOrEditExistingObjectBean
{
	/**
	 * Bundle name handed to the superclass through getResourceBundleName for localized page text.
	 */
	private static final String RESOURCE_BUNDLE = "com.torvevia.clientaction.shared.ARResources";
    /**
     * Interval bounds are published to the page as strings by the _Min/_Max getters; nothing in
     * this class checks a value against them.
     */
    private static final int ViewingShareInterval_Min = 0;
    private static final int ViewingShareInterval_Max = Integer.MAX_VALUE;
    /**
     * Paired with processingServerGroup: when this choice is 0, the group field is left as it is
     * on load and is not sent on save; the caching pair works the same way.
     */
    private int processingServerGroupChoice;
    private int processingServerGroup;
    private int cachingServerGroupChoice;
    private int cachingServerGroup;
    private boolean viewingUseReportSharingSettings;
    private boolean viewingShareReport;
    private boolean viewingShareHitDBOnRefresh;
    /**
     * Holds the share interval as an input component; on load its value is set to the interval's
     * decimal text, for example "30".
     */
    private HtmlInputText viewingShareInterval = new HtmlInputText();
    private ServerGroupList serverGroupList = new ServerGroupList();

    
    /**
     * Property list for the object query; it must include the SI_PROCESSINFO share fields and
     * machine-choice fields that initProcessOptions and setObjectProperties read and write.
     */
    protected String getProperties()
    {
        return "SI_UPDATE_TS, " +
        "SI_CUID, " +
        "SI_ID, " +
        "SI_NAME, " +
        "SI_DESCRIPTION, " +
        "SI_KIND, " +
        "SI_OWNERID, " +
        "SI_MACHINE, " +
        "SI_MACHINECHOICE, " +
        "SI_MACHINE_R21_PROC, " +
        "SI_MACHINE_R21_PROC_CHOICE, " +
        "SI_SCHEDULEINFO.SI_MACHINE, " +
        "SI_SCHEDULEINFO.SI_MACHINECHOICE, " +
        "SI_PROCESSINFO.SI_SHARE, " +
        "SI_PROCESSINFO.SI_SHARE_INTERVAL, " +
        "SI_PROCESSINFO.SI_SHARE_SETTINGS, " +
        "SI_PROCESSINFO.SI_RFSH_HITS_DB";
    }

    
    protected String getResourceBundleName()
    {
    	return RESOURCE_BUNDLE;
    }
    
    
    /**
     * The page always acts on a single object.
     */
    protected boolean isBulkAction()
    {
    	return false;
    }
    
    
    /**
     * super.initBean must run before initProcessOptions because the latter reads the object
     * through getInfoObject. On a submit nothing is loaded, so the bean keeps only what the form
     * bound through the setters.
     */
    protected void initBean(HttpServletRequest request)
        throws Exception
    {
        if (!isFormSubmit(request))
        {
            super.initBean(request);
            initProcessOptions(request);
            serverGroupList.init(getInfoStore(request));
        }
    }
    
    /**
     * A missing parameter gives null, and equalsIgnoreCase(null) is false, so a plain first
     * request counts as an initial load; "TRUE" or "true" counts as a submit.
     */
    private boolean isFormSubmit(HttpServletRequest request)
    {
    	return "true".equalsIgnoreCase(request.getParameter("isFormSubmit"));
    }
    
    private void initProcessOptions(HttpServletRequest request)
        throws SDKException, ClientActionException
    {
        IInfoObject infoObject = getInfoObject();
        IFullClient deski = (IFullClient)infoObject;
        // Default of 0 stands when the object has no such property and PropertyNotFound is caught
        // below.
        processingServerGroupChoice = 0;
        try
        {
        	processingServerGroupChoice = deski.getProcessingServerGroupChoice();
        }
        catch (SDKException.PropertyNotFound e)
        {
            // no-op, use default
        }        
        // The group id is fetched only for a nonzero choice, so for choice 0 processingServerGroup
        // keeps its field default of 0.
        if (processingServerGroupChoice != 0)
            processingServerGroup = deski.getProcessingServerGroup();
        
        cachingServerGroupChoice = 0;
        try
        {
        	cachingServerGroupChoice = deski.getCacheServerGroupChoice();
        }
        catch (SDKException.PropertyNotFound e)
        {
            // no-op, use default            
        }
        if (cachingServerGroupChoice != 0)
            cachingServerGroup = deski.getCacheServerGroup();

        // Unlike the other reads, this call is outside a try block, so a PropertyNotFound here
        // leaves initBean with an exception.
        viewingUseReportSharingSettings = deski.isViewingUseReportSharingSettings();
        // The three reads share one catch, so a failure stops the rest: if isViewingShareReport
        // throws, the hit-DB flag and the interval text stay at their defaults.
        try
        {
            viewingShareReport = deski.isViewingShareReport();
            viewingShareHitDBOnRefresh = deski.isViewingShareHitDBOnRefresh();
            viewingShareInterval.setValue(String.valueOf(deski.getViewingShareInterval()));
        }
        catch (SDKException.PropertyNotFound e)
        {
            // fail silently
        }
    }
    
    
    protected void setObjectProperties()
        throws SDKException, ClientActionException
    {
        IInfoObject infoObject = getInfoObject();
        IFullClient deski = (IFullClient)infoObject;
        // The choice is always written, but the group only when the choice is nonzero, so saving
        // with choice 0 leaves the stored group id untouched.
        deski.setProcessingServerGroupChoice(processingServerGroupChoice);
        if (processingServerGroupChoice != 0)
            deski.setProcessingServerGroup(processingServerGroup);
        
        deski.setCacheServerGroupChoice(cachingServerGroupChoice);
        if (cachingServerGroupChoice != 0)
            deski.setCacheServerGroup(cachingServerGroup);
        
        // When the flag is false the share, hit-DB and interval settings already stored on the
        // object are left as they are.
        deski.setViewingUseReportSharingSettings(viewingUseReportSharingSettings);
        if (viewingUseReportSharingSettings)
        {
            deski.setViewingShareReport(viewingShareReport);
            deski.setViewingShareHitDBOnRefresh(viewingShareHitDBOnRefresh);
            deski.setViewingShareInterval((Integer)viewingShareInterval.getValue());
        }
    }
    
    /**
     * Empty outcome string returned for the reset action.
     */
    public String reset()
    {
        return "";
    }
    
    public String getTitle()
    {
        return getInfoObject().getTitle();
    }
    
    public int getProcessingServerGroupChoice()
    {
        return processingServerGroupChoice;
    }
    
    public void setProcessingServerGroupChoice(int inVal)
    {
        processingServerGroupChoice = inVal;
    }
    
    public int getProcessingServerGroup()
    {
        return processingServerGroup;
    }
    
    public void setProcessingServerGroup(int inVal)
    {
        processingServerGroup = inVal;
    }
    
    public int getCachingServerGroupChoice()
    {
        return cachingServerGroupChoice;
    }
    
    public void setCachingServerGroupChoice(int inVal)
    {
        cachingServerGroupChoice = inVal;
    }
    
    public int getCachingServerGroup()
    {
        return cachingServerGroup;
    }
    
    public void setCachingServerGroup(int inVal)
    {
        cachingServerGroup = inVal;
    }
    
    public boolean isViewingUseReportSharingSettings()
    {
        return viewingUseReportSharingSettings;
    }
    
    public void setViewingUseReportSharingSettings(boolean inVal)
    {
        viewingUseReportSharingSettings = inVal;
    }
    
    public boolean isViewingShareReport()
    {
        return viewingShareReport;
    }
    
    public void setViewingShareReport(boolean inVal)
    {
        viewingShareReport = inVal;
    }
    
    public boolean isViewingShareHitDBOnRefresh()
    {
        return viewingShareHitDBOnRefresh;
    }
    
    public void setViewingShareHitDBOnRefresh(boolean inVal)
    {
        viewingShareHitDBOnRefresh = inVal;
    }
    
    public HtmlInputText getViewingShareInterval()
    {
        return viewingShareInterval;
    }
    
    public void setViewingShareInterval(HtmlInputText inVal)
    {
        viewingShareInterval = inVal;
    }

    /**
     * Bounds come back as text, "0" and "2147483647".
     */
    public String getViewingShareInterval_Min()
    {
        return String.valueOf(ViewingShareInterval_Min);
    }
    
    public String getViewingShareInterval_Max()
    {
        return String.valueOf(ViewingShareInterval_Max);
    }

    public ServerGroupList getServerGroupList()
    {
        return serverGroupList;
    }
    
}
