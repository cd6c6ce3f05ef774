// Part of the stand-in for the platform's repository server (its query language).
package com.torvevia.standin.repository;

import java.util.Set;

/**
 * Services the repository offers to the query evaluator for the query functions.
 */
public interface QueryContext {

    /** Backs {@code IsAllowed(principalId, rightId)}: may the principal use the right on the row? */
    boolean isAllowed(QueryRow row, int principalId, int rightId);

    /**
     * Backs {@code CHILDREN("relationCondition", "parentCondition")}: the ids of the objects
     * related, by the relation picked by the first condition, to the parents picked by the second.
     */
    Set<Integer> children(String relationCondition, String parentCondition);
}
