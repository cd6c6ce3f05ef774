/*
 * Base for explorer columns that draw per-document publication data. populateDataNode looks up a
 * PublicationReport in the shared map by the node's SI_ID property and stores it on the node under
 * the "publicationReport" key. The protected getters read that same key back through
 * getPublicationReport and derive the document id, field lists or global targets from it. Field
 * lists come from the FieldRetriever the subclass passes in, so each subclass decides which fields
 * count as all, visible or hidden.
 */
package com.torvevia.clientaction.shared.personalization;

import com.torvevia.components.explorer.model.impl.BaseColumn;
import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.model.impl.DataNode;
import com.torvevia.components.explorer.ui.impl.UINode;

import java.util.List;
import java.util.Map;

abstract class BasePublicationReportColumn
    extends BaseColumn
{

    protected BasePublicationReportColumn(ColumnInfo colInfo,
            String headerTextResourceId, Map publicationReports,
            FieldRetriever fieldRetriever)
    {
        super(colInfo);
        this.publicationReports = publicationReports;
        this.fieldRetriever = fieldRetriever;
    }

    public void populateDataNode(DataNode node, Object xobj, Map xpathToInfoNode)
    {
        // Map.get returns null when there is no entry for the id, and getPublicationReport then
        // yields null for this node.
        PublicationReport publicationReport = (PublicationReport)publicationReports
                .get(node.getProperty("SI_ID"));
        node.addProperty("publicationReport", publicationReport);
    }

    protected int getDocumentId(UINode node)
    {
        PublicationReport publicationReport = getPublicationReport(node);
        // -1 marks a node with no report attached.
        return publicationReport != null ? publicationReport.getId() : -1;
    }

    protected List getReportFields(UINode node)
    {
        PublicationReport publicationReport = getPublicationReport(node);
        return publicationReport != null ? fieldRetriever.getAllFields(publicationReport) : null;
    }
    
    protected List getHiddenReportFields(UINode node)
    {
        PublicationReport publicationReport = getPublicationReport(node);
        return publicationReport != null ? fieldRetriever.getHiddenFields(publicationReport) : null;
    }
    
    protected List getVisibleReportFields(UINode node)
    {
        PublicationReport publicationReport = getPublicationReport(node);
        return publicationReport != null ? fieldRetriever.getVisibleFields(publicationReport) : null;
    }

    protected DocumentGlobalTargets getGlobalTargets(UINode node)
    {
        PublicationReport publicationReport = getPublicationReport(node);
        return publicationReport != null ? publicationReport.getDocGlobalTargets() : null;
    }

    /**
     * Returns null both when the property is absent and when it holds another type, which is why
     * each getter above checks for null before using the report.
     */
    protected PublicationReport getPublicationReport(UINode node)
    {
        Object val = node.getProperty(PUBLICATION_NODE_PROPERTY);
        return val instanceof PublicationReport ? (PublicationReport)val : null;
    }

    private final Map publicationReports;
    private final FieldRetriever fieldRetriever;
    private static final String PUBLICATION_NODE_PROPERTY = "publicationReport";
}
