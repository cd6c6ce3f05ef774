/*
 * Renders the global-target cell for each document row from that row's DocumentGlobalTargets. It
 * emits one combo per selected profile, offering a remove entry and the unselected profiles, plus
 * one add combo listing the unselected profiles. Each combo's onchange calls the script function
 * addGlobalTarget or changeGlobalTarget with the document id and the chosen value, and the profile
 * name reaches ids and script arguments through the Encoder helpers.
 */
package com.torvevia.clientaction.shared.personalization;

import com.torvevia.components.explorer.model.impl.ColumnInfo;
import com.torvevia.components.explorer.ui.impl.CellValue;
import com.torvevia.components.explorer.ui.impl.UINode;
import com.torvevia.webutil.Encoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class GlobalTargetColumn
    extends BasePublicationReportColumn
{

    static GlobalTargetColumn createGlobalTargetColumn(Map publicationReports)
    {
        ColumnInfo colInfo = new ColumnInfo();
        colInfo.setWidth(250);
        colInfo.setHeader(PersonalizationBean.getString("personalization.enterprise.recipient.mapping"));
        return new GlobalTargetColumn(colInfo, publicationReports);
    }

    GlobalTargetColumn(ColumnInfo colInfo, Map publicationReports)
    {
        super(colInfo, "personalization.enterprise.recipient.mapping", publicationReports, new GlobalTargetFieldRetriever());
    }

    public CellValue render(UINode node)
    {
        StringBuffer result = new StringBuffer();
        int docId = getDocumentId(node);
        DocumentGlobalTargets gts = getGlobalTargets(node);
        List fieldsToShow = null;
        List unusedFieldNames = null;
        // When the row has no report, both lists stay null and the result is an empty table.
        if (gts != null)
        {
        	fieldsToShow = gts.getSelected();        	
        	unusedFieldNames = gts.getUnselected();
        	// A document with no global profiles at all shows a text message instead of a table.
        	if (fieldsToShow.size() == 0 && unusedFieldNames.size() == 0)
        	{
                return new CellValue(CellValue.ValueType.Custom, RenderingUtil.renderNormalText(PersonalizationBean.getString("personalization.no.profiles")));
        	}
        }

        result.append(RenderingUtil.tableBegin());
        if (fieldsToShow != null)
        {
            for (int i = 0; i < fieldsToShow.size(); i ++)
            {
                String profileName = (String)fieldsToShow.get(i);
                result.append(RenderingUtil.tableAddCell(renderExistingFilterCombo(profileName, unusedFieldNames, docId)));
            }
        }
        
        // The add combo appears only while at least one profile remains unselected.
        if (unusedFieldNames != null && unusedFieldNames.size() > 0)
        {
            result.append(RenderingUtil.tableAddCell(renderNewFilterCombo(unusedFieldNames, docId)));
        }
                
        result.append(RenderingUtil.tableEnd());
        return new CellValue(CellValue.ValueType.Custom, result.toString());
    }

    private String renderNewFilterCombo(List availableFields, int docId)
    {
        // Copies the list so inserting the add label at the front leaves the caller's list
        // unchanged.
        List choices = new ArrayList(availableFields);
        String addLabel = PersonalizationBean.getString("personalization.add");
        choices.add(0, addLabel);
        // For document 7 this gives id addGlobalTargetComboBoxR7 and onchange addGlobalTarget (7,
        // document.getElementById ('addGlobalTargetComboBoxR7').value).
        String comboName = new StringBuffer().append("addGlobalTargetComboBoxR").append(docId).toString();
        String onChange = new StringBuffer().append("addGlobalTarget (").append(docId).append(", ").append("document.getElementById (").append('\'').append(
                comboName).append('\'').append(").value").append(')').toString();
        return RenderingUtil.renderComboBox(choices, comboName, addLabel, onChange);
    }

    private String renderExistingFilterCombo(String fieldName, List availableFields, int docId)
    {
        List choices = new ArrayList(availableFields);
        // The current profile goes first and the remove label second, ahead of the unselected
        // profiles, and the current profile is passed as the selected value.
        choices.add(0, fieldName);
        String removeLabel = PersonalizationBean.getString("personalization.remove");
        choices.add(1, removeLabel);
        // The id combines the document id with the profile name run through Encoder.encodeHTML,
        // such as changeGlobalTargetComboBoxR7F followed by that name.
        String comboName = new StringBuffer().append("changeGlobalTargetComboBoxR").append(docId).append("F").append(
                Encoder.encodeHTML(fieldName)).toString();
        String onChange = new StringBuffer().append("changeGlobalTarget (").append(docId).append(", '").append(
                Encoder.encodeJS(fieldName)).append("', ").append("document.getElementById (").append('\'').append(
                Encoder.encodeJS(comboName)).append('\'').append(").value").append(')').toString();
        return RenderingUtil.renderComboBox(choices, comboName, fieldName, onChange);
    }
}
