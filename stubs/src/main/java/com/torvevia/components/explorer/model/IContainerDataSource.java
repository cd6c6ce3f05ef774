// Stand-in for the portal's list component: the data source the list asks about container rows.
package com.torvevia.components.explorer.model;

import java.util.List;
import java.util.Map;

public interface IContainerDataSource
{
    String getWhereClause(List children);
    /** Called with the listed rows that are containers (by id) and all the listed rows. */
    void setContainerProgId(Map containers, List children);
}
