/*
 * Builds the explorer page for QaaWS objects: the constructor sets a fixed start location and then
 * runs init with the current request, while the two overrides fill the inherited m_rootNodes and
 * m_toolbar fields. initNodesAndColumns creates two root nodes, a flat list of every QaaWS object
 * and a folder tree rooted at the start location. Both nodes get their list columns from
 * initColumns, and a flag picks the variant. initToolbars builds two rows: an action toolbar, and
 * a menu bar that ends in a search control.
 */
package com.torvevia.clientaction.qaaws.organise;

import com.torvevia.components.explorer.model.actions.ClientActionKind;
import com.torvevia.components.explorer.model.impl.ColumnDefinition;
import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.model.impl.FolderBranchDataSource;
import com.torvevia.components.explorer.ui.impl.Column;
import com.torvevia.components.explorer.ui.impl.ColumnList;
import com.torvevia.components.explorer.ui.impl.RootNode;
import com.torvevia.components.explorer.ui.toolbar.ClientActionOverride;
import com.torvevia.components.explorer.ui.toolbar.ClientActionOverride.ClientActionOverrideBuilder;
import com.torvevia.components.explorer.ui.toolbar.ClientActionUsage;
import com.torvevia.components.explorer.ui.toolbar.ClientActionUsage.ClientActionUsageBuilder;
import com.torvevia.components.explorer.ui.toolbar.ContextMenuConfiguration;
import com.torvevia.components.explorer.ui.toolbar.ContextMenuConfiguration.ContextMenuConfigurationBuilder;
import com.torvevia.components.explorer.ui.toolbar.IToolbarComponent;
import com.torvevia.components.explorer.ui.toolbar.IToolbarMenuItem;
import com.torvevia.components.explorer.ui.toolbar.LabelType;
import com.torvevia.components.explorer.ui.toolbar.ToolbarMenu.ToolbarMenuBuilder;
import com.torvevia.jsf.explorer.ui.toolbar.Action.ActionBuilder;
import com.torvevia.jsf.explorer.ui.toolbar.BuiltInAction;
import com.torvevia.jsf.explorer.ui.toolbar.BuiltInAction.BuiltInActionBuilder;
import com.torvevia.webutil.jsf.model.BasicPageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The top-level PageBean
 */
public class QaaWSPageBean extends CmcUreBasicPageBean {
	private static final long serialVersionUID = 5439142480772263424L;

	/** Constructor */
	public QaaWSPageBean() {
		// the global start location
		m_startLocation = "AcTDjF_lm8dElXVCUgHI2Ps";

		// The start location is assigned first so that it is already set when init runs.
		init(BasicPageBean.getRequest());
	}

	@Override
	protected void initNodesAndColumns() {
		// A new list is created on each call, so calling this again replaces the nodes rather than
		// adding to them.
		m_rootNodes = new ArrayList<RootNode>();

		// add the All QaaWS RootNode
		RootNode allNode = new RootNode(getResourceString("qaaws.LabelAllQaaWS"), "QaaWS");
		// The flat node reads objects of kind QaaWS from the CI_APPOBJECTS table. It has its
		// container kinds cleared, so nothing in it is registered as a container.
		allNode.setDataSource(new CmcUreAllDataSource("QaaWS",
				"CI_APPOBJECTS"));
		allNode.clearContainerKinds();
		m_rootNodes.add(allNode);
		// set the columns of the node
		ColumnList allQaaWSCols = allNode.getListColumns();
		// The node's default columns are cleared first, or the columns added below would sit
		// beside them.
		allQaaWSCols.clear();
		// Passing true gives six columns: icon, name, kind, description, path and update time,
		// with no drill-down on the name.
		initColumns(true, allQaaWSCols);

		// add the QaaWS RootNode
		RootNode node = new RootNode("AcTDjF_lm8dElXVCUgHI2Ps");
		node.setShowContainerTypesFirst(true);

		// create DataSource
		String[] tables = new String[] { "CI_APPOBJECTS" };
		FolderBranchDataSource folderBranchDataSource = new FolderBranchDataSource(tables);
		node.setDataSource(folderBranchDataSource);

		node.setTitle(getResourceString("qaaws.LabelQaaWS"));
		// Folders and QaaWS objects are both listed, but only Folder is a container kind, so only
		// folders can be drilled into.
		node.addIncludeKind("Folder");
		node.addIncludeKind("QaaWS");
		node.clearContainerKinds();
		node.addContainerKind("Folder");
		m_rootNodes.add(node);

		// set the default columns
		ColumnList columns = node.getListColumns();
		columns.clear();
		// Passing false gives five columns with no path column. Its name column drills into
		// containers and carries the Properties action.
		initColumns(false, columns);
	}

	/**
	 * Sets up the columns shown in the QaaWS tab
	 */
	private void initColumns(boolean allQaaWS, ColumnList cols) {
		// The first column shows the kind icon under an empty header and is 40 wide.
		ColumnInfo info = new ColumnInfo();
		info.setHeader("");
		info.setWidth(40);
		Column column = new Column(info, ColumnDefinition.KindIcon);
		cols.add(column);

		info = new ColumnInfo();
		info.setWidth(150);
		// Drill-down and the Properties action on the name column apply only to the folder tree.
		if (!allQaaWS) {
			info.setDrillDownOnContainerKind(true);
			info.setClientAction(new ClientActionKind("Properties", 1));
		}
		column = new Column(info, ColumnDefinition.Name);
		cols.add(column);

		info = new ColumnInfo();
		info.setHeader(getResourceString("qaaws.LabelObjectType"));
		info.setWidth(100);
		column = new Column(info, ColumnDefinition.Kind);
		cols.add(column);

		info = new ColumnInfo();
		info.setWidth(150);
		column = new Column(info, ColumnDefinition.Description);
		cols.add(column);

		// The path column is added only to the flat list, whose rows come from any folder, and it
		// goes just before update time.
		if (allQaaWS) {
			info = new ColumnInfo();
			info.setHeader(getResourceString("qaaws.LabelPath"));
			info.setWidth(100);
			column = new Column(info, ColumnDefinition.Path);
			cols.add(column);
		}

		info = new ColumnInfo();
		info.setHeader(getResourceString("list.columnHeader.updateTime"));
		info.setWidth(150);
		column = new Column(info, ColumnDefinition.UpdateTime);
		cols.add(column);
	}

	/**
	 * Initialize the toolbars shown in the QaaWS tab
	 */
	@Override
	protected void initToolbars() {
		// The toolbar is cleared first, or repeated calls would add duplicate rows.
		m_toolbar.clear();

		// This is the first row: Create Folder, a spacer, Properties and Rights, then Refresh
		// pushed to the right end by the aligner.
		List toolbar1 = new ArrayList();
		BuiltInActionBuilder createFolder = new BuiltInAction.BuiltInActionBuilder(BuiltInAction.CreateFolder);
		// Each item in this row has its context menu configuration disabled.
		createFolder.setContextMenuConfiguration(ContextMenuConfiguration.DISABLED_CONTEXT_MENU_CONFIGURATION);
		toolbar1.add(createFolder.getBuiltInAction());

		ClientActionUsageBuilder organizeMenu = new ClientActionUsageBuilder("OBJ.CMC_EDIT");
		organizeMenu.addRemovedAction(new ClientActionKind("OBJ.CMC_EDIT",
				"Shared_Copy_PlatformServices_CMC", 2));
		organizeMenu.buildMenuIcon(ClientActionUsage.MenuIconType.Custom, "/images/menu_organize.gif");
		organizeMenu.buildMenuItemIcon(ClientActionUsage.MenuItemIconType.None);
		organizeMenu.buildLabel(LabelType.None, "");
		organizeMenu.setContextMenuConfiguration(ContextMenuConfiguration.DISABLED_CONTEXT_MENU_CONFIGURATION);

		toolbar1.add(IToolbarComponent.TOOLBAR_SPACER);

		ClientActionOverrideBuilder properties = new ClientActionOverrideBuilder(
				"Properties", true);
		properties.setContextMenuConfiguration(ContextMenuConfiguration.DISABLED_CONTEXT_MENU_CONFIGURATION);
		toolbar1.add(properties.getOverride());

		ClientActionOverrideBuilder rights = new ClientActionOverrideBuilder(
				"Shared_Rights_CmcAppActions", false);
		// The Rights override is bound to the OBJ.LIST usage.
		rights.setUsageName("OBJ.LIST");
		rights.setContextMenuConfiguration(ContextMenuConfiguration.DISABLED_CONTEXT_MENU_CONFIGURATION);
		toolbar1.add(rights.getOverride());

		toolbar1.add(IToolbarComponent.TOOLBAR_RIGHT_ALIGNER);
		toolbar1.add(BuiltInAction.Refresh);

		m_toolbar.add(toolbar1);

		// This is the second row: the Manage menu, the QaaWS actions usage, the Organize menu,
		// then the search control at the right.
		List menu = new ArrayList();

		ToolbarMenuBuilder manage = new ToolbarMenuBuilder();
		manage.setLabel(getResourceString("qaaws.LabelManage"));
		ContextMenuConfigurationBuilder cmcBuilderManage = new ContextMenuConfigurationBuilder();
		// The Manage menu's context menu is produced by this client-side function from the menu's
		// own items.
		cmcBuilderManage.setOnContextMenu("BusinessObjects.explorer.client.common.Util.createFlatListContextMenuItemsFromMenu");
		manage.setContextMenuConfiguration(cmcBuilderManage.getConfiguration());

		ToolbarMenuBuilder newSubMenu = new ToolbarMenuBuilder();
		newSubMenu.setLabel(getResourceString("qaaws.LabelMenuNew"));
		newSubMenu.addMenuItem(BuiltInAction.CreateFolder);
		// New is a submenu that holds only Create Folder.
		manage.addMenuItem(newSubMenu.getMenu());

		manage.addMenuItem(IToolbarMenuItem.MENU_SEPARATOR);

		ClientActionOverrideBuilder properties2 = new ClientActionOverrideBuilder(
				"Properties", true);
		properties2.setUsageName("OBJ.LIST");
		properties2.buildLabel(LabelType.DisplayName, null);
		manage.addMenuItem(properties2.getOverride());

		ToolbarMenuBuilder topLevelSubMenu = new ToolbarMenuBuilder();
		topLevelSubMenu.setLabel(getResourceString("LabelTopLevelSecurity"));
		topLevelSubMenu.setContextMenuConfiguration(ContextMenuConfiguration.DISABLED_CONTEXT_MENU_CONFIGURATION);

		// The label and tooltip are both formatted with the QaaWS label as their argument. The
		// last argument names the action to invoke.
		ActionBuilder actionBuilder = new ActionBuilder("", formatResourceString("LabelRootFolderRights",
				new String[] { getResourceString("qaaws.LabelQaaWS") }), formatResourceString(
				"TooltipRootFolderRights", new String[] { getResourceString("qaaws.LabelQaaWS") }),
				"qaawsRootFolderRights_invokeAction");

		actionBuilder.setContextMenuConfiguration(ContextMenuConfiguration.DISABLED_CONTEXT_MENU_CONFIGURATION);
		topLevelSubMenu.addMenuItem(actionBuilder.getAction());

		manage.addMenuItem(topLevelSubMenu.getMenu());

		manage.addMenuItem(IToolbarMenuItem.MENU_SEPARATOR);
		manage.addMenuItem(BuiltInAction.Refresh);

		manage.addMenuItem(IToolbarMenuItem.MENU_SEPARATOR);
		// The tools usage appears as a nested submenu between separators.
		ClientActionUsageBuilder toolsSubMenu = new ClientActionUsageBuilder("OBJ.CMC_TOOLS");
		toolsSubMenu.setShowAsSubMenu(true);
		manage.addMenuItem(toolsSubMenu.getUsage());

		manage.addMenuItem(IToolbarMenuItem.MENU_SEPARATOR);
		manage.addMenuItem(BuiltInAction.Delete);

		menu.add(manage.getMenu());

		// QaaWS actions menu
		ClientActionUsageBuilder qaaWsActionsBuilder = new ClientActionUsageBuilder(
				"OBJ.CMC_QAAWS_ACTIONS");
		ContextMenuConfigurationBuilder cmcBuilder = new ContextMenuConfigurationBuilder();
		// The QaaWS actions usage gets its own context menu built from the usage, with priority
		// 90.
		cmcBuilder.setPriority(90);
		cmcBuilder.setOnContextMenu("BusinessObjects.explorer.client.common.Util.createFlatListContextMenuItemsFromUsage");
		qaaWsActionsBuilder.setContextMenuConfiguration(cmcBuilder.getConfiguration());
		menu.add(qaaWsActionsBuilder.getUsage());

		// Organize
		ToolbarMenuBuilder organize = new ToolbarMenuBuilder();
		organize.setLabel(getResourceString("qaaws.LabelOrganize"));

		ClientActionOverrideBuilder move = new ClientActionOverrideBuilder(
				"Shared_Move_PlatformServices_CMC", false);
		// Move is taken from the OBJ.CMC_EDIT usage and shown with its display name.
		move.setUsageName("OBJ.CMC_EDIT");
		move.buildLabel(LabelType.DisplayName, null);
		organize.addMenuItem(move.getOverride());
		menu.add(organize.getMenu());

		menu.add(IToolbarComponent.TOOLBAR_RIGHT_ALIGNER);
		// The search control follows the right aligner, so it sits at the far right of the menu
		// row.
		menu.add(createSearchControl(true));

		// The action row is added before the menu row, so the rows keep that order in m_toolbar.
		m_toolbar.add(menu);
	}
}
