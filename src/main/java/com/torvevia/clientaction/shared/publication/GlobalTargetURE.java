/*
 * Builds on the recipient-mapping base by adding one GlobalTargetColumn instance both to every
 * root node's column list and to the overall column list.
 */
package com.torvevia.clientaction.shared.publication;

import com.torvevia.components.explorer.ui.impl.ColumnList;
import com.torvevia.components.explorer.ui.impl.RootNode;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

class GlobalTargetURE
	extends BaseRecipientMappingURE 
{
	GlobalTargetURE (final HttpServletRequest request, final Collection docIds, final Map publicationReports)
	{
		super (request, docIds);
		final List rootNodes = getRootNodes();
		final ColumnList listColumns = getListColumns();
		// If the base constructor left either list null, the constructor returns and no column is
		// added.
		if (rootNodes == null || listColumns == null) {
			return;
		}
		// A single column instance is shared by all root nodes and the overall list.
		final GlobalTargetColumn gtColumn = GlobalTargetColumn.createGlobalTargetColumn (publicationReports);
		
		for (int i = 0 ; i < rootNodes.size() ; i++) {
			final RootNode node = (RootNode) rootNodes.get (i);
			node.getListColumns().add (gtColumn);
		}
		
		listColumns.add (gtColumn);
	}
}
