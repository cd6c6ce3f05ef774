// Stand-in for the portal's list component: a root of a list, an object (by id or CUID) whose
// children are listed, or, without one, whatever its data source's WHERE clause selects. load()
// queries the repository with the columns' properties and the data source's WHERE clause, keeps
// the rows of the include kinds, and lets each column fill each row's DataNode.
package com.torvevia.components.explorer.ui.impl;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.torvevia.components.explorer.model.IBranchDataSource;
import com.torvevia.components.explorer.model.IColumn;
import com.torvevia.components.explorer.model.IContainerDataSource;
import com.torvevia.components.explorer.model.ILocalizable;
import com.torvevia.components.explorer.model.INodeSearchableController;
import com.torvevia.components.explorer.model.NodeSelectionController;
import com.torvevia.components.explorer.model.SortDirection;
import com.torvevia.components.explorer.model.impl.BaseColumn;
import com.torvevia.components.explorer.model.impl.ColumnDefinition;
import com.torvevia.components.explorer.model.impl.DataNode;
import com.torvevia.components.explorer.model.impl.FolderBranchDataSource;
import com.torvevia.components.explorer.model.impl.UREActionExecutionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RootNode extends UINode
{
    private static final long serialVersionUID = 1L;
    private final String m_cuid;
    private String m_title;
    private IBranchDataSource m_dataSource = new FolderBranchDataSource(new String[] { "CI_INFOOBJECTS" });
    private Object m_containerDataSource;
    private final List<String> m_containerKinds = new ArrayList<String>(Collections.singletonList("Folder"));
    private final List<String> m_includeKinds = new ArrayList<String>();
    private boolean m_containersFirst;
    private final ColumnList m_columns = new ColumnList();
    private NodeSelectionController m_selection;
    private INodeSearchableController m_searchable;

    public RootNode(int id) { this(Integer.valueOf(id), null, null, null); }

    public RootNode(int id, String kind, String title) { this(Integer.valueOf(id), null, kind, title); }

    /** The object of that CUID. */
    public RootNode(String cuid) { this(null, cuid, null, null); }

    /** A root without an object: its data source alone says what it lists. */
    public RootNode(String title, String kind) { this(null, null, kind, title); }

    private RootNode(Integer id, String cuid, String kind, String title)
    {
        super(null, new DataNode());
        m_cuid = cuid;
        m_title = title;
        getDataNode().addProperty("SI_ID", id);
        getDataNode().addProperty("SI_KIND", kind);
        getDataNode().addProperty("SI_NAME", title);
        m_columns.add(new Column(ColumnDefinition.Name));
        m_columns.add(new Column(ColumnDefinition.Kind));
        m_columns.add(new Column(ColumnDefinition.UpdateTime));
    }

    public String getTitle() { return m_title; }
    public void setTitle(String title) { m_title = title; }
    public IBranchDataSource getBranchDataSource() { return m_dataSource; }
    public void setDataSource(IBranchDataSource source) { m_dataSource = source; }
    public void setContainerDataSource(Object source) { m_containerDataSource = source; }
    public void clearContainerKinds() { m_containerKinds.clear(); }
    public void addContainerKind(String kind) { m_containerKinds.add(kind); }
    public void addIncludeKind(String kind) { m_includeKinds.add(kind); }
    public void clearIncludeKinds() { m_includeKinds.clear(); }
    public void setShowContainerTypesFirst(boolean first) { m_containersFirst = first; }
    public ColumnList getListColumns() { return m_columns; }
    public List getColumns() { return m_columns; }
    public void setSelectionController(NodeSelectionController controller) { m_selection = controller; }
    public void setSearchableController(INodeSearchableController controller) { m_searchable = controller; }

    protected boolean isSelectable(UINode row) { return m_selection == null || m_selection.isSelectable(row); }

    /** Reads the rows afresh: the paging result's current page when there is one, else the query's. */
    public List<UINode> load(IInfoStore store, ILocalizable where) throws SDKException, UREActionExecutionException
    {
        for (Object c : m_columns)
            if (c instanceof BaseColumn)
                ((BaseColumn) c).setLocalizable(where);
        clearChildren();
        if (getPagingResult() != null)
        {
            for (Object row : getPagingResult().getCurrentPage())
                addChild(new UINode(this, (DataNode) row));
            return getChildren();
        }
        if (m_cuid != null && getDataNode().getProperty("SI_ID") == null)
        {
            IInfoObjects found = store.query("SELECT SI_ID, SI_KIND, SI_NAME FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_CUID = '"
                + m_cuid.replace("'", "''") + "'");
            if (found.isEmpty())
                throw new SDKException.InvalidObjectID(m_cuid);
            IInfoObject obj = (IInfoObject) found.get(0);
            getDataNode().addProperty("SI_ID", Integer.valueOf(obj.getID()));
            getDataNode().addProperty("SI_KIND", obj.getKind());
        }
        List<DataNode> rows = new ArrayList<DataNode>();
        Map<Object, DataNode> containers = new LinkedHashMap<Object, DataNode>();
        for (Object o : store.query(query()))
        {
            IInfoObject obj = (IInfoObject) o;
            if (!m_includeKinds.isEmpty() && !m_includeKinds.contains(obj.getKind()))
                continue;
            DataNode row = new DataNode();
            row.addProperty("SI_ID", Integer.valueOf(obj.getID()));
            row.addProperty("SI_KIND", obj.getKind());
            row.addProperty("SI_NAME", obj.getTitle());
            row.setInstance(obj.isInstance());
            for (Object c : m_columns)
                ((IColumn) c).populateDataNode(row, obj, Collections.emptyMap());
            rows.add(row);
            if (m_containerKinds.contains(obj.getKind()))
                containers.put(row.getProperty("SI_ID"), row);
        }
        if (m_containersFirst)
            rows.sort((a, b) -> Boolean.compare(!containers.containsValue(a), !containers.containsValue(b)));
        if (m_containerDataSource instanceof IContainerDataSource)
            ((IContainerDataSource) m_containerDataSource).setContainerProgId(containers, rows);
        for (DataNode row : rows)
            addChild(new UINode(this, row));
        return getChildren();
    }

    /** The columns' properties and tables, the data source's WHERE clause, the columns' initial sort. */
    private String query()
    {
        Set<String> props = new LinkedHashSet<String>(List.of("SI_ID", "SI_KIND", "SI_NAME", "SI_INSTANCE"));
        Set<String> tables = new LinkedHashSet<String>(List.of(m_dataSource.getTables()));
        for (Object c : m_columns)
        {
            props.addAll(((IColumn) c).getProperties());
            tables.addAll(((IColumn) c).getAdditionalTables());
        }
        String where = m_dataSource.getSQLWhereClause(getDataNode());
        if (where == null || where.trim().equalsIgnoreCase("WHERE"))
            where = "";
        String order = "SI_NAME";
        IColumn sorted = m_columns.getInitialSortedColumn();
        if (sorted != null && !sorted.getProperties().isEmpty() && String.valueOf(sorted.getProperties().get(0)).matches("[A-Za-z_0-9]+"))
            order = sorted.getProperties().get(0) + (m_columns.getSortDirection() == SortDirection.Descending ? " DESC" : " ASC");
        return "SELECT " + String.join(", ", props) + " FROM " + String.join(", ", tables) + where + " ORDER BY " + order + ", SI_ID";
    }
}
