// Part of the stand-in for the platform's repository server: the WebIntelligence application
// object. Its content locales are the SI_CONTENT_LOCALES array of locale ids, its settings the
// entries of its SI_WEBI_APPLICATION_PROPERTIES bag, its track-data-change formats the
// SI_WEBI_TDC_FORMATS array (SI_DATA_OPTION, SI_FONT_SELECTION, SI_UNDERLINE, SI_STRIKETHROUGH,
// SI_FORE_DEFAULT, SI_FORE_RED, SI_FORE_GREEN, SI_FORE_BLUE, SI_BACK_DEFAULT, SI_BACK_RED,
// SI_BACK_GREEN, SI_BACK_BLUE each).
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;
import com.torvevia.sdk.plugin.desktop.webintelligence.IWebIntelligence;
import com.torvevia.sdk.plugin.desktop.webintelligence.IWebTDCFormat;
import com.torvevia.sdk.plugin.desktop.webintelligence.IWebTDCFormats;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Iterator;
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

    public IWebTDCFormats getFormats() { return new TDCFormats(BagList.array(m_bag, "SI_WEBI_TDC_FORMATS")); }

    public Object getProperty(String name) throws SDKException
    {
        PropertyBag settings = m_bag.getPropertyBag("SI_WEBI_APPLICATION_PROPERTIES");
        if (settings == null || settings.getProperty(name) == null)
            throw new SDKException.PropertyNotFound(name);
        return settings.getString(name);
    }

    public void setProperty(String name, String value) { subBag(m_bag, "SI_WEBI_APPLICATION_PROPERTIES").setProperty(name, value); }

    static class TDCFormats extends AbstractCollection implements IWebTDCFormats
    {
        private final BagList<IWebTDCFormat> m_list;

        TDCFormats(PropertyBag array) { m_list = new BagList<IWebTDCFormat>(array, TDCFormat::new); }

        public Iterator iterator() { return m_list.iterator(); }
        public int size() { return m_list.size(); }
    }

    static class TDCFormat implements IWebTDCFormat, Serializable
    {
        private static final long serialVersionUID = 1L;
        private final PropertyBag m_bag;

        TDCFormat(PropertyBag bag) { m_bag = bag; }

        private void set(String name, int value) { m_bag.setProperty(name, Integer.valueOf(value)); }
        private void set(String name, boolean value) { m_bag.setProperty(name, Boolean.valueOf(value)); }

        public int getDataOption() { return m_bag.getInt("SI_DATA_OPTION"); }
        /** -1 (the default font) when unset. */
        public int getFontSelection() { return m_bag.getProperty("SI_FONT_SELECTION") == null ? -1 : m_bag.getInt("SI_FONT_SELECTION"); }
        public void setFontSelection(int font) { set("SI_FONT_SELECTION", font); }
        public boolean getChkUnderline() { return m_bag.getBoolean("SI_UNDERLINE"); }
        public void setChkUnderline(boolean on) { set("SI_UNDERLINE", on); }
        public boolean getChkStrikethrough() { return m_bag.getBoolean("SI_STRIKETHROUGH"); }
        public void setChkStrikethrough(boolean on) { set("SI_STRIKETHROUGH", on); }
        public boolean getChkForeDefault() { return m_bag.getBoolean("SI_FORE_DEFAULT"); }
        public void setChkForeDefault(boolean on) { set("SI_FORE_DEFAULT", on); }
        public int getForeRed() { return m_bag.getInt("SI_FORE_RED"); }
        public void setForeRed(int value) { set("SI_FORE_RED", value); }
        public int getForeGreen() { return m_bag.getInt("SI_FORE_GREEN"); }
        public void setForeGreen(int value) { set("SI_FORE_GREEN", value); }
        public int getForeBlue() { return m_bag.getInt("SI_FORE_BLUE"); }
        public void setForeBlue(int value) { set("SI_FORE_BLUE", value); }
        public boolean getChkBackDefault() { return m_bag.getBoolean("SI_BACK_DEFAULT"); }
        public void setChkBackDefault(boolean on) { set("SI_BACK_DEFAULT", on); }
        public int getBackRed() { return m_bag.getInt("SI_BACK_RED"); }
        public void setBackRed(int value) { set("SI_BACK_RED", value); }
        public int getBackGreen() { return m_bag.getInt("SI_BACK_GREEN"); }
        public void setBackGreen(int value) { set("SI_BACK_GREEN", value); }
        public int getBackBlue() { return m_bag.getInt("SI_BACK_BLUE"); }
        public void setBackBlue(int value) { set("SI_BACK_BLUE", value); }
    }
}
