/*
 * Field retriever for global targets: visible fields are the document's selected profile names,
 * hidden ones its unselected names, and the full list is always empty.
 */
package com.torvevia.clientaction.shared.personalization;

import java.util.Collections;
import java.util.List;

class GlobalTargetFieldRetriever
    implements FieldRetriever
{

    GlobalTargetFieldRetriever()
    {
    }

    public List getAllFields(PublicationReport pubReport)
    {
        return Collections.EMPTY_LIST;
    }

    public List getHiddenFields(PublicationReport pubReport)
    {
        return pubReport.getDocGlobalTargets().getUnselected();
    }

    public List getVisibleFields(PublicationReport pubReport)
    {
        return pubReport.getDocGlobalTargets().getSelected();
    }
}
