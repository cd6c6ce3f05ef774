/*
 * Loads a Webi document's viewing server group routing into this page bean and writes it back to
 * the document. On the first display of the page, initBean runs the base initialisation, reads the
 * routing settings from the object and fills the server group list. On a form submit all of that
 * is skipped, so the values bound from the posted form through the setters are kept.
 * setObjectProperties then copies them onto the document. A choice of 0 means no routing, and in
 * that case the server group is neither read nor written.
 */
package com.torvevia.clientaction.webi.process;

import com.torvevia.sdk.plugin.desktop.webi.IWebi;
import com.torvevia.webutil.clientaction.ClientActionException;
import com.torvevia.webutil.jsf.clientaction.ClientActionPageBean;
import com.torvevia.webutil.jsf.clientaction.IScheduleOrEditExistingObjectBean;
import com.torvevia.webutil.jsf.model.ServerGroupList;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import javax.servlet.http.HttpServletRequest;

/**
 * The bean responsible for recording Java properties
 * which will be used to set user preferences on the Webi
 * object scheduled.
 *
 */
public class WebiProcessBean extends ClientActionPageBean implements IScheduleOrEditExistingObjectBean
{
    private static final long serialVersionUID = 1L;
    private static final String RESOURCE_BUNDLE = "com.torvevia.clientaction.shared.ARResources";

    /**
     * Routing choice for viewing; 0 means no routing, and viewingServerGroup is only meaningful
     * when this is non-zero.
     */
    private int viewingServerGroupChoice;
    private int viewingServerGroup;
    private ServerGroupList serverGroupList = new ServerGroupList();

    protected String getProperties() {
    	// always retrieve SI_UPDATE_TS since the action is updating the Webi
    	// object's properties.
        return "SI_UPDATE_TS, SI_CUID, SI_ID, SI_NAME, SI_DESCRIPTION, SI_KIND, SI_OWNERID, SI_MACHINE, SI_MACHINECHOICE" +
               ", SI_SCHEDULEINFO.SI_MACHINE, SI_SCHEDULEINFO.SI_MACHINECHOICE";
    }

    protected String getResourceBundleName() {
        return RESOURCE_BUNDLE;
    }

	protected boolean isBulkAction() {
		return false;
	}

    protected void initBean(HttpServletRequest request)
    throws Exception
    {
        // A submitted form must not be reloaded from the object, or the user's posted choice and
        // group would be overwritten before setObjectProperties saves them.
        if (!isFormSubmit(request))
        {
            super.initBean(request);

            initProcessOptions(request);
            
            serverGroupList.init(getInfoStore(request));
        }
	}

    private boolean isFormSubmit(HttpServletRequest request)
    {
        return "true".equalsIgnoreCase(request.getParameter("isFormSubmit"));
    }

    /**
     * Casts the bean's object to IWebi, so the bean is only usable on Webi documents.
     */
    private void initProcessOptions(HttpServletRequest request)
    throws SDKException, ClientActionException
    {
        IInfoObject infoObject = this.getInfoObject();
        this.viewingServerGroupChoice = 0; // No routing

        IWebi webi = (IWebi)infoObject;
        
        /*
         * @note If SDK returns PropertyNotFound, treat it as no routing as well.
         */
        try 
        {
            viewingServerGroupChoice = webi.getViewingServerGroupChoice();
        } 
        catch (SDKException.PropertyNotFound e) {}

        // The group is read only when routing is on; with choice 0 the field keeps its previous
        // value, which is 0 for a new bean.
        if (this.viewingServerGroupChoice != 0)
            this.viewingServerGroup = webi.getViewingServerGroup();
    }

    protected void setObjectProperties()
    throws SDKException, ClientActionException
    {
        IInfoObject infoObject = this.getInfoObject();
        IWebi webi = (IWebi)infoObject;
        // The choice is always written, but the group only when routing is on; saving choice 0
        // leaves any group already stored on the document unchanged.
        webi.setViewingServerGroupChoice(this.viewingServerGroupChoice);
        
        if (this.viewingServerGroupChoice != 0)
            webi.setViewingServerGroup(this.viewingServerGroup);
    }

	/**
	 * Returns an empty outcome and changes no field.
	 */
	public String reset() {
		return "";
	}

	public String getTitle() {
		return getInfoObject().getTitle();
	}
	
    public int getViewingServerGroupChoice() {
		return viewingServerGroupChoice;
	}

	public void setViewingServerGroupChoice(int value) {
		this.viewingServerGroupChoice = value;
	}

	public int getViewingServerGroup() {
		return viewingServerGroup;
	}

	public void setViewingServerGroup(int value) {
		this.viewingServerGroup = value;
	}

	public ServerGroupList getServerGroupList() {
		return this.serverGroupList;
	}
}
