package com.torvevia.clientaction.shared.publication;

import com.torvevia.components.explorer.model.impl.BaseColumn;
import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.model.impl.DataNode;
import com.torvevia.components.explorer.ui.impl.UINode;

import java.util.List;
import java.util.Map;

/**
 * This class is a specialized version of a column.
 * It represents the basis for both the dynamic and enterprise recipient mapping columns.
 * It provides some extra features beyond a normal column:
 * - a hook to populate a node with the publication report required to render the current column
 * - a set of convenience operations used to retrieve the report fields
 */
abstract class BasePublicationReportColumn extends BaseColumn
{
	//The name of the property where the report node is stored
    private static final String PUBLICATION_NODE_PROPERTY = "publicationReport";
    //All publication reports, indexed by the document ID
    private final Map publicationReports;
    //Object used to retrieve the set of report fields
    private final FieldRetriever fieldRetriever;

	/**
	 * Constructs the column
	 */
	protected BasePublicationReportColumn(ColumnInfo info, String headerTextResourceId, Map publicationReports, FieldRetriever fieldRetriever) {
		super(info);
		this.publicationReports = publicationReports;
		this.fieldRetriever = fieldRetriever;
	}

	/**
	 * Overrides default impl, just to store the report document node in the property "publicationReport"
	 */
    @Override
	public void populateDataNode(DataNode node, Object infoObject, Map infoObjects) {
        //look up the publication report by the node's document ID
    	PublicationReport publicationReport = (PublicationReport) publicationReports.get(node.getProperty("SI_ID"));
    	node.addProperty(PUBLICATION_NODE_PROPERTY, publicationReport);
    }

	/**
	 * Gets the document id of the given uinode 
	 */
    protected int getDocumentId(UINode node) {
    	// Returns -1 when the node has no stored report, so callers get an ID that matches no
    	// report instead of an exception.
    	PublicationReport publicationReport = getPublicationReport(node);
    	if (publicationReport == null) {
    		return -1;
    	}
		return publicationReport.getId();
	}

	/**
	 * Retrieves the list of fields from the given node
	 */
	protected List getReportFields(UINode node) {
		// Returns null rather than an empty list when the node has no report, so callers must
		// check for null.
		PublicationReport publicationReport = getPublicationReport(node);
		if (publicationReport == null) {
    		return null;
    	}
		return fieldRetriever.getAllFields(publicationReport);
	}

	/**
	 * Gets the list of hidden fields from the given node
	 */
	protected List getHiddenReportFields(UINode node) {
    	PublicationReport publicationReport = getPublicationReport(node);
    	if (publicationReport == null) {
    		return null;
    	}
		return fieldRetriever.getHiddenFields(publicationReport);
    }

	/**
	 * Gets the list of visible fields from the given node
	 */
	protected List getVisibleReportFields(UINode node) {
    	PublicationReport publicationReport = getPublicationReport(node);
    	if (publicationReport == null) {
    		return null;
    	}
		return fieldRetriever.getVisibleFields(publicationReport);
    }

	/**
	 * Gets the document global targets for the given node
	 */
	protected DocumentGlobalTargets getGlobalTargets(UINode node) {
		PublicationReport publicationReport = getPublicationReport(node);
    	if (publicationReport == null) {
    		return null;
    	}
		return publicationReport.getDocGlobalTargets();
	}

	/**
	 * Gets the publication report from the given UINode
	 */
	protected PublicationReport getPublicationReport(UINode node) {
		Object publicationReport = node.getProperty(PUBLICATION_NODE_PROPERTY);
    	// The instanceof check also covers a missing property and a stored null. Both give null,
    	// which every getter above turns into its "no report" result.
    	if (! (publicationReport instanceof PublicationReport)) {
    		return null; //No stored report node for this document... just return
    	}
    	return (PublicationReport) publicationReport;
	}
}
