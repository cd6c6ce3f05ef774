// Stand-in for the portal's list component: rows given page by page instead of queried.
package com.torvevia.components.explorer.model;

import com.torvevia.components.explorer.model.impl.UREActionExecutionException;

import java.util.List;

public interface IPagingResult
{
    /** The DataNodes of the current page. */
    List getCurrentPage() throws UREActionExecutionException;
}
