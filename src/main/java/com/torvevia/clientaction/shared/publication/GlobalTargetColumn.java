/*
 * Renders a document's global targets as a small HTML table of combo boxes. Each selected target
 * gets a combo that can swap it for an unselected one or remove it. One extra "add" combo appears
 * only while unselected targets remain. The selected and unselected lists come from the node's
 * DocumentGlobalTargets through the base class. Each combo's onchange calls a client-side function
 * with the document id and the value picked.
 */
package com.torvevia.clientaction.shared.publication;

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
	/**
	 * 
	 * @param publicationReports not null
	 */
	static GlobalTargetColumn createGlobalTargetColumn (final Map publicationReports)
	{
		// The factory fixes the column at 250 wide, with a localized header taken from the same
		// key that the constructor hands to the base class.
		final ColumnInfo info = new ColumnInfo();
		info.setWidth (250);
		info.setHeader (PersonalizationSharedBean.getString ("personalization.enterprise.recipient.mapping"));
		return new GlobalTargetColumn (info, publicationReports);
	}
	
	GlobalTargetColumn (final ColumnInfo info, final Map publicationReports)
	{
		// GlobalTargetFieldRetriever tells the base class which targets count as visible and which
		// as hidden.
		super (info, 
		 "personalization.enterprise.recipient.mapping", //$NON-NLS-1$ 
				publicationReports, 
				new GlobalTargetFieldRetriever());
	}
	
	public CellValue render (final UINode node)
	{
		final StringBuffer builder = new StringBuffer();
		final int docId = getDocumentId (node);
		final DocumentGlobalTargets gts = getGlobalTargets (node);
		// Selected entries are target names (Strings), each rendered as its own combo; unselected
		// names become the options of every combo.
		final List fieldsToShow = gts.getSelected();
		final List unusedFieldNames = gts.getUnselected();
		
		builder.append (RenderingUtil.tableBegin());
		for (int i = 0 ; i < fieldsToShow.size() ; i++) {
			final String profileName = (String) fieldsToShow.get (i);
			builder.append (RenderingUtil.tableAddCell (renderExistingFilterCombo (profileName, unusedFieldNames, docId)));
		}
		// With no unselected targets left there is nothing to add, so the add combo is left out.
		if (unusedFieldNames.size() > 0) { 
			builder.append (RenderingUtil.tableAddCell (renderNewFilterCombo (unusedFieldNames, docId)));
		}
		builder.append (RenderingUtil.tableEnd());
		
		// Custom value type, so the cell holds the raw HTML built above.
		return new CellValue (CellValue.ValueType.Custom, builder.toString());
	}
	
	private String renderNewFilterCombo (final List availableFields, final int docId)
	{
		final List choices = new ArrayList (availableFields);
		// "Add" first, signaling that we want to add a new global target to the list
		final String addLabel = PersonalizationSharedBean.getString ("personalization.add"); //$NON-NLS-1$
		// The "Add" label sits at index 0 and is also passed as the initial selection, so it is
		// the option shown as selected.
		choices.add (0, addLabel);
		// Finally send an addGlobalTarget event to the server
		final String comboName = new StringBuffer()
				.append("addGlobalTargetComboBoxR") //$NON-NLS-1$
				.append(docId).toString();
		// Example: docId 7 gives comboName "addGlobalTargetComboBoxR7" and onChange
		// "addGlobalTarget (7, document.getElementById ('addGlobalTargetComboBoxR7').value)".
		final String onChange = new StringBuffer()
				.append("addGlobalTarget (") //$NON-NLS-1$
				.append(docId)
				.append(", document.getElementById ('") //$NON-NLS-1$
				.append(comboName)
				.append("').value)").toString(); //$NON-NLS-1$
		return RenderingUtil.renderComboBox (choices, 
									  comboName, 
									  addLabel, 
									  onChange);
									  
	}

	private String renderExistingFilterCombo (final String fieldName,
									   		  final List availableFields, 
											  final int docId)
	{
		final List choices = new ArrayList (availableFields);
		// The current target is placed first and made the initial selection, with the remove label
		// second, so every other option is a replacement.
		choices.add (0, fieldName);
		choices.add (1, PersonalizationSharedBean.getString ("personalization.remove")); //$NON-NLS-1$
		// Finally send a changeGlobalTarget event to the server
		final String comboName = new StringBuffer()
				.append("changeGlobalTargetComboBoxR") //$NON-NLS-1$
				.append(docId)
				.append("F") //$NON-NLS-1$
				.append(Encoder.encodeHTML (fieldName)).toString();
		// The field name is HTML-encoded inside the element id but JS-encoded here, because here
		// it sits inside a quoted JavaScript string literal.
		final String onChange = new StringBuffer()
				.append("changeGlobalTarget (") //$NON-NLS-1$
				.append(docId)
				.append(", '") //$NON-NLS-1$
				.append(Encoder.encodeJS (fieldName))
				.append("', document.getElementById ('") //$NON-NLS-1$
				.append(Encoder.encodeJS (comboName))
				.append("').value)").toString(); //$NON-NLS-1$
		return RenderingUtil.renderComboBox (choices, comboName, fieldName, onChange);
	}
}
