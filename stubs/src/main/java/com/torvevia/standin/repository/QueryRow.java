// Part of the stand-in for the platform's repository server (its query language).
package com.torvevia.standin.repository;

/**
 * One stored object as seen by the query evaluator.
 */
public interface QueryRow {

    /**
     * The value of a property, by name. Names match case-insensitively; dotted names
     * ({@code SI_PROCESSINFO.SI_UNIVERSE_INFO}) go through nested bags.
     *
     * @return an Integer, Long, Double, Boolean, String, java.util.Date, some other object
     *         for a nested bag, or null when the property is absent
     */
    Object value(String name);
}
