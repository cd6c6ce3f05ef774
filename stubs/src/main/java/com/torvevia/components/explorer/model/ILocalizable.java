// Stand-in for the portal's list component: the locale and time zone the list is shown in.
package com.torvevia.components.explorer.model;

import java.util.Locale;
import java.util.TimeZone;

public interface ILocalizable
{
    Locale getProductLocale();
    TimeZone getTimeZone();
}
