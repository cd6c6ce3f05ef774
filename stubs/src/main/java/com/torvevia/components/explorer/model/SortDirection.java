// Stand-in for the portal's list component: a list's sort order.
package com.torvevia.components.explorer.model;

public enum SortDirection { Ascending, Descending }
