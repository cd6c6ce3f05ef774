// Stand-in for the platform SDK's WebIntelligence application object.
package com.torvevia.sdk.plugin.desktop.webintelligence;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import java.util.Locale;

public interface IWebIntelligence extends IInfoObject
{
    /** The content locale ids, as SI_CONTENT_LOCALES lists them. */
    String[] getContentLocales();
    /** The content locales' display names in the given locale, in the same order. */
    String[] getContentLocaleNames(Locale locale);
}
