package com.torvevia.clientaction.shared.publication;

import java.util.List;

/**
 * Strategy used to retrieve the report fields according
 * to different view states
 */
public interface FieldRetriever {
    /**
     * Gets all fields
     */
    List getAllFields(PublicationReport publicationReport);

    /**
     * Gets visible fields
     */
    List getVisibleFields(PublicationReport publicationReport);

    /**
     * Gets hidden fields
     */
    List getHiddenFields(PublicationReport publicationReport);

}
