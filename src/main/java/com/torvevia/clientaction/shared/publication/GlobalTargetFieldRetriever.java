/*
 * Feeds the base column a report's global targets. Visible fields are the DocumentGlobalTargets'
 * selected list and hidden fields its unselected list, while getAllFields returns the empty
 * immutable list.
 */
package com.torvevia.clientaction.shared.publication;

import java.util.Collections;
import java.util.List;

class GlobalTargetFieldRetriever
	implements FieldRetriever
{
	public List getAllFields (final PublicationReport publicationReport)
	{
		// Not required
		return Collections.EMPTY_LIST;
	}

	public List getHiddenFields (final PublicationReport publicationReport)
	{
		return publicationReport.getDocGlobalTargets().getUnselected();
	}
	public List getVisibleFields (final PublicationReport publicationReport)
	{
		return publicationReport.getDocGlobalTargets().getSelected();
	}
}
