// Stand-in for the portal's list component: how a toolbar item's tooltip is given.
package com.torvevia.components.explorer.ui.toolbar;

public enum TooltipType { Tooltip }
