// Stand-in for the portal's list component: how a toolbar item is labelled.
package com.torvevia.components.explorer.ui.toolbar;

public enum LabelType { None, DisplayName }
