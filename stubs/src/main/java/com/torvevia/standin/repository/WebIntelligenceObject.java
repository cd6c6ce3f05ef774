// Part of the stand-in for the platform's repository server: the WebIntelligence application
// object. Its content locales are the SI_CONTENT_LOCALES array of locale ids.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.torvevia.sdk.plugin.desktop.webintelligence.IWebIntelligence;

import java.util.Locale;

public class WebIntelligenceObject extends InfoObject implements IWebIntelligence
{
    private static final long serialVersionUID = 1L;

    WebIntelligenceObject(Repository r, int user, String table, PropertyBag bag) { super(r, user, table, bag); }

    public String[] getContentLocales()
    {
        PropertyBag locales = BagList.array(m_bag, "SI_CONTENT_LOCALES");
        String[] ids = new String[locales.arraySize()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = locales.getString(String.valueOf(i + 1));
        return ids;
    }

    public String[] getContentLocaleNames(Locale locale)
    {
        String[] ids = getContentLocales();
        String[] names = new String[ids.length];
        for (int i = 0; i < ids.length; i++)
        {
            String[] parts = ids[i].split("_");
            names[i] = new Locale(parts[0], parts.length > 1 ? parts[1] : "").getDisplayName(locale);
        }
        return names;
    }
}
