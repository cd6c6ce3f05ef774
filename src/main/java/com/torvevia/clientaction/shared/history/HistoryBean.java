/*
 * Builds the state behind a page that lists the history instances of one repository object in a
 * repository explorer. On a first, non-submit request, initBean creates a single root node backed
 * by a HistoryBranchDataSource, defines its list columns and two toolbar sections, and reads page
 * sizes from user preferences. The getters then expose this state to the page. Filtering happens
 * afterwards: CustomActionListener, registered as the only listener, reacts to refresh events by
 * reading the "command" request parameter and changing the owner, time or completion filter on the
 * current node's data source. For a time filter it also updates startDate and endDate through the
 * calendar, which is created only in initBean.
 */
package com.torvevia.clientaction.shared.history;

import com.torvevia.clientaction.shared.BeanUtils;
import com.torvevia.clientaction.shared.CalendarData;
import com.torvevia.components.explorer.model.SortDirection;
import com.torvevia.components.explorer.model.actions.ClientActionKind;
import com.torvevia.components.explorer.model.impl.ColumnDefinition;
import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.ui.CommunicationModeEnum;
import com.torvevia.components.explorer.ui.ViewModeEnum;
import com.torvevia.components.explorer.ui.impl.Column;
import com.torvevia.components.explorer.ui.impl.ColumnList;
import com.torvevia.components.explorer.ui.impl.RootNode;
import com.torvevia.components.explorer.ui.impl.UINode;
import com.torvevia.components.explorer.ui.toolbar.ClientActionOverride;
import com.torvevia.components.explorer.ui.toolbar.ClientActionUsage;
import com.torvevia.components.explorer.ui.toolbar.IToolbarComponent;
import com.torvevia.components.explorer.ui.toolbar.IToolbarMenuItem;
import com.torvevia.components.explorer.ui.toolbar.LabelType;
import com.torvevia.components.explorer.ui.toolbar.ToolbarMenu;
import com.torvevia.components.explorer.ui.toolbar.TooltipType;
import com.torvevia.jsf.explorer.components.BaseRepositoryExplorerEvent;
import com.torvevia.jsf.explorer.components.UIRepositoryExplorer;
import com.torvevia.jsf.explorer.event.IRepositoryExplorerEvent;
import com.torvevia.jsf.explorer.ui.toolbar.BuiltInAction;
import com.torvevia.webutil.clientaction.UserPreference;
import com.torvevia.webutil.clientaction.UserPreferenceData;
import com.torvevia.webutil.jsf.clientaction.ClientActionPageBean;
import com.torvevia.webutil.jsf.model.BasicPageBean;
import com.crystaldecisions.sdk.exception.SDKException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.servlet.http.HttpServletRequest;

public class HistoryBean extends ClientActionPageBean implements Serializable {
	private List rootNodes;
	private ViewModeEnum viewMode;
	private ActionListener[] listeners;
	private String startLocation;
	/**
	 * Turns on the extra language column; set from the request in initBean before the columns are
	 * built.
	 */
	private boolean supportLocReports = false;
	private ColumnList columns;
	private List toolbar;
	private boolean renderTimeFilter;
	/**
	 * The dates of the last applied time filter, shown back to the page; both default to the
	 * moment the bean is constructed.
	 */
	private Date startDate; 
	private Date endDate;
	private CalendarData calendar;
	/**
	 * Both page sizes stay 0 until initBean has read the user preferences.
	 */
	private int treeItemsPerPage;
	private int listItemsPerPage;

	/**
	 * Name of the request parameter whose value picks the filter that CustomActionListener applies
	 * on a refresh.
	 */
	public final static String COMMAND_NAME = "command";
	public final static String COMMAND_FILTER_OWNER = "filterByOwner";
	public final static String COMMAND_FILTER_OWNER_OFF = "filterByOwnerOff";
	public final static String COMMAND_FILTER_TIME = "filterByTime";
	public final static String COMMAND_FILTER_TIME_OFF = "filterByTimeOff";
	public final static String COMMAND_FILTER_SHOW_ALL = "showAll";
	public final static String COMMAND_FILTER_SHOW_COMPLETED = "showCompleted";
	public final static String STARTDATE = "startDate";
	public final static String ENDDATE = "endDate";

	public HistoryBean() {
		super();
		
		this.renderTimeFilter = false;
		this.startDate = new Date();
		this.endDate = new Date();
	}

	/**
	 * Joins the property names into one comma-separated string by plain concatenation, so each
	 * added name needs its own ", " separator.
	 */
	protected String getProperties() {
			return "SI_ID" + ", " + "SI_CUID" + ", " + "SI_NAME" + ", " + "SI_PROGID" + ", " + "SI_SCHEDULE_STATUS" +
				", " + "SI_RECURRING" +
				", " + "SI_OWNER" + ", " + "SI_UPDATE_TS" + ", " + "SI_ENDTIME" +
				", " + "SI_PROCESSINFO" + ", " + "SI_ALERTS" + ", " + "SI_OWNERID" + ", " + "SI_PRINCIPALS" +
				", " + "SI_EXCLUDED_PRINCIPALS" +
				", " + "SI_FORMATS" + // use SI_FORMATS for the Format column Value
				", " + "SI_PROMPTS"; // used to show the parameter values
	}

	protected String getResourceBundleName() {
		return "com.torvevia.clientaction.shared.ARResources";
	}

	protected boolean isBulkAction() {
		return false;
	}

	/**
	 * On a form submit nothing here runs, so the nodes, columns, toolbars and listeners set by an
	 * earlier call stay unchanged.
	 */
	public void initBean(HttpServletRequest request) throws Exception {
		if (!BeanUtils.isFormSubmit(request)) {
			super.initBean(request);

			// Only the presence of the parameter counts; any value, even an empty one, turns the
			// language column on.
			String sapSupport = request.getParameter("supportLocReports");
			if (sapSupport != null) {
				setSupportLocReports(true);
			}
			boolean isCmc = false;
			String cmcString = request.getParameter("appKind");
			// The app kind is matched to "CMC" ignoring case; isCmc decides below whether the
			// Manage menu appears and where Delete is placed.
			if (cmcString != null && cmcString.equalsIgnoreCase("CMC")) {
				isCmc = true;
			}
			
			// The calendar uses the viewing locale and the session user's time zone; the time
			// filter later parses its date strings through it.
			this.calendar = new CalendarData(this.getPreferredViewingLocale(), getEnterpriseSession(request).getUserInfo().getTimeZone());

			// Create the initial data source
			rootNodes = new ArrayList();
			// The root is the current info object itself, identified by its ID and kind.
			RootNode node = new RootNode(getInfoObject().getID(), getInfoObject().getKind(), "");
			HistoryBranchDataSource bds = new HistoryBranchDataSource();
			node.setDataSource(bds);
			// One data source instance serves both roles, so a filter set on it affects the listed
			// items and the containers alike.
			node.setContainerDataSource(bds);
			rootNodes.add(node);
			// Clear default container kinds and only show child history objects
			node.clearContainerKinds();
			// The only container kind kept is the current object's own kind, so just its history
			// children are shown as containers.
			node.addContainerKind(getInfoObject().getKind());
			node.setShowContainerTypesFirst(false);

			// Create the columns
			columns = node.getListColumns();
			// The list is cleared first so the columns appear exactly in the order they are added
			// below.
			columns.clear();

			ColumnInfo info = new ColumnInfo();
			info.setHeader("");
			info.setWidth(32);
			// The first column has an empty header and a fixed width of 32 and shows only the
			// schedule status icon.
			Column c = new Column(info, ColumnDefinition.ScheduleStatusIcon);
			columns.add(c);

			info = new ColumnInfo();
			info.setHeader(this.getResourceString("history.heading.instanceTime"));
			info.setClientAction(new ClientActionKind("View", 1));
			c = new Column(info, ColumnDefinition.UpdateTime);
			columns.add(c);
			// The list initially sorts on instance time, newest first.
			columns.setInitialSortedColumn(c);
			columns.setSortDirection(SortDirection.Descending);

			info = new ColumnInfo();
			info.setHeader(this.getResourceString("history.heading.title"));
			c = new Column(info, ColumnDefinition.Name);
			columns.add(c);

			info = new ColumnInfo();
			info.setHeader(this.getResourceString("history.heading.runby"));
			c = new Column(info, ColumnDefinition.Owner);
			columns.add(c);

			info = new ColumnInfo();
			info.setHeader(this.getResourceString("history.heading.parameters"));
			// The parameter column is given the object's kind.
			columns.add(new ParameterCustomColumn(info, this.getInfoObject().getKind()));

			info = new ColumnInfo();
			info.setHeader(this.getResourceString("history.heading.format"));
			columns.add(new FormatCustomColumn(info));
			// Depends on supportLocReports having been set from the request earlier in this
			// method.
			if (supportLocReports) {
				info = new ColumnInfo();
				info.setHeader(this.getResourceString("history.heading.language"));
				columns.add(new LanguageCustomColumn(info, this.getPreferredViewingLocale()));
			}
			info = new ColumnInfo();
			info.setHeader(this.getResourceString("history.heading.status"));
			info.setClientAction(new ClientActionKind("HistoryStatus", 1));
			c = new Column(info, ColumnDefinition.ScheduleStatus);
			columns.add(c);

			// Create the toolbar (both a lower and upper section)
			toolbar = new ArrayList();
			ArrayList lowerToolbar = new ArrayList();
			// Lower-toolbar actions are shown without labels (LabelType.None) and are described
			// only by tooltips.
			lowerToolbar.add(new ClientActionOverride("HistoryStatus", true, "OBJ.LIST", false, true, LabelType.None, null, TooltipType.Tooltip, null));
			lowerToolbar.add(IToolbarComponent.TOOLBAR_SPACER);
			lowerToolbar.add(new ClientActionOverride("Shared_Pause_PlatformServices", false, "OBJ.MISC", false, true, LabelType.None, null, TooltipType.Tooltip, null));
			lowerToolbar.add(IToolbarComponent.TOOLBAR_SPACER);
			lowerToolbar.add(new ClientActionOverride("Shared_Resume_PlatformServices", false, "OBJ.MISC", false, true, LabelType.None, null, TooltipType.Tooltip, null));
			lowerToolbar.add(IToolbarComponent.TOOLBAR_SPACER);
			lowerToolbar.add(new ClientActionOverride("Shared_Rerun_PlatformServices", false, "OBJ.LIST", false, true, LabelType.None, null, TooltipType.Tooltip, null));
			lowerToolbar.add(IToolbarComponent.TOOLBAR_RIGHT_ALIGNER);
			lowerToolbar.add(BuiltInAction.Refresh);
			// The toolbar list holds the lower section first and the upper section second.
			toolbar.add(lowerToolbar);

			List upperToolbar = new ArrayList();
			// Only in CMC is a Manage menu added, holding Refresh and Delete.
			if (isCmc) {
				List manageMenuItems = new ArrayList();
				manageMenuItems.add(BuiltInAction.Refresh);
				manageMenuItems.add(IToolbarMenuItem.MENU_SEPARATOR);
				manageMenuItems.add(BuiltInAction.Delete);
				ToolbarMenu manage = new ToolbarMenu(manageMenuItems);
				manage.setLabel(this.getResourceString("shared.label.manage"));
				upperToolbar.add(manage);
			}
			List actionsMenuItems = new ArrayList();
			// In the Actions menu the same actions appear with their display names as labels, plus
			// Reschedule.
			actionsMenuItems.add(new ClientActionOverride("Shared_Pause_PlatformServices", false, "OBJ.MISC", false, true, LabelType.DisplayName,
				null, TooltipType.Tooltip, null));
			actionsMenuItems.add(new ClientActionOverride("Shared_Resume_PlatformServices", false, "OBJ.MISC", false, true, LabelType.DisplayName,
				null, TooltipType.Tooltip, null));
			actionsMenuItems.add(new ClientActionOverride("Shared_Rerun_PlatformServices", false, "OBJ.LIST", false, true, LabelType.DisplayName, "",
				TooltipType.Tooltip, ""));
			actionsMenuItems.add(new ClientActionOverride("Shared_Reschedule_PlatformServices", false, "OBJ.CMC_ACTIONS", false, false, LabelType.DisplayName, "",
				TooltipType.Tooltip, ""));
			ToolbarMenu actions = new ToolbarMenu(actionsMenuItems);
			actions.setLabel(this.getResourceString("shared.label.actions"));
			upperToolbar.add(actions);

			List organizeMenuItems = new ArrayList();
			ToolbarMenu organize = new ToolbarMenu(organizeMenuItems);
			organize.setLabel(this.getResourceString("shared.label.organize"));

			// Delete appears once either way: inside Manage in CMC, otherwise in Organize, where
			// Send is also shown inline instead of as a submenu.
			if (isCmc) {
				ClientActionUsage.ClientActionUsageBuilder sendMenu = new ClientActionUsage.ClientActionUsageBuilder("OBJ.SEND");
				sendMenu.setShowAsSubMenu(true);
				organizeMenuItems.add(sendMenu.getUsage());
			} else {
				ClientActionUsage.ClientActionUsageBuilder sendMenu = new ClientActionUsage.ClientActionUsageBuilder("OBJ.SEND");
				sendMenu.setShowAsSubMenu(false);
				organizeMenuItems.add(sendMenu.getUsage());
				organizeMenuItems.add(BuiltInAction.Delete);
			}

			
			upperToolbar.add(organize);
			toolbar.add(upperToolbar);

			// Establish any event listeners
			// This one handles the filter commands sent with refresh events
			listeners = new ActionListener[] { new CustomActionListener() };
			// Set the starting location and view mode
			startLocation = String.valueOf(getInfoObject().getID());
			// The explorer starts at the object's ID, as a string, in list view.
			viewMode = ViewModeEnum.List;
			
			UserPreferenceData prefs = UserPreference.getUserPrefParameters(request, "pref");
			// Integer.parseInt throws NumberFormatException if a preference is not a number, and
			// that ends initBean before the sizes are set.
			this.treeItemsPerPage = Integer.parseInt(prefs.getMax_Page_Objects_Ure_Tree());
			this.listItemsPerPage = Integer.parseInt(prefs.getMax_Page_Objects_Ure());
		}

	}

	public boolean getRenderTimeFilter() {
		return renderTimeFilter;
	}

	public void setRenderTimeFilter(boolean render) {
		this.renderTimeFilter = render;
	}

	public Date getStartDate() {
		return this.startDate;
	}

	public void setStartDate(Date date) {
		this.startDate = date;
	}

	public Date getEndDate() {
		return this.endDate;
	}

	public void setEndDate(Date date) {
		this.endDate = date;
	}
	
	public String getCommandName() {
		return COMMAND_NAME;
	}
	
	public String getCommandFilterOwner() {
		return COMMAND_FILTER_OWNER;
	}

	public String getCommandFilterOwnerOff() {
		return COMMAND_FILTER_OWNER_OFF;
	}

	public List getRootNodes() {
		return rootNodes;
	}

	public ViewModeEnum getViewMode() {
		return viewMode;
	}

	public List getToolbar() {
		return toolbar;
	}

	public ActionListener[] getListeners() {
		return listeners;
	}

	public String getStartLocation() {
		return startLocation;
	}

	public ColumnList getColumns() {
		return columns;
	}

	public CommunicationModeEnum getCommunicationMode() {
		return CommunicationModeEnum.EnterpriseSDK;
	}

	public int getItemsPerPage() {
		return this.listItemsPerPage;
	}    
	
	public int getTreeChildrenThreshold() {
        return this.treeItemsPerPage;
    }
	
	/**
	 * Reads appKind from the current request on each call rather than keeping the value seen in
	 * initBean.
	 */
	public String getAppKind() {
		return getRequest().getParameter("appKind");
	}
	
	public CalendarData getCalendar() {
		return this.calendar;
	}

	/**
	 * An inner class, so it can update the bean's calendar and filter dates directly.
	 */
	public class CustomActionListener implements ActionListener, Serializable {
		public void processAction(ActionEvent actionEvent) throws AbortProcessingException {

			// only repository explorer events are handled
			if (!((Object) actionEvent instanceof BaseRepositoryExplorerEvent)) {
				return;
			}
			BaseRepositoryExplorerEvent genericEvent = null;
			genericEvent = (BaseRepositoryExplorerEvent) (Object) actionEvent;
			// Custom events pass this check but change nothing; only Refresh applies a filter.
			if (IRepositoryExplorerEvent.EventTypeEnum.Custom == genericEvent.getType() || IRepositoryExplorerEvent.EventTypeEnum.Refresh == genericEvent.getType()) {
				if (IRepositoryExplorerEvent.EventTypeEnum.Refresh == genericEvent.getType()) {
					// Apply the filter named by the command request parameter
					UIRepositoryExplorer ure = (UIRepositoryExplorer) genericEvent.getComponent();
					UINode currentNode = ure.getListContent().getCurrentNode();
					// Each branch calls equals on the constant, so a missing or unknown command
					// leaves every filter as it was.
					if (COMMAND_FILTER_OWNER.equals(BasicPageBean.getRequest().getParameter(COMMAND_NAME))) {
						// include only objects for which the current user is the SI_OWNER
						try {
							((HistoryBranchDataSource) currentNode.getBranchDataSource()).setOwnerFilter(getEnterpriseSession().getUserInfo().getUserName());
						} catch (SDKException e) {
							throw new AbortProcessingException();
						}

					} else if (COMMAND_FILTER_OWNER_OFF.equals(BasicPageBean.getRequest().getParameter(COMMAND_NAME))) {
						((HistoryBranchDataSource) currentNode.getBranchDataSource()).setOwnerFilter("");

					} else if (COMMAND_FILTER_TIME.equals(BasicPageBean.getRequest().getParameter(COMMAND_NAME))) {
						// Parses the startDate and endDate parameters through the calendar and
						// stores the results in the bean, so the page shows the range it just
						// applied.
						calendar.setStartDate(BasicPageBean.getRequest().getParameter(STARTDATE));
						calendar.setEndDate(BasicPageBean.getRequest().getParameter(ENDDATE));
						
						startDate = calendar.getStartDateAsDate();
						endDate = calendar.getEndDateAsDate();
						((HistoryBranchDataSource) currentNode.getBranchDataSource()).setFilterDates(startDate, endDate);
						
					} else if (COMMAND_FILTER_TIME_OFF.equals(BasicPageBean.getRequest().getParameter(COMMAND_NAME))) {
						((HistoryBranchDataSource) currentNode.getBranchDataSource()).setFilterDates(null, null);
						
					} else if (COMMAND_FILTER_SHOW_ALL.equals(BasicPageBean.getRequest().getParameter(COMMAND_NAME))) {
						((HistoryBranchDataSource) currentNode.getBranchDataSource()).setFilterCompleted(false);
						
					} else if (COMMAND_FILTER_SHOW_COMPLETED.equals(BasicPageBean.getRequest().getParameter(COMMAND_NAME))) {
						((HistoryBranchDataSource) currentNode.getBranchDataSource()).setFilterCompleted(true);
					}
				} // end Refresh event
			} // end Custom or Refresh events

		} // end processAction
	}

	/**
	 * Read by the page to decide whether the language column is in use.
	 */
	public boolean getSupportLocReports() {
		return supportLocReports;
	}

	public void setSupportLocReports(boolean supportLocReports) {
		this.supportLocReports = supportLocReports;
	}
}
