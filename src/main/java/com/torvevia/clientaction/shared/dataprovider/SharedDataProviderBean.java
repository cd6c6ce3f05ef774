/*
 * Backs a JSF page that picks a report and one of its data sources as a publication's dynamic
 * recipient source, maps result columns to recipient id, full name and email, and keeps lists of
 * selected and excluded recipient ids. initBean runs on each request that carries deltaId and is
 * not a form submit: it resets state when initDP is true, then takes one branch chosen by the
 * refresh parameter, then rebuilds the available, selected and excluded explorer configurations
 * from m_resultSet, m_useEntireList and m_showReportURE. The two RefreshListener instances hold
 * references to m_selectedRecipients, m_excludedRecipients and m_duplicateIdList and change them
 * in place, so the bean must clear these objects rather than replace them once listeners exist.
 * update copies the collected state into the publication InfoObject, saves it to the delta store
 * and answers with a script that notifies the parent page.
 */
package com.torvevia.clientaction.shared.dataprovider;

import com.torvevia.webutil.Encoder;
import com.torvevia.clientaction.shared.InstanceNameCustomColumn;
import com.torvevia.clientaction.shared.Query;
import com.torvevia.clientaction.shared.TraversalLogic;
import com.torvevia.components.explorer.model.INodeSearchableController;
import com.torvevia.components.explorer.model.IPagingResult;
import com.torvevia.components.explorer.model.impl.CheckboxColumn;
import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.model.impl.DataNode;
import com.torvevia.components.explorer.model.impl.UREActionExecutionException;
import com.torvevia.components.explorer.ui.CommunicationModeEnum;
import com.torvevia.components.explorer.ui.IUINode;
import com.torvevia.components.explorer.ui.SearchType;
import com.torvevia.components.explorer.ui.ViewModeEnum;
import com.torvevia.components.explorer.ui.impl.ColumnList;
import com.torvevia.components.explorer.ui.impl.RootNode;
import com.torvevia.components.explorer.ui.impl.SearchUINode;
import com.torvevia.components.explorer.ui.impl.UINode;
import com.torvevia.components.explorer.ui.toolbar.SearchControl;
import com.torvevia.explorer.jdbc.JDBCPagingResult;
import com.torvevia.explorer.jdbc.JDBCRootNode;
import com.torvevia.jsf.explorer.components.BaseRepositoryExplorerEvent;
import com.torvevia.jsf.explorer.components.UIRepositoryExplorer;
import com.torvevia.jsf.explorer.event.CustomSearchEvent;
import com.torvevia.jsf.explorer.event.ErrorEvent;
import com.torvevia.jsf.explorer.event.IRepositoryExplorerEvent;
import com.torvevia.publisher.dynamicrecipients.IDataProvider;
import com.torvevia.publisher.dynamicrecipients.IDataProviderContext;
import com.torvevia.publisher.dynamicrecipients.IRecipientFilter;
import com.torvevia.publisher.dynamicrecipients.Internal.DataProviderContext;
import com.torvevia.publisher.dynamicrecipients.Internal.DataProviderFactory;
import com.torvevia.publisher.dynamicrecipients.Internal.RecipientFilter;
import com.torvevia.publisher.exception.PublishingException;
import com.torvevia.rebean.wi.DataProvider;
import com.torvevia.sdk.plugin.desktop.clientaction.IClientAction;
import com.torvevia.sdk.plugin.desktop.deltastore.IDeltaStore;
import com.torvevia.sdk.plugin.desktop.publication.IDynamicRecipientPerDocProfileMapping;
import com.torvevia.sdk.plugin.desktop.publication.IDynamicRecipientPerDocProfileMappings;
import com.torvevia.sdk.plugin.desktop.publication.IDynamicRecipientProviderColumns;
import com.torvevia.sdk.plugin.desktop.publication.IPublication;
import com.torvevia.sdk.plugin.desktop.publication.IPublicationDynaRecipientProfileValueMappings;
import com.torvevia.sdk.plugin.desktop.publication.IPublicationEventHandler;
import com.torvevia.sdk.plugin.desktop.publication.IPublicationEventHandlerInfo;
import com.torvevia.sdk.plugin.desktop.publication.IPublicationEventHandlers;
import com.torvevia.webutil.ClientUtils;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.clientaction.ClientActionException;
import com.torvevia.webutil.clientaction.MissingParameterException;
import com.torvevia.webutil.clientaction.UserPreference;
import com.torvevia.webutil.clientaction.UserPreferenceData;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationDynamicRecipients;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Fields carry over between calls: only an initBean call with initDP set to true resets them, so
 * the changeColumn, changeEntireList, browse and changedpName branches rely on a result set, maps
 * and column names left by an earlier call.
 */
public class SharedDataProviderBean implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
    /**
     * Also used as the select list of the user-level query in getInfoObject, so any publication
     * property that loadObjectProperties or setObjectProperties reads (event handlers, mappings,
     * recipient lists) has to be named here.
     */
    protected static final String PROPERTIES = "SI_PUBLICATION_DOCUMENTS, SI_PRINCIPALS, SI_EXCLUDED_PRINCIPALS, SI_PUBLICATION_PROFILES, SI_PROFILE_TARGETS, SI_CUID, SI_TYPE, SI_UPDATE_TS, SI_DYNAMIC_RECIPIENTS, SI_DYNAMIC_RECIPIENTS_PROFILE_VALUE_MAPPINGS, SI_DYNAMIC_RECIPIENTS_RERUN, SI_EXCLUDED_DYNAMIC_RECIPIENTS, SI_PUBLICATION_EVENT_HANDLERS";
    
	private static final String RESOURCE_BUNDLE = "com.torvevia.clientaction.shared.ARResources";
	/**
	 * Appended to appKind to build the session attribute key of the shared data provider, for
	 * example appKind "X" gives the key "X_dataprovider", so each application kind keeps its own
	 * provider per HTTP session.
	 */
	public static final String SESSION_DATAPROVIDER = "_dataprovider";
	/**
	 * RefreshListener reads the request parameter with this name and compares its value with its
	 * add and remove commands; any other value makes the listener do nothing.
	 */
	public static final String COMMAND_NAME = "command";
	public static final String COMMAND_SELECTED_ADD = "addToSelected";
	public static final String COMMAND_SELECTED_REMOVE = "removeFromSelected";
	public static final String COMMAND_EXCLUDED_ADD = "addToExclude";
	public static final String COMMAND_EXCLUDED_REMOVE = "removeFromExclude";
	/**
	 * Names of request parameters that hold the rows picked in each explorer as tab-separated rows
	 * of ';'-separated properties; add commands read the available list, remove commands read the
	 * list being edited.
	 */
	public static final String URE_SELECTION_AVAILABLE = "availableSelection";
	public static final String URE_SELECTION_SELECTED = "selectedSelection";
	public static final String URE_SELECTION_EXCLUDED = "excludedSelection";
	/**
	 * A value equal to "true", ignoring case, makes initBean return at once, so bean state stays
	 * as the form's setters left it.
	 */
	public static final String IS_FORM_SUBMIT_STRING = "isFormSubmit";
	public static final String TRUE_STRING = "true";
	public static final String RERUN = "rerun";
    /**
     * The value is both the key passed to DataProviderFactory and the plugin class name written to
     * the publication's read-recipients event handler.
     */
    public static final String DATA_PROVIDER = "class";
    public static final String REPORT_ID = "reportId";
    public static final String REPORT_NAME = "reportName";
    public static final String VALID_REPORT_ID = "validReportId";
    public static final String RECIPIENT_ID_COLUMN = "recipientIdColumn";
    public static final String RECIPIENT_EMAIL_COLUMN = "recipientEmailColumn";
    public static final String RECIPIENT_FULLNAME_COLUMN = "recipientFullNameColumn";
    public static final String USE_ENTIRE_LIST = "useEntireList";
	public static final String REFRESH = "refresh";
	public static final String SHOW_URE = "showURE";
	public static final String DOCUMENT_ENABLED = "documentEnabled";
	public static final String DOCUMENT_DP_NAME = "documentDPName";

	/**
	 * Rebuilt by initBean after every refresh branch, except for the report chooser, which is only
	 * built during the initial load.
	 */
	private UreParameters m_availableUreParameters = null;
	private UreParameters m_selectedUreParameters = null;
	private UreParameters m_excludedUreParameters = null;
	private UreParameters m_selectReportUreParameters = null;

	/**
	 * Keys are recipient ids. Values are display text: "id - second property" when added through
	 * RefreshListener, or the id itself when loaded from the publication. The LinkedHashMap keeps
	 * insertion order, which is the order setObjectProperties writes ids back.
	 */
	private LinkedHashMap m_selectedRecipients = null;
	private LinkedHashMap m_excludedRecipients = null;

	private ColumnList m_searchListColumns = null;
	private RootNode m_selectedRootNode = null;

    private ArrayList  m_reportColumns  = null;
    /**
     * Current recipient rows from the data provider; null means no usable report or data source.
     * initAvailableURE, initSelectedExcludedURE and update all check it first.
     */
    private ResultSet  m_resultSet      = null;
    /**
     * Shared with both RefreshListeners, which clear it at the start of each refresh event and
     * collect ids that were already present; getSelectedExcludedError turns it into a message.
     */
    private IdList     m_duplicateIdList  = null;
    
    /**
     * -1 means no report chosen; setObjectProperties then leaves the stored document id unchanged.
     */
    private int     m_reportId              = -1;
    private String  m_reportName            = "";
    /**
     * An empty string means the role is unmapped; initAvailableURE and setReportColumns skip empty
     * names when matching result set columns.
     */
    private String  m_recipientIdColumn     = null;
    private String  m_recipientFullNameColumn = null;
    private String  m_recipientEmailColumn  = null;
    private String  m_dataProvider          = null;
    private String  m_reportError           = null;
    private String  m_reportDPName          = null;
	/**
	 * Chooses whether the re-run recipient list or the normal selected and excluded lists are
	 * loaded and saved.
	 */
	private boolean m_rerun = false;
	private boolean m_showCancel = false;
    /**
     * When true, no per-recipient choice is made, so the three explorers get placeholder root
     * nodes and nothing is written to the selected or excluded lists.
     */
    private boolean m_useEntireList         = false;
    /**
     * When true, the report chooser is shown and the recipient explorers get placeholder root
     * nodes, whatever m_resultSet holds.
     */
    private boolean m_showReportURE         = true;
    private boolean m_documentEnabled       = true;
	/**
	 * Sent to the page as the request attribute showListBoxDPName at the end of initBean.
	 */
	private boolean m_b_showListBoxDPName   = false;
	/**
	 * Kind of the report last found by getReportInfo; getIsDeski compares it with "FullClient".
	 */
	private String m_currentReportKind = "";
	private boolean m_showMapping = false;

	/**
	 * Set only during the initial load; getItemsPerPage reads its page size, so it fails until
	 * initBean has run with initDP true.
	 */
	private UserPreferenceData m_userPrefs = null;

	private IEnterpriseSession m_session = null;
	private String m_appKind = null;

	// products locale, preferred viewing locale, and app service URL
	private Locale m_loc = null;
	private Locale m_pvl = null;
	private ResourceBundle m_bundle = null;
	private String m_helpURL = null;
	private String m_contextPath = null;
	private String m_appServiceURL;

	private List m_customSearchTypes = null;

	/**
	 * The provider cached in the HTTP session by getSharedDataProvider, shared with SearchListener
	 * for filtered queries.
	 */
	private IDataProvider m_dp = null;
	/**
	 * Wrappers around the data source names of the chosen report, published to the page as the
	 * request attribute dpNameList.
	 */
	private List m_reportDPNames = null;
	private DPNameWrapper m_dpName;

	/**
	 * Parsed from the user preferences on every initBean call that gets past the early returns.
	 */
	private int m_treeThreshold;

	/**
	 * Returns the bundle that contains locale specific resources.
	 * 
	 * @return the bundle that contains locale specific resources.
	 */
	protected ResourceBundle getBundle() {
		return m_bundle;
	}

	/**
	 * Returns a comma separated list of InfoObject properties that the
	 * SharedDataProvider needs fetched on the InfoObject creation request.
	 * InfoObject properties not listed here will always be empty and not
	 * loaded.
	 * 
	 * @return a comma separated list of InfoObject properties that the
	 *         SharedDataProvider needs fetched
	 */
	protected String getProperties() {
		return PROPERTIES;
	}

	/** Initializes the bean state from the current request. */
	public synchronized void initBean(HttpServletRequest request)
			throws SDKException, MissingParameterException, SQLException,
			PublishingException {

		// The JSF request parameter map and request.getParameter are both used in this method;
		// both read the same request.
		Map params = FacesContext.getCurrentInstance().getExternalContext()
				.getRequestParameterMap();

		// Form submits leave the bean untouched, so values bound through setters during the submit
		// are not overwritten.
		if (isFormSubmit(request)) {
			return;
		}
		String id = (String) params.get("deltaId");
		// Without deltaId nothing is rebuilt, and the explorer configurations from the previous
		// call stay in place.
		if (null == id) {
			return;
		}
		// Only the first open of the page sets initDP to "true"; later refreshes reuse the
		// session, locale, bundle and data provider stored here.
		boolean initialLoad = TRUE_STRING.equals(params.get("initDP"));

		// Do the one-time initialization for this session.
		if (initialLoad) {
			// Session, locales and bundle must be set before initChooseReportURE, which reads the
			// user's favorites folder id and bundle strings. The data provider is then taken from
			// the HTTP session or created through the factory.
			m_userPrefs = UserPreference.getUserPrefParameters(request);
			m_session = ActionHelper
					.getEnterpriseSession(request);
			m_appServiceURL = (String) params.get("service");
			m_appKind = (String) params.get("appKind");
			m_loc = ActionHelper.getLocale(request, m_session);
			m_pvl = ActionHelper.getPreferredViewingLocale(request, m_session);

			m_dataProvider = (String) params.get(DATA_PROVIDER);
			m_rerun = TRUE_STRING.equals(params.get(RERUN));

			m_bundle = ResourceBundle.getBundle(RESOURCE_BUNDLE, m_loc);

			// retrieve DP from session (or create new one if needed)
			m_dp = getSharedDataProvider(m_appKind, request.getSession(),
					m_dataProvider);

            // New maps are created before any RefreshListener is built from them in this call;
            // later branches call clear() instead of creating new maps so the listeners keep
            // pointing at the same objects.
            m_selectedRecipients = new LinkedHashMap();
			m_excludedRecipients = new LinkedHashMap();
			m_reportDPNames = new ArrayList();
      m_duplicateIdList = new IdList("");

			// Resets the report choice and column mappings; loadObjectProperties may set them
			// again from the stored publication below.
			m_reportId = -1;
			m_showCancel = false;
			m_recipientEmailColumn = "";
			m_recipientFullNameColumn = "";
			m_recipientIdColumn = "";
			m_reportDPName = "";
			m_showMapping = false;

			// Needs m_session and m_bundle from the lines above.
			initChooseReportURE();
		}

		// Read on every call. m_showReportURE may still be changed by the refresh branch chosen
		// below.
		m_documentEnabled = TRUE_STRING.equals(params.get(DOCUMENT_ENABLED));
		m_showReportURE = TRUE_STRING.equals(params.get(SHOW_URE));

		// Reloads the report, its data sources and its recipient rows on the first open and when
		// the user picks another report.
		if (initialLoad || "changeReport".equals((String)params.get(REFRESH)) ) {
			// Throws SDKException.InvalidObjectID when deltaId matches no object; the publication
			// is only read further when initialLoad is true.
			IInfoObject infoObject = getInfoObject(request,getDeltaStore(request));
			// Determine the object properties to load
			m_useEntireList = true;
			m_showReportURE = true;

			// determine if we have a valid report in the request
			String chosenReportId = (String) params.get(REPORT_ID);
			// An empty reportId is ignored. "-1" returns early, before the request attributes and
			// explorers are rebuilt. A value that is not an integer makes Integer.parseInt throw
			// NumberFormatException out of initBean.
			if (null != chosenReportId && !"".equals(chosenReportId) ) {
				m_reportId = Integer.parseInt(chosenReportId);
				if ("-1".equals(chosenReportId)) {
					m_reportName = "";
					setReportDPName("");
					return;
				}
			}
			// May be null when the parameter is absent; getReportInfo then fills it from the
			// repository if a report id is set.
			m_reportName = (String) params.get(REPORT_NAME);

			// Only the first load takes the stored report id, data source name, column mappings
			// and recipient lists from the publication; a report change keeps the user's new
			// choice.
			if (initialLoad) {
				loadObjectProperties(infoObject);
			}

			// Uses m_reportId, which by now is either the request value or the one stored in the
			// publication.
			getReportInfo(m_reportId);

			m_reportError = "";
			// The invalid-report message is set only for a report change that arrives without a
			// reportId.
			if (null == chosenReportId && !initialLoad) {
				m_reportError = m_bundle
						.getString("dataprovider.error.invalidReport");
			}
			// With a report id in the request, the data source names are listed and the list box
			// replaces the report chooser. setReportDPNames runs after m_reportError was cleared,
			// so its failure message survives.
			if (null != chosenReportId) {
				// load the report DP ids
				setReportDPNames( getReportId(), m_dp, "", "", getEnterpriseSession(),
						m_dataProvider, getProductLocale());
				m_b_showListBoxDPName = true;
				m_showReportURE = false;
			} else {
				m_b_showListBoxDPName = false;
			}

			// On the first load m_reportDPName is "" unless the publication stored a source name.
			m_resultSet = getRecipientResultSet( m_reportDPName,
					getReportId(), m_dp, "", "", getEnterpriseSession(), getProductLocale());

			// With rows available on a report change, old mappings and selections are dropped
			// because they belonged to the previous source; on the first load the ones read from
			// the publication are kept.
			if (null != m_resultSet) {
				if (!initialLoad) {
					m_selectedRecipients.clear();
					m_excludedRecipients.clear();
					m_recipientEmailColumn = "";
					m_recipientFullNameColumn = "";
					m_recipientIdColumn = "";
				}
				m_showReportURE = false;
				m_showCancel = true;
				m_showMapping = true;
			} 
			// The column choices always start with an empty item so "no column" can be chosen;
			// setReportColumns appends one item per result set column.
			if (null == m_reportColumns) {
				m_reportColumns = new ArrayList();
			}
			m_reportColumns.clear();
			m_reportColumns.add(new SelectItem("", ""));
			setReportColumns(params, m_reportColumns, m_resultSet);
		} else if ("changeColumn".equals((String)params.get(REFRESH))) {
				// Request values override only the roles that were posted, the publication's
				// mappings are updated, and both recipient lists are emptied because their keys
				// came from the old id column.
				overrideRecipientColumns(params);
				setRecipientMappings( null,getInfoObject(request,getDeltaStore(request)));
				m_selectedRecipients.clear();
				m_excludedRecipients.clear();
				m_duplicateIdList.clear();
				// new Boolean(String) is true only for "true", ignoring case; a missing parameter
				// gives false.
				String use_entirelist = (String) params.get(USE_ENTIRE_LIST);
				Boolean buse = new Boolean(use_entirelist);
				m_useEntireList = buse.booleanValue();
				m_showReportURE = false;
				m_showMapping = true;
		}
		else if ("changeEntireList".equals((String)params.get(REFRESH))) {
			// Only the entire-list flag changes; mappings and selections stay as they are.
			String use_entirelist = (String) params.get(USE_ENTIRE_LIST);
			Boolean buse = new Boolean(use_entirelist);
			m_useEntireList = buse.booleanValue();
			m_showMapping = true;
    } else if ("browse".equals((String)params.get(REFRESH))) {
      // Goes back to the report chooser and clears the report choice, also in the request
      // attributes the page reads.
      m_b_showListBoxDPName  = false;
      m_showMapping   = false;
      m_showReportURE = true;

      m_reportId      = -1;
      m_reportName    = "";
      setReportDPName("");
      request.setAttribute(REPORT_NAME, "");
      request.setAttribute("dpName", "");
      request.setAttribute(REPORT_ID, "");
		} 
		else if ("changedpName".equals((String)params.get(REFRESH))) {
			// set the dp name from the listbox
			setReportDPName(request.getParameter("dpName"));
            // The data source name comes from the list box parameter "dpName". A null result,
            // which getRecipientResultSet also returns on any error, shows the invalid-report
            // message and keeps the old mappings and selections.
            m_resultSet = getRecipientResultSet(m_reportDPName, getReportId(),
                    m_dp, "", "", getEnterpriseSession(), getProductLocale());
            m_reportError = "";
            if (null == m_resultSet) {
                m_reportError = m_bundle
                        .getString("dataprovider.error.invalidReport");
            }
            if (null != m_resultSet) {
                m_selectedRecipients.clear();
                m_excludedRecipients.clear();
                m_recipientEmailColumn = "";
                m_recipientFullNameColumn = "";
                m_recipientIdColumn = "";
                m_showReportURE = false;
                m_showCancel = true;
                m_b_showListBoxDPName = false;
                m_showMapping = true;
            }

			// Rebuilt even when m_resultSet is null; then it holds only the empty item and
			// setReportColumns changes nothing.
			if (null == m_reportColumns) {
				m_reportColumns = new ArrayList();
			}
			m_reportColumns.clear();
			m_reportColumns.add(new SelectItem("", ""));
			setReportColumns(params, m_reportColumns, m_resultSet);
		}
		// Set on every path that reaches here; the early returns skip them.
		request.setAttribute("dpNameList", m_reportDPNames);
		request.setAttribute("showListBoxDPName", new Boolean(
				m_b_showListBoxDPName));

		// Must run after the branches above, because both methods decide between real and
		// placeholder root nodes from m_resultSet, m_useEntireList and m_showReportURE.
		initAvailableURE();
		initSelectedExcludedURE();

		// The preference value must be an integer string, otherwise Integer.parseInt throws
		// NumberFormatException.
		UserPreferenceData prefs = (UserPreferenceData) UserPreference
				.getUserPrefParameters(request, "pref");
		m_treeThreshold = Integer.parseInt(prefs.getMax_Page_Objects_Ure_Tree());
	}

	/**
	 * Returns the provider stored in the HTTP session under appKind + "_dataprovider", creating
	 * one through DataProviderFactory when there is none. Any exception during the lookup, such as
	 * a ClassCastException from an attribute of another type, also makes a new provider that
	 * replaces the attribute.
	 */
	private IDataProvider getSharedDataProvider(String appKind,
			HttpSession session, String dataProvider)
			throws PublishingException {
		IDataProvider dp = null;
		try {
			dp = (IDataProvider) session.getAttribute(appKind + SESSION_DATAPROVIDER);
			if (null == dp) {
				dp = DataProviderFactory.getDataProvider(dataProvider);
				session.setAttribute(appKind + SESSION_DATAPROVIDER, dp);
			}
		} catch (Exception e) {
			dp = DataProviderFactory.getDataProvider(dataProvider);
			session.setAttribute(appKind + SESSION_DATAPROVIDER, dp);
		}
		return dp;
	}

	/**
	 * Queries the report's name and kind by id; when nothing is found, m_currentReportKind keeps
	 * its old value and the name from the repository stays "".
	 */
	private void getReportInfo(int reportId) throws SDKException {
		// set the info object kind
		IInfoStore infoStore = ClientUtils.getInfoStore(m_session);
		String reportNameFromDB = "";
		if (null != infoStore) {
			IInfoObjects objs = infoStore
					.query("SELECT SI_NAME FROM CI_INFOOBJECTS WHERE SI_ID = "
							+ reportId);
			int resultSize = objs.getResultSize();
			if (resultSize > 0) {
				IInfoObject obj = (IInfoObject) objs.get(0);
				String reportKind = obj.getKind();
				m_currentReportKind = reportKind;

				reportNameFromDB = obj.getTitle();
			}
		}
		// fall back to the report name stored in the repository
		if ((-1 != m_reportId && null == m_reportName) || "".equals(m_reportName)) {
			// Reached when a real report id has a null name, or when the name is "" whatever the
			// id; for example m_reportId 5 with m_reportName null takes the repository title, and
			// m_reportId -1 with "" takes "" again when no object is found.
			m_reportName = reportNameFromDB;
		}
	}

	/**
	 * Builds the report chooser as a tree list with two roots: the user's personal favorites
	 * folder and the node with id 23. Both accept the same kinds and share one name column.
	 */
	private void initChooseReportURE() throws SDKException {
		ArrayList rootNodes = new ArrayList();
		ColumnInfo info = new ColumnInfo();
    info.setHeader(m_bundle.getString("dataprovider.choosereport.title"));
		info.setShowKindIcon(true);
    info.setDrillDownOnContainerKind(true);

		InstanceNameCustomColumn nameCol = new InstanceNameCustomColumn(info,
                getProductLocale());

		// Container kinds are the kinds the explorer can drill into; include kinds are the kinds
		// listed. The lists are cleared first so only the kinds named here apply.
		RootNode node = new RootNode(m_session.getUserInfo().getPersonalObjectID("FavoritesFolder"), "FavoritesFolder", m_bundle.getString("common.folder.favorites"));
		rootNodes.add(node);
		node.clearContainerKinds();
		node.addContainerKind("Folder");
		node.addContainerKind("FavoritesFolder");
		node.addContainerKind("FullClient");
		node.addContainerKind("Webi");
		node.clearIncludeKinds();
		node.addIncludeKind("Folder");
		node.addIncludeKind("FullClient");
		node.addIncludeKind("Webi");
		node.getListColumns().clear();
		node.getListColumns().add(nameCol);

		RootNode node1 = new RootNode(23, "Folder", m_bundle.getString("common.folder.public"));
		rootNodes.add(node1);
		node1.clearContainerKinds();
		node1.addContainerKind("Folder");
		node1.addContainerKind("FullClient");
		node1.addContainerKind("Webi");
		node1.clearIncludeKinds();
		node1.addIncludeKind("Folder");
		node1.addIncludeKind("FullClient");
		node1.addIncludeKind("Webi");
		node1.getListColumns().clear();
		node1.getListColumns().add(nameCol);

		ColumnList selectReportColumnList = new ColumnList();
		selectReportColumnList.add(nameCol);
		// The toolbar is a list holding one empty list, so the chooser shows no tools, and it gets
		// no action listener.
		List toolbar = new ArrayList();
		toolbar.add(new ArrayList());
		m_selectReportUreParameters = new UreParameters(rootNodes,
				ViewModeEnum.TreeList, toolbar, null, selectReportColumnList);
	}

	/**
	 * Builds the available-recipients explorer from m_resultSet. Index 0 of availableColumnList is
	 * the checkbox column and result set column c sits at index c, so the JDBC column numbers
	 * saved below index straight into that list.
	 */
	private void initAvailableURE() throws SQLException {
		// Init the available artifacts list
		ColumnList availableColumnList = new ColumnList();
		m_customSearchTypes = new ArrayList();
		ResultSetCustomColumn column = null;
		int rIdIndex = -1;
		int rFullNameIndex = -1;
		int rEmailIndex = -1;
    ArrayList indexes = new ArrayList();

    // Real columns are only built when there are rows, per-recipient choice is on and the report
    // chooser is hidden; otherwise the list and the search types stay empty.
    if (null != m_resultSet && !m_useEntireList && !m_showReportURE) {
			availableColumnList.add(new CheckboxColumn());

			ResultSetMetaData rsmd = m_resultSet.getMetaData();
			// build a display column and a search type for each result set column
			ColumnInfo info = null;
			// A column matches at most one role because of the else-if chain, tested in the order
			// id, full name, email. For example columns ID, NAME, MAIL with id "ID", full name
			// "NAME" and email "" give rIdIndex 1, rFullNameIndex 2 and indexes [3].
			for (int c = 0; c < rsmd.getColumnCount(); c++) {
				String colName = rsmd.getColumnName(c + 1);
        if ( !"".equals(getRecipientIdColumn()) && colName.equals(getRecipientIdColumn())) {
          rIdIndex = c+1;
        }
        else if ( !"".equals(getRecipientFullNameColumn()) && colName.equals(getRecipientFullNameColumn())) {
          rFullNameIndex = c+1;
        }
        else if ( !"".equals(getRecipientEmailColumn()) && colName.equals(getRecipientEmailColumn())) {
          rEmailIndex = c+1;
        }
        else {
          indexes.add( new Integer(c+1));
        }
				info = new ColumnInfo();
				info.setHeader(colName);
				info.setShowKindIcon(false);
				column = new ResultSetCustomColumn(info, colName);
				availableColumnList.add(column);

				// Every column becomes a search type whose id is the column name; SearchListener
				// passes that id to the data provider as the filter column.
				m_customSearchTypes.add(new SearchType(colName, colName, true));
			}
    }
		// The new ColumnList is replaced at once; the search columns are the same object as
		// availableColumnList, checkbox column included.
		m_searchListColumns = new ColumnList();
		m_searchListColumns = availableColumnList;

		ArrayList rootNodes = new ArrayList();

		if (null != m_resultSet && !m_useEntireList && !m_showReportURE) {
			// The id, full name and email column names are the row properties; ";" is also the
			// separator RefreshListener splits each picked row on, taking the first part as the id
			// and the second as display text.
			LinkedList properties = new LinkedList();
			properties.add(getRecipientIdColumn());
			properties.add(getRecipientFullNameColumn());
			properties.add(getRecipientEmailColumn());
			IPagingResult pagingResult = new JDBCPagingResult(m_resultSet,
					getItemsPerPage(), null, null, properties, ";");

      // Every node is searchable, so the search control works on this list.
      RootNode node = new JDBCRootNode(pagingResult, getCommunicationMode());
			node.setSearchableController(new SearchableController());
			rootNodes.add(node);
			// The node lists mapped columns first, in the order id, full name, email, then the
			// other columns in result set order; the checkbox column is not added here.
			node.getListColumns().clear();
      if ( rIdIndex != -1) {
        node.getListColumns().add(availableColumnList.get(rIdIndex));
      }
      if (rFullNameIndex != -1) {
        node.getListColumns().add(availableColumnList.get(rFullNameIndex));
      }
      if (rEmailIndex != -1) {
        node.getListColumns().add(availableColumnList.get(rEmailIndex));
      }
      for (int i = 0; i < indexes.size(); i++) {
        int res = ((Integer) indexes.get(i)).intValue();
        node.getListColumns().add(availableColumnList.get(res));
      }
		} else {
			// Placeholder node when there is nothing to list.
			RootNode node = new RootNode(23);
			rootNodes.add(node);
		}

		List toolbar = new ArrayList();
		List toolbar1 = new ArrayList();
		toolbar.add(toolbar1);
		SearchControl searchControl = new SearchControl();
		searchControl.setSearchTypes(m_customSearchTypes);
		toolbar1.add(searchControl);
		// SearchListener keeps the report id, result set, provider, session, data provider name
		// and locale as they are now; a later report change needs this method to run again to
		// reach it.
		m_availableUreParameters = new UreParameters(rootNodes,
				ViewModeEnum.List, toolbar, new SearchListener(m_reportId, m_resultSet, m_dp, m_session, m_dataProvider, m_loc), availableColumnList);
	}

	/**
	 * Marks every node as searchable whatever its type.
	 */
	private static class SearchableController implements
			INodeSearchableController, Serializable {
		public boolean isSearchable(IUINode arg0) {
			return true;
		}
	}

	/**
	 * Builds the selected and excluded explorers. Both show one column with the property "text"
	 * and page over the bean's live recipient maps, so ids added or removed by a RefreshListener
	 * appear on the next refresh.
	 */
	private void initSelectedExcludedURE() {
		// Initialize the selected and excluded artifacts list
		ColumnList selectedExcludedColumnList = new ColumnList();
		ColumnInfo info = new ColumnInfo();
    info.setHeader(m_bundle.getString("dataprovider.recipient.id"));
		info.setShowKindIcon(false);
		ResultSetCustomColumn idColumn = new ResultSetCustomColumn(info, "text");
		selectedExcludedColumnList.add(idColumn);
		List selectedExcludedColumns = new ArrayList();
		selectedExcludedColumns.add(idColumn);

		ArrayList rootNodes = new ArrayList();

		if (null != m_resultSet && !m_useEntireList && !m_showReportURE) {
			// SelectedPagingResult reads m_selectedRecipients itself, not a copy made here, so the
			// explorer follows later changes to the map.
			IPagingResult pagingResult = new SelectedPagingResult(
					getItemsPerPage(), m_selectedRecipients,
					selectedExcludedColumns);

			// Kept in a field, unlike the excluded root node built below.
			m_selectedRootNode = new JDBCRootNode(pagingResult,
					getCommunicationMode());
			m_selectedRootNode.getListColumns().clear();
			for (int i = 0; i < selectedExcludedColumnList.size(); i++) {
				m_selectedRootNode.getListColumns().add(
						selectedExcludedColumnList.get(i));
			}
			rootNodes.add(m_selectedRootNode);
		} else {
			RootNode node = new RootNode(23);
			rootNodes.add(node);
		}

		List toolbar = new ArrayList();
		toolbar.add(new ArrayList());
		// Adds come from the available list and removes from this list; the duplicate list is
		// shared with the excluded explorer's listener.
		m_selectedUreParameters = new UreParameters(rootNodes,
				ViewModeEnum.List, toolbar, new RefreshListener(
						m_selectedRecipients, COMMAND_SELECTED_ADD,
						URE_SELECTION_AVAILABLE, COMMAND_SELECTED_REMOVE,
						URE_SELECTION_SELECTED,
						m_duplicateIdList), selectedExcludedColumnList);

		// Same layout as the selected explorer, but paging over m_excludedRecipients.
		ArrayList rootNodes1 = new ArrayList();
		if (null != m_resultSet && !m_useEntireList && !m_showReportURE) {
			IPagingResult pagingResult = new SelectedPagingResult(
					getItemsPerPage(), m_excludedRecipients,
					selectedExcludedColumns);
			RootNode rootNode = new JDBCRootNode(pagingResult,
					getCommunicationMode());
			rootNode.getListColumns().clear();
			for (int i = 0; i < selectedExcludedColumnList.size(); i++) {
				rootNode.getListColumns().add(
						selectedExcludedColumnList.get(i));
			}
			rootNodes1.add(rootNode);
		} else {
			RootNode node = new RootNode(23);
			rootNodes1.add(node);
		}
		List toolbar1 = new ArrayList();
		toolbar1.add(new ArrayList());
		// An id that is in m_selectedRecipients is not treated as a duplicate here, since each
		// listener only checks its own map.
		m_excludedUreParameters = new UreParameters(rootNodes1,
				ViewModeEnum.List, toolbar1, new RefreshListener(
						m_excludedRecipients, COMMAND_EXCLUDED_ADD,
						URE_SELECTION_AVAILABLE, COMMAND_EXCLUDED_REMOVE,
						URE_SELECTION_EXCLUDED, m_duplicateIdList), selectedExcludedColumnList);
	}

	/**
	 * Only posted roles change; a posted empty string clears that mapping.
	 */
	private void overrideRecipientColumns(Map params) {
		String column = (String) params.get(RECIPIENT_ID_COLUMN);
		if (null != column) {
			setRecipientIdColumn(column);
		}
		column = (String) params.get(RECIPIENT_FULLNAME_COLUMN);
		if (null != column) {
			setRecipientFullNameColumn(column);
		}
		column = (String) params.get(RECIPIENT_EMAIL_COLUMN);
		if (null != column) {
			setRecipientEmailColumn(column);
		}
	}

  /**
   * Asks the provider for recipient rows of one data source. A filter is built only when both the
   * column and the keyword are non-empty. Rows are only requested when the context reports a
   * document id other than -1, and any exception yields null, so callers see errors and "no
   * report" alike as null.
   */
  private static ResultSet getRecipientResultSet(String reportDPName,
                                                 int reportId,
                                                 IDataProvider iDataProvider,
                                                 String searchColumn,
                                                 String searchKeyword,
                                                 IEnterpriseSession session,
                                                 Locale productLocale) {
    try {
      IRecipientFilter rf = null;
      if (null != searchColumn && !"".equals(searchColumn) && null != searchKeyword && !"".equals(searchKeyword)) {
        rf = new RecipientFilter(searchColumn, searchKeyword);
      }
      // The context carries the report id, session, optional filter and locale, and gets the data
      // source name before the provider is called.
      IDataProviderContext dpc = new DataProviderContext(reportId,
                      session, rf, productLocale);
      ResultSet rs = null;
      if (dpc.getDocumentID() != -1) {
        dpc.setSourceName(reportDPName);
        rs = iDataProvider.getRecipients(dpc);
      }
      return rs;
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * Replaces m_reportDPNames with one wrapper per source the provider lists for the report, in the
   * provider's order. On any exception the message goes into m_reportError and the list becomes
   * empty.
   */
  private void setReportDPNames(int reportId,
               IDataProvider iDataProvider,
               String searchColumn,
                String searchKeyword,
                IEnterpriseSession session,
                String dataProvider,
                Locale productLocale) {
     IRecipientFilter rf = null;
     if (null != searchColumn && !"".equals(searchColumn) && null != searchKeyword && !"".equals(searchKeyword)) {
       rf = new RecipientFilter(searchColumn, searchKeyword);
     }
     IDataProviderContext dpc = new DataProviderContext(reportId,
                     session, rf, productLocale);
     try {
       List dpList = iDataProvider.getSources(dpc);

       int dpCount = dpList.size();

       m_reportDPNames = new ArrayList(dpCount);

       for (int i = 0; i < dpCount; i++) {
         DataProvider dp = (DataProvider) dpList.get(i);
         m_reportDPNames.add(new DPNameWrapper(dp.getName()));
       }
    }
    catch (Exception e) {
        setReportError(e.getMessage());
        m_reportDPNames = new ArrayList( 0 );
    }
  }

	/**
	 * Loads the delta store object named by the deltaId parameter with all properties. A missing
	 * or empty parameter gives an empty collection, which throws InvalidObjectID carrying the raw
	 * parameter value, null included.
	 */
	private IInfoObject getDeltaStore(HttpServletRequest request)
			throws SDKException {
		int[] tempObjIds = null;
		TraversalLogic traversal = TraversalLogic.getInstance();
		
		if (null != request.getParameter("deltaId")
				&& !"".equals(request.getParameter("deltaId")))
			tempObjIds = new int[] { Integer.parseInt(request
					.getParameter("deltaId")) };
		IInfoStore infoStore = ClientUtils.getInfoStore(m_session);
		IInfoObjects tempColl = (tempObjIds == null) ? infoStore
				.newInfoObjectCollection() : traversal.getInfoObjects(
				infoStore, tempObjIds, "*");

		IInfoObject temp = null;
		// Only the first object of the collection is used.
		if (tempColl.size() > 0) {
			temp = (IInfoObject) tempColl.get(0); // assuming this collection
													// will have only one
													// element
		} else {
			throw new SDKException.InvalidObjectID(request
					.getParameter("deltaId"));
		}
		return temp;
	}

	/**
	 * Returns the publication being edited with its unsaved changes from the delta store applied,
	 * and as a side effect reads the help URL and context path of the client action.
	 */
	private IInfoObject getInfoObject(HttpServletRequest request,
			IInfoObject deltaStore) throws SDKException,
			MissingParameterException {

		TraversalLogic traversal = TraversalLogic.getInstance();

		IInfoObject infoObject = null;
		IInfoObjects objs = null;
		// The id may come from the request or from the delta store, as ActionHelper resolves it;
		// null or "" means a new object.
		String infoObjId = ActionHelper.getParameter(request,
				deltaStore, "objIds");
		if (infoObjId != null && !infoObjId.equals("")) {
			// We are editing an existing object.
			String idString = ActionHelper.getParameter(request, deltaStore,
					"objIds");

			// only numeric ids are placed into the query
			if (!idString.matches("\\d+")) {
				// Only an all-digit id is placed into the SI_ID query; for example "123" passes
				// and "12a" throws InvalidObjectID before any query runs.
				throw new SDKException.InvalidObjectID(idString);
			}

			// user-level query
			Query userQry = new Query(
					PROPERTIES,
					"CI_APPOBJECTS, CI_SYSTEMOBJECTS, CI_INFOOBJECTS",
					"SI_ID='" + idString + "'", null /* no indexed column */);

			// The query names PROPERTIES, so only those properties are loaded on the publication.
			objs = traversal.getInfoObjects(ClientUtils.getInfoStore(m_session),
					userQry);

			if (objs.size() <= 0) {
				throw new SDKException.InvalidObjectID(idString);
			}
			infoObject = (IInfoObject) objs.get(0);
		} else {
			// We are creating a new object.
			String kind = request.getParameter("newObjKind");
			// A new object is built from a blank object of kind newObjKind plus the delta stored
			// under "newObjDelta".
			objs = getNewInfoObjectsFromDelta((IDeltaStore) deltaStore, kind);
			infoObject = (IInfoObject) objs.get(0);
		}
		// Changes saved earlier under the object's CUID are replayed so edits from other pages of
		// the same session are not lost.
		String oldDelta = ((IDeltaStore) deltaStore).getStoredDelta(infoObject
				.getCUID());
		if (oldDelta != null) {
			infoObject.applyDelta(oldDelta);
		}
		IInfoObjects actionObjs = ClientUtils.getInfoStore(m_session).query(
				"SELECT SI_APPLIED_PROPERTIES FROM CI_APPOBJECTS, "
						+ "CI_SYSTEMOBJECTS, CI_INFOOBJECTS WHERE "
						+ "SI_NAME='Publication_SharedDataProvider'");
		// With no client action found, the context path and help URL keep their previous values.
		if (actionObjs.size() > 0) {
			IClientAction action = (IClientAction) actionObjs.get(0);
			m_contextPath = ActionHelper.getContextPath(request, action
					.getContextPath());
			m_helpURL = action.getHelpUrl();
		}
		return infoObject;
	}

	/**
	 * Appends one select item per result set column to reportColumns. If the mapped id column is
	 * empty or not among them, the first column becomes the id column and the full name, email and
	 * both recipient lists are cleared. For example id "EMPID" with columns ID and NAME gives id
	 * "ID".
	 */
	private void setReportColumns(Map params, ArrayList reportColumns,
			ResultSet resultSet) throws SDKException, SQLException {
		if (null != resultSet) {
			ResultSetMetaData rsmd = resultSet.getMetaData();
			boolean validColumn = false;
			if(null != rsmd) {
				for (int c = 0; c < rsmd.getColumnCount(); c++) {
					String colName = rsmd.getColumnName(c + 1);
					reportColumns.add(new SelectItem(colName,colName));
					if (null != getRecipientIdColumn() && !"".equals(getRecipientIdColumn())
							&& getRecipientIdColumn().equals(colName)) {
						validColumn = true;
					}
				}
			}
			if (!validColumn) {
				setRecipientIdColumn(rsmd.getColumnName(1));
				setRecipientFullNameColumn("");
				setRecipientEmailColumn("");
				m_selectedRecipients.clear();
				m_excludedRecipients.clear();
			}
		} 
	}

	/**
	 * Writes the three mapped column names into the given mappings, or into the publication's own
	 * mappings when null, and makes sure a per-document mapping exists for the current report id,
	 * adding one when find returns null.
	 */
	private void setRecipientMappings(
			IPublicationDynaRecipientProfileValueMappings mappings,
			IInfoObject infoObject) throws SDKException {
		if( null == mappings) {
			IPublication pub = (IPublication) infoObject;
			mappings = pub.getDynamicRecipientsProfileValueMappings();
		}
		mappings.setName(getRecipientIdColumn());
		mappings.setFullName(getRecipientFullNameColumn());
		mappings.setEmailAddress(getRecipientEmailColumn());
		int reportId = getReportId();
		IDynamicRecipientPerDocProfileMappings dynamicMappings = mappings
				.getPerDocProfileValueMappings();
		IDynamicRecipientPerDocProfileMapping dynamicMapping = dynamicMappings
				.find(reportId);
		if (dynamicMapping == null) {
			dynamicMapping = dynamicMappings.add();
			dynamicMapping.setSourceDocumentID(reportId);
		}
	}

	/**
	 * Reads the stored recipient setup from the publication into the bean, and resets it when the
	 * stored plugin class differs from m_dataProvider. The read-recipients handler and its first
	 * info entry are created when missing, so later code can rely on them.
	 */
	private void loadObjectProperties(IInfoObject infoObject) throws SDKException {

		IPublication pub = (IPublication) infoObject;
		IPublicationEventHandlers pubHandlers = pub
				.getPublicationEventHandlers();
		IPublicationEventHandler pubHandler = pubHandlers
				.getPublicationEventHandler(PropertyIDs.SI_ON_READ_RECIPIENTS);
		IPublicationEventHandlerInfo eventHandlerInfo = null;
		if (pubHandler == null) {
			pubHandler = pubHandlers
					.addPublicationEventHandler(PropertyIDs.SI_ON_READ_RECIPIENTS);
			eventHandlerInfo = (IPublicationEventHandlerInfo) pubHandler.add();
		} else {
      if ( pubHandler.size() > 0) {
        eventHandlerInfo = (IPublicationEventHandlerInfo) pubHandler.get(0);
      }
      else {
        eventHandlerInfo = (IPublicationEventHandlerInfo) pubHandler.add();
      }
    }
    // A stored document id of 0 means none was set and leaves m_reportId as it was.
    int id = eventHandlerInfo.getDynamicDataDocumentID();
    if (id != 0) {
      setReportId(id);
    }
    String sourceName = eventHandlerInfo.getSourceName();
    if( null != sourceName && !sourceName.equals("")) {
      setReportDPName(sourceName);
    }
    // A different plugin class makes the stored columns and ids meaningless, so the handler is
    // switched to the current provider and its generic parameter is cleared.
    if (!m_dataProvider.equals(eventHandlerInfo.getPluginClassName())) {
      eventHandlerInfo.setPluginClassName(m_dataProvider);
      eventHandlerInfo.setGenericParameter(null);

			// clear out the drp mappings and the provider columns
			IPublicationDynaRecipientProfileValueMappings mappings = pub
					.getDynamicRecipientsProfileValueMappings();
			// Clears the three mapped column names and every stored provider column.
			mappings.setName(null);
			mappings.setFullName(null);
			mappings.setEmailAddress(null);
			IDynamicRecipientProviderColumns drpc = mappings.getProviderColumns();
			drpc.clear();

			// clear the selected and excluded recipients, they are no longer
			// valid for this data source
			IPublicationDynamicRecipients drs = pub
				.getExcludedDynamicRecipients();
			// Each list is emptied by removing its last element until it is empty, which avoids
			// shifting the remaining elements.
			while( drs.size() > 0) {
			  drs.remove(drs.size()-1);
			}
			drs = pub
				.getDynamicRecipients();
			while( drs.size() > 0) {
  			drs.remove(drs.size()-1);
                        }
      drs = pub
          .getDynamicRecipientsReRun();
      while( drs.size() > 0) {
        drs.remove(drs.size()-1);
      }

			// Always use entire list for a new data provider
			m_useEntireList = true;
		} else {
			
			// Same provider as stored: mappings are loaded, and each stored id becomes both key
			// and value in the bean's maps.
			IPublicationDynaRecipientProfileValueMappings mappings = pub
					.getDynamicRecipientsProfileValueMappings();
			setRecipientIdColumn(mappings.getName());
			setRecipientFullNameColumn(mappings.getFullName());
			setRecipientEmailColumn(mappings.getEmailAddress());
			if (!isRerun()) {
				IPublicationDynamicRecipients drs = pub.getDynamicRecipients();
				// Entire-list mode stays on only when both the selected and the excluded lists are
				// empty; for example one excluded id and no selected ids turns it off.
				for (int i = 0; i < drs.size(); i++) {
						m_selectedRecipients.put((String)drs.get(i), (String)drs.get(i));
				}
				setUseEntireList(drs.size() == 0);
				drs = pub.getExcludedDynamicRecipients();
				for (int i = 0; i < drs.size(); i++) {
					   m_excludedRecipients.put((String)drs.get(i), (String)drs.get(i));
				}
				if(getUseEntireList()) {
					setUseEntireList(drs.size() == 0);
				}
			} else {
				// In re-run mode only the re-run list is loaded into m_selectedRecipients, and the
				// excluded map stays empty.
				IPublicationDynamicRecipients drs = pub.getDynamicRecipientsReRun();
				for (int i = 0; i < drs.size(); i++) {
						m_selectedRecipients.put((String) drs.get(i),(String) drs.get(i));
				}
				 setUseEntireList(drs.size() == 0);
			}
		}
	
	}

	/**
	 * Compares ignoring case, so "TRUE" also counts as a form submit.
	 */
	private boolean isFormSubmit(HttpServletRequest request) {
		return (TRUE_STRING.equalsIgnoreCase(request
				.getParameter(IS_FORM_SUBMIT_STRING)));
	}

	/**
	 * Reads the servlet request of the current JSF request; it is static so the static
	 * SearchListener can use it.
	 */
	private static HttpServletRequest getRequest() {
		return (HttpServletRequest) FacesContext.getCurrentInstance()
				.getExternalContext().getRequest();
	}

	/**
	 * Returns "" in every case. When m_resultSet is null nothing is saved, but the parent page is
	 * still notified.
	 */
	public String update() {
		try {
			HttpServletRequest request = getRequest();
			if (m_resultSet != null) {
				// The delta store object is cast to IDeltaStore, and getInfoObject applies the
				// stored delta to the publication before new values are written on top.
				IDeltaStore deltaStore = (IDeltaStore) getDeltaStore(request);

				IInfoObject infoObject = getInfoObject(request,
						deltaStore);
				setObjectProperties(infoObject);

				// Existing objects are saved under their CUID; new ones under "newObjDelta", the
				// key getNewInfoObjectsFromDelta reads back.
				String infoObjId = request.getParameter("objIds");
				if (infoObjId != null && !infoObjId.equals("")) {
					String delta = infoObject.getDelta();
					deltaStore.setDelta(infoObject.getCUID(), delta);
					deltaStore.save();
				} else {
					setNewInfoObjectsToDelta(infoObject, deltaStore);
					deltaStore.save();
				}
			}
			FacesContext context = FacesContext.getCurrentInstance();
			HttpServletResponse response = (HttpServletResponse) context
					.getExternalContext().getResponse();
			// Writes the notifying script as the whole response; responseComplete then stops JSF
			// from rendering the page over it.
			callParentSubmit(response, request.getParameter("deltaId"));
			context.responseComplete();
		} catch (Exception e) {
			// An exception without a message is shown as the bundle's generic update error
			// followed by the exception's toString.
			if (e.getMessage() == null) {
				createErrorMessage(getBundle()
						.getString("general.error.update")
						+ e.toString());
			} else {
				createErrorMessage(e.getMessage());
			}
		}
		return "";
	}

	/**
	 * Replaces the publication's provider columns with the result set columns, numbered from 1 in
	 * JDBC order; for example columns ID and MAIL become (1, ID) and (2, MAIL).
	 */
	protected void updateColumnMappings(ResultSet resultSet,
			IInfoObject m_infoObject) throws SDKException, SQLException {
		ResultSetMetaData rsmd = resultSet.getMetaData();
		IPublication pub = (IPublication) m_infoObject;

		IPublicationDynaRecipientProfileValueMappings mappings = pub
				.getDynamicRecipientsProfileValueMappings();
		IDynamicRecipientProviderColumns drpc = mappings.getProviderColumns();

		// first, clear the existing provider columns
		drpc.clear();
		// then, add the new provider columns
		for (int c = 1; c <= rsmd.getColumnCount(); c++) {
			String colName = rsmd.getColumnName(c);
			drpc.addProviderColumn(c, colName);

		}
	}

	/**
	 * Null or empty text adds nothing; otherwise a global error message is added, since the client
	 * id is null.
	 */
	public static void createErrorMessage(String text) {
		if (text != null && !text.equals("")) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, text, ""));
		}
	}

	/**
	 * Copies the bean state into the publication: provider columns, handler settings, recipient
	 * lists and column mappings.
	 */
	protected void setObjectProperties(IInfoObject infoObject)
			throws SDKException, ClientActionException, SQLException {

		// Must run before the close below, because it reads the result set metadata.
		updateColumnMappings(m_resultSet, infoObject);
		
		m_resultSet.close();
		
		IPublication pub = (IPublication) infoObject;
		IPublicationEventHandlers pubHandlers = pub
				.getPublicationEventHandlers();
		IPublicationEventHandler pubHandler = pubHandlers
				.getPublicationEventHandler(PropertyIDs.SI_ON_READ_RECIPIENTS);
		// Expects the read-recipients handler with at least one entry, as loadObjectProperties
		// creates them.
		IPublicationEventHandlerInfo eventHandlerInfo = (IPublicationEventHandlerInfo) pubHandler
				.get(0);
		
		eventHandlerInfo.setPluginClassName(m_dataProvider);
		// With report id -1 or an empty data source name, the values already stored in the handler
		// stay.
		if (getReportId() != -1) {
			eventHandlerInfo.setDynamicDataDocumentID(getReportId());
		}
    if( null != m_reportDPName && !m_reportDPName.equals("")) {
        eventHandlerInfo.setSourceName(getReportDPName());
    }
		IPublicationDynamicRecipients drs = null;
		// clear the existing excludes and includes
		if (!isRerun()) {
			// Old lists are emptied before refilling, so ids removed in the UI disappear from the
			// publication.
			drs = pub.getExcludedDynamicRecipients();
			while (drs.size() > 0) {
				drs.remove(drs.size()-1);
			}
			drs = pub.getDynamicRecipients();
			while (drs.size() > 0) {
				drs.remove(drs.size()-1);
			}
		} else {
			drs = pub.getDynamicRecipientsReRun();
			while (drs.size() > 0) {
				drs.remove(drs.size()-1);
			}
		}
		
    if (!isRerun()) {
      // In entire-list mode both lists stay empty, which marks that no per-recipient choice was
      // made.
      if (!getUseEntireList()) {
        IPublicationDynamicRecipients edrs = (IPublicationDynamicRecipients) pub
            .getExcludedDynamicRecipients();
        // Only the map keys (the ids) are stored; the display text in the values is dropped.
        Iterator users = m_excludedRecipients.keySet().iterator();
        while (users.hasNext()) {
          edrs.add(users.next());
        }
        IPublicationDynamicRecipients idrs = pub
            .getDynamicRecipients();
        users = m_selectedRecipients.keySet().iterator();
        while (users.hasNext()) {
          idrs.add(users.next());
        }
      }
    } else {
      if (!getUseEntireList()) {
        IPublicationDynamicRecipients idrs = pub
            .getDynamicRecipientsReRun();
        Iterator users = m_selectedRecipients.keySet().iterator();
        while (users.hasNext()) {
          idrs.add(users.next());
        }
    } else {
      // In re-run mode the entire list is marked through the re-run-all flag instead of an empty
      // list.
      pub.setDynamicRecipientsReRunAll(true);
    }
  }
    
    // Passing null makes setRecipientMappings use the publication's own mappings.
    setRecipientMappings( null,infoObject);
    
    return;
  }

	public void setResultSet(ResultSet resultSet) {
		m_resultSet = resultSet;
	}
	

	public ResultSet getResultSet() {
		return m_resultSet;
	}

	public ColumnList getSearchListColumn() {
		return m_searchListColumns;
	}

	public UreParameters getAvailablePrincipalsUreParameters() {
		return m_availableUreParameters;
	}

	public UreParameters getSelectedPrincipalsUreParameters() {
		return m_selectedUreParameters;
	}

	public UreParameters getExcludedPrincipalsUreParameters() {
		return m_excludedUreParameters;
	}

	public UreParameters getSelectReportUreParameters() {
		return m_selectReportUreParameters;
	}

	public String getCommandName() {
		return COMMAND_NAME;
	}

	public String getCommandSelectedAdd() {
		return COMMAND_SELECTED_ADD;
	}

	public String getCommandSelectedRemove() {
		return COMMAND_SELECTED_REMOVE;
	}

	public String getCommandExcludedAdd() {
		return COMMAND_EXCLUDED_ADD;
	}

	public String getCommandExcludedRemove() {
		return COMMAND_EXCLUDED_REMOVE;
	}

	public String getUreSelectionListAvailable() {
		return URE_SELECTION_AVAILABLE;
	}

	public String getUreSelectionListSelected() {
		return URE_SELECTION_SELECTED;
	}

	public String getUreSelectionListExcluded() {
		return URE_SELECTION_EXCLUDED;
	}

	// helper class
	protected static class UreParameters implements Serializable {
		/**
		 * Holds everything one repository explorer needs: root nodes, view mode, toolbar rows,
		 * listeners and list columns.
		 */
		private List m_rootNodes;
		private ViewModeEnum m_viewMode;
		private List m_toolbar;
		private ActionListener[] m_listeners;
		private ColumnList m_listColumns;

		public UreParameters(List rootNodes, ViewModeEnum viewMode,
				List toolbar, ActionListener listener, ColumnList listColumns) {
			m_rootNodes = rootNodes;
			m_viewMode = viewMode;
			m_toolbar = toolbar;
			// Always exactly one listener slot, which is null for the report chooser.
			m_listeners = new ActionListener[] { listener };
			m_listColumns = listColumns;
		}

		public List getRootNodes() {
			return m_rootNodes;
		}

		public ViewModeEnum getViewMode() {
			return m_viewMode;
		}

		public List getToolbar() {
			return m_toolbar;
		}

		public ActionListener[] getListeners() {
			return m_listeners;
		}

		public ColumnList getListColumns() {
			return m_listColumns;
		}
	}

	/**
	 * Runs a filtered search through the data provider when the available list raises a custom
	 * search event, and replaces the search node's children with the matching rows.
	 */
	protected static class SearchListener implements ActionListener,
			Serializable {
		private int m_reportId;
		private IEnterpriseSession m_session;
		private String m_dataProvider;
		private Locale m_productLocale;
    private ResultSet m_resultSet;
    private IDataProvider m_iDataProvider;

		public SearchListener(int reportId, ResultSet resultSet, IDataProvider iDataProvider,
				IEnterpriseSession session, String dataProvider,
				Locale productLocale) {
			m_reportId = reportId;
      m_iDataProvider = iDataProvider;
      m_resultSet = resultSet;
      m_session = session;
			m_dataProvider = dataProvider;
			m_productLocale = productLocale;
		}

		public void processAction(ActionEvent actionEvent)
				throws AbortProcessingException {
			// Events of other types are ignored.
			if (!((Object) actionEvent instanceof BaseRepositoryExplorerEvent)) {
				return;
			}
			BaseRepositoryExplorerEvent event = (BaseRepositoryExplorerEvent) (Object) actionEvent;
			FacesContext.getCurrentInstance().getExternalContext()
					.getRequestParameterMap();

			if (IRepositoryExplorerEvent.EventTypeEnum.CustomSearch != event
					.getType()) {
				return;
			}

			CustomSearchEvent searchEvent = (CustomSearchEvent) (Object) event;

			HttpServletRequest request = getRequest();

			// The data source name comes from the current request, not from the bean; the filter
			// column is the search type id, which initAvailableURE sets to the column name.
			String reportDPName = request.getParameter("dpName");
			String searchType = searchEvent.getSearchTypeId();
			String searchKeyword = searchEvent.getSearchText();

			try {
				ActionHelper.getEnterpriseSession(request);
        // The SDKException caught here can only come from getEnterpriseSession, and it leaves
        // m_resultSet unchanged; getRecipientResultSet returns null on its own errors.
        m_resultSet = getRecipientResultSet(reportDPName, m_reportId, m_iDataProvider,
						searchType, searchKeyword, m_session, m_productLocale);
			} catch (SDKException e) {
			}

			UIRepositoryExplorer ure = (UIRepositoryExplorer) event
					.getComponent();

			// The node is cast to SearchUINode, so this listener expects search events raised on
			// such nodes.
			SearchUINode currentNode = (SearchUINode) searchEvent.getNode();
			try {
				// Failures are queued as ErrorEvents on the explorer instead of being thrown.
				refreshNode(ure, currentNode, false, m_resultSet);
			} catch (UREActionExecutionException e) {
				ure.queueEvent(new ErrorEvent(ure, e));
			}
		}

		/**
		 * Cached pages are dropped first so no rows from the old result set are shown. A copy of
		 * the base node's JDBC paging result gets the new result set and starts at page 0, and its
		 * first page becomes the node's children.
		 */
		private static void refreshNode(UIRepositoryExplorer explorer,
				SearchUINode currentNode, boolean treeNode, ResultSet resultSet)
				throws UREActionExecutionException {
			if (explorer.isCacheQueryResults()) {
				currentNode.setCachedPageNumber(-1);
				currentNode.getCachedPagedChildren().clear();
			}

			List dataNodes;
			UINode baseNode = (UINode) currentNode.getBaseNode();
			JDBCPagingResult pagingResult = new JDBCPagingResult(
					(JDBCPagingResult) baseNode.getPagingResult());

			pagingResult.setResultSet(resultSet);
			pagingResult.setCurrentPageNumber(0);
			dataNodes = pagingResult.getCurrentPage();
			// refresh the paged objects data in the node

			// sync up the view with the updated model
			currentNode.setPagingResult(pagingResult);
			currentNode.clearChildren();

			Iterator dataNodeIt = dataNodes.iterator();
			while (dataNodeIt.hasNext()) {
				DataNode dn = (DataNode) dataNodeIt.next();
				currentNode.addChild(new UINode(currentNode, dn, null, null,
						currentNode.getColumns(), Collections.EMPTY_LIST,
						null, null, currentNode.getNodeFactory()));
			}
		}
	}

	/** Comma separated list of ids that were already present when adding. */
	protected static class IdList
				implements Serializable {
		/**
		 * Holds the ids as one string joined with ", "; for example appending "a" then "b" gives
		 * "a, b".
		 */
		private StringBuffer m_str;
		public IdList(String str) {
			m_str = new StringBuffer( str == null ? "" : str );
		}
		public String toString() {
			return m_str.toString();
		}
		public void clear() {
			m_str.delete( 0, m_str.length() );
		}
		public void append( String str ) {
			// The separator goes only between entries, never before the first one.
			if (m_str.length() > 0) {
				m_str.append( ", " );
			}
			m_str.append( str );
		}
	}

	/** Handles the Add/Remove/Refresh events from the Available and Selected URE's. */
	public static class RefreshListener implements ActionListener,
			Serializable {
		/**
		 * The bean's recipient map itself, so changes made here show in its getters and in the
		 * SelectedPagingResult built on the same map.
		 */
		private Map m_ids;
		private String m_addCommand;
		private String m_addList;
		private String m_removeCommand;
		private String m_removeList;
		private IdList m_duplicateIdList;

		/**
		 * The add and remove list names are request parameter names, not list contents.
		 */
		RefreshListener(Map ids, String addCommand, String addList,
				String removeCommand, String removeList, IdList duplicateIdList) {
			m_ids = ids;
			m_addCommand = addCommand;
			m_addList = addList;
			m_removeCommand = removeCommand;
			m_removeList = removeList;
			m_duplicateIdList = duplicateIdList;
		}

		/**
		 * On a Refresh event, adds or removes the rows named in the request to or from m_ids
		 * according to the command parameter, then reloads the explorer's current node.
		 */
		public void processAction(ActionEvent actionEvent)
				throws AbortProcessingException {
			if (!((Object) actionEvent instanceof BaseRepositoryExplorerEvent)) {
				return;
			}
			BaseRepositoryExplorerEvent event = (BaseRepositoryExplorerEvent) (Object) actionEvent;
			Map params = FacesContext.getCurrentInstance().getExternalContext()
					.getRequestParameterMap();

			// Only Refresh events matter here; the duplicate list is cleared next, so it reports
			// only ids from this event.
			if (IRepositoryExplorerEvent.EventTypeEnum.Refresh != event
					.getType()) {
				return;
			}

			// Figure out if items are being added or removed to/from the list
			m_duplicateIdList.clear();
			boolean adding;
			// A command matching neither the add nor the remove command leaves the map unchanged.
			if (m_addCommand.equals((String) params.get(COMMAND_NAME))) {
				adding = true;
			} else if (m_removeCommand.equals((String) params.get(COMMAND_NAME))) {
				adding = false;
			} else {
				return;
			}

			// Get the selected ids
			String idList = (String) params.get(adding ? m_addList
					: m_removeList);
			// A missing row list leaves the map as it was.
			if (null == idList) {
				return;
			}

			// Add/Remove the new ids to/from the list
			String[] splitIds = idList.split("\t");
			// Rows are split on tabs and properties on ';'. Empty rows are skipped, because
			// "".split(";") gives one empty element. For example "42;Ann\t43" adds 42 as "42 -
			// Ann" and 43 as "43".
			for (int i = 0; i < splitIds.length; i++) {
				String[] splitProperties = splitIds[i].split(";");
				if ("".equals(splitProperties[0])) {
					continue;
				}
				if (adding) {
					StringBuffer rowText = new StringBuffer();
					rowText.append(splitProperties[0]);
					if (splitProperties.length > 1) {
						rowText.append(" - ");
						rowText.append(splitProperties[1]);
					}
					// An id already in the map is recorded as a duplicate and its text is not
					// replaced.
					if (m_ids.containsKey(splitProperties[0])) {
						m_duplicateIdList.append( splitProperties[0] );
					} else {
						m_ids.put(splitProperties[0], rowText.toString());
					}
				} else {
					// Removing an id that is not in the map does nothing.
					m_ids.remove(splitProperties[0]);
				}
			}

			UIRepositoryExplorer ure = (UIRepositoryExplorer) event
					.getComponent();

			// Reloads whichever node the explorer's list content shows now.
			UINode currentNode = (UINode) ure.getListContent()
					.getCurrentNode();
			try {
				refreshNode(ure, currentNode, false);
			} catch (UREActionExecutionException e) {
				ure.queueEvent(new ErrorEvent(ure, e));
			}
		}

		/**
		 * Clears the cached pages and rebuilds the children from the node's own paging result,
		 * which reads the map changed above.
		 */
		private void refreshNode(UIRepositoryExplorer explorer,
				UINode currentNode, boolean treeNode)
				throws UREActionExecutionException {
			if (explorer.isCacheQueryResults()) {
				currentNode.setCachedPageNumber(-1);
				currentNode.getCachedPagedChildren().clear();
			}

			// refresh the paged objects data in the node
			IPagingResult pagingResult = currentNode.getPagingResult();
			List dataNodes = pagingResult.getCurrentPage();

			// sync up the view with the updated model
			currentNode.setPagingResult(pagingResult);
			currentNode.clearChildren();

			Iterator dataNodeIt = dataNodes.iterator();
			while (dataNodeIt.hasNext()) {
				DataNode dn = (DataNode) dataNodeIt.next();
				currentNode.addChild(new UINode(currentNode, dn, null, null,
						currentNode.getColumns(), Collections.EMPTY_LIST,
						null, null, currentNode.getNodeFactory()));
			}
		}
	}

	/**
	 * Always EnterpriseSDK.
	 */
	public CommunicationModeEnum getCommunicationMode() {
		return CommunicationModeEnum.EnterpriseSDK;
	}

	public ViewModeEnum getViewMode() {
		return ViewModeEnum.TreeList;
	}

	/**
	 * Parses the page size from the preferences loaded on the initial load; a value that is not an
	 * integer throws NumberFormatException.
	 */
	public int getItemsPerPage() {
		return Integer.valueOf(m_userPrefs.getMax_Page_Objects_Ure());
	}

	/**
	 * Set by initBean from the preferences; 0 until then.
	 */
	public int getTreeChildrenThreshold() {
		return m_treeThreshold;
	}

	public String getAppKind() {
		return m_appKind;
	}

	public List getCustomSearchTypes() {
		return m_customSearchTypes;
	}

  /**
   * Returns the bundle's duplicate-users message followed by the ids the last refresh event
   * rejected, or "" when there were none.
   */
  public String getSelectedExcludedError() {
    String duplicateIds = m_duplicateIdList.toString();
    if( !"".equals(duplicateIds))
      return m_bundle.getString("dataprovider.error.duplicateUsers") + " " + duplicateIds;
    else
      return "";
  }


  /**
   * Inner class, so each wrapper also keeps a reference to its bean; only the name is set and
   * read.
   */
  public class DPNameWrapper implements Serializable {
      private static final long serialVersionUID = 1L;
      public String m_name;
      public String m_locale;
      public int m_id;
	
		  public DPNameWrapper(String name) {
			  m_name = name;
		  }
      public String getName() {
        return m_name;
      }
	 }

	/**
	 * Rebuilds the name list from DataProvider objects in the list's order, without the error
	 * handling of the other overload.
	 */
	private void setReportDPNames(List dpnames) {
		m_reportDPNames = new ArrayList();
		ListIterator it = dpnames.listIterator();
	
		while( it.hasNext() ) {
			DataProvider dp = (DataProvider)it.next();
			DPNameWrapper dpName = new DPNameWrapper(dp.getName());
			m_reportDPNames.add( dpName );
		}
	}

	public boolean getShowCancel() {
		  return m_showCancel;
	}

	public void setShowCancel(boolean cancel) {
		m_showCancel = cancel;
	}
	public boolean getDocumentEnabled() {
		return m_documentEnabled;
	}
	public int getReportId() {
		return m_reportId;
	}
	public void setReportId( int id) {
		m_reportId = id;
	}
	public String getReportName() {
		return m_reportName;
	}
	public void setReportName( String reportName) {
		m_reportName = reportName;
	}
  public String getRecipientEmailColumn() {
		return m_recipientEmailColumn;
	}
    public void setRecipientEmailColumn( String emailColumn) {
		m_recipientEmailColumn = emailColumn;
	}
	public String getRecipientFullNameColumn() {
		return m_recipientFullNameColumn;
	}
             
	public void setRecipientFullNameColumn( String fullNameColumn) {
		m_recipientFullNameColumn = fullNameColumn;
	}
	public String getRecipientIdColumn() {
		return m_recipientIdColumn;
	}
  public String getReportDPName() {
    return m_reportDPName;
  }
  public void setReportDPName( String dpName) {
    m_reportDPName = dpName;
  }
	public void setRecipientIdColumn( String idColumn) {
		m_recipientIdColumn = idColumn;
	}

	public ArrayList getReportColumns() {
		return m_reportColumns;
	}
	public List getReportDPNames() {
		return m_reportDPNames;
	}
	public boolean getUseEntireList() {
		return m_useEntireList;
	}
	/**
	 * True only when the last report found by getReportInfo has the kind "FullClient".
	 */
	public boolean getIsDeski() {
    return "FullClient".equals(m_currentReportKind);
	}

	public void setUseEntireList(boolean entireList) {
		m_useEntireList = entireList;
	}
	/**
	 * Takes the component's new Boolean value as the report chooser flag.
	 */
	public void toggleShowURE( javax.faces.event.ValueChangeEvent event ) {
		 m_showReportURE = ((Boolean)event.getNewValue()).booleanValue();
	}
	public void setShowReportURE( boolean show) {
		m_showReportURE = show;
	}
	public boolean isShowlistDPName() {
	  return m_b_showListBoxDPName;
	}
	public boolean isShowReportURE() {
     return m_showReportURE;
	}
	public boolean isShowMapping() {
     return m_showMapping;
	}
	public boolean isRerun() {
	  return m_rerun;
	}
	public void setRerun( boolean rerun) {
		   m_rerun = rerun;
	}
	public void setDataProvider( String dataProvider) {
		m_dataProvider = dataProvider;
	}
	public String getDataProvider() {
		return m_dataProvider;
	}
	public String getReportError() {
		return m_reportError;
	}
	public void setReportError( String reportError ) {
		m_reportError = reportError;
	}
	
	public final String getApplicationService() {
		return (m_appServiceURL);
	}

	public IEnterpriseSession getEnterpriseSession() {
		return (m_session);
	}

	public Locale getProductLocale() {
		return (m_loc);
	}

	public Locale getPreferredViewingLocale() {
		return (m_pvl);
	}

	public String getHelpURL() {
		return (m_helpURL);
	}

	public String getContextPath() {
		return (m_contextPath);
	}

	/** Fetches a collection of new InfoObjects based on the specified type and any changes in the delta store.
		* @param deltaStore The delta store.
		* @param kind The kind of InfoObject to return.
		* @return A collection of new InfoObjects.
		* @throws SDKException if an error occurs.
	*/
	private IInfoObjects getNewInfoObjectsFromDelta(IDeltaStore deltaStore,
			String kind) throws SDKException {
		/*
		 * This gets the plugin information for the specified kind to create a
		 * blank info object.
		 */
		IPluginInfo plugin = ClientUtils.getInfoStore(m_session).getPluginMgr()
				.getPluginInfo(kind);

		// Create and return the infoobjects that make up the new info object
		IInfoObjects infoObjectsCollection = ClientUtils.getInfoStore(m_session)
				.newInfoObjectCollection();
		// Creates a blank object through the plugin for the requested kind and stamps it with the
		// current time.
		IInfoObject newObject = infoObjectsCollection.add(plugin);
		newObject.properties().setProperty(CePropertyID.SI_UPDATE_TS,
				new java.util.Date());
		
		// apply the previous state of the info object if one exists
		if (deltaStore != null) {
			// Reads the same "newObjDelta" key that setNewInfoObjectsToDelta writes, so edits to
			// an unsaved object survive between requests.
			String deltaString = deltaStore.getStoredDelta("newObjDelta");
			newObject.applyDelta(deltaString);
		}
		return infoObjectsCollection;
	}
    
	/**
	 * Writes the InfoObject delta to the delta store when creating a new InfoObject.
	 * @param deltaStore The delta store to be updated.
	 */
    private void setNewInfoObjectsToDelta(IInfoObject infoObject,
            IDeltaStore deltaStore) throws SDKException {
        // Refreshes the update timestamp before the delta is taken, so the stored delta includes
        // it.
        infoObject.properties().setProperty(CePropertyID.SI_UPDATE_TS,
                new java.util.Date());
        
        deltaStore.setDelta("newObjDelta", infoObject.getDelta());
    }

	/** Callback to notify the parent page that the content of the iframe has been updated.
	 * @param response The http response.
	 * @param tempDeltaId The ID used to identify the delta store.
	 * @throws IOException if the callback fails.
	 */
	private static void callParentSubmit(HttpServletResponse response,
			String tempDeltaId) throws IOException {
		// Writes a minimal HTML page whose script calls parent.dataProviderSubmit with the delta
		// id, and only when the parent page defines that function.
		PrintWriter out = response.getWriter();
		out.print("<html><head>");
		out.print("<script type='text/javascript'>");
		// The id is passed through Encoder.encodeJS before going into the single-quoted string, so
		// characters such as quotes cannot end the literal.
		out
				.print("if (parent.dataProviderSubmit) { parent.dataProviderSubmit('"
						+ Encoder.encodeJS(tempDeltaId) + "'); }");
		out.print("</script></head>");
		out.print("<body></body>");
		out.print("</html>");
	}

}
