/*
 * Supplies the full, visible and hidden field lists of a publication report, so each column can
 * define what these mean.
 */
package com.torvevia.clientaction.shared.personalization;

import java.util.List;

public interface FieldRetriever
{

    public abstract List getAllFields(PublicationReport publicationreport);

    public abstract List getVisibleFields(PublicationReport publicationreport);

    public abstract List getHiddenFields(PublicationReport publicationreport);
}
