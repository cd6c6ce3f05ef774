// Stand-in for the platform SDK's WebIntelligence application object.
package com.torvevia.sdk.plugin.desktop.webintelligence;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import java.util.Locale;

public interface IWebIntelligence extends IInfoObject
{
    /** The content locale ids, as SI_CONTENT_LOCALES lists them. */
    String[] getContentLocales();
    /** The content locales' display names in the given locale, in the same order. */
    String[] getContentLocaleNames(Locale locale);
    /** The track-data-change formats (SI_WEBI_TDC_FORMATS). */
    IWebTDCFormats getFormats();
    /** An application setting (SI_WEBI_APPLICATION_PROPERTIES), as text; PropertyNotFound when unset. */
    Object getProperty(String name) throws SDKException;
    void setProperty(String name, String value);
}
