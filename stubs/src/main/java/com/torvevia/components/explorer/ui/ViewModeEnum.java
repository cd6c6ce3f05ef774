// Stand-in for the portal's list component: how the nodes are shown.
package com.torvevia.components.explorer.ui;

public enum ViewModeEnum { List, TreeList }
