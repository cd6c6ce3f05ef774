// Stand-in for the portal's list component: an item of a toolbar row.
package com.torvevia.components.explorer.ui.toolbar;

public interface IToolbarComponent
{
    IToolbarComponent TOOLBAR_SPACER = new Marker("spacer");
    IToolbarComponent TOOLBAR_RIGHT_ALIGNER = new Marker("right aligner");

    /** A layout item of a toolbar row. */
    final class Marker implements IToolbarComponent, IToolbarMenuItem, java.io.Serializable
    {
        private static final long serialVersionUID = 1L;
        private final String m_name;
        Marker(String name) { m_name = name; }
        public String toString() { return "(" + m_name + ")"; }
    }
}
