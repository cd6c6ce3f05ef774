// Stand-in for the portal's list component: an item of a toolbar menu.
package com.torvevia.components.explorer.ui.toolbar;

public interface IToolbarMenuItem
{
    IToolbarMenuItem MENU_SEPARATOR = new IToolbarComponent.Marker("separator");
}
