// Stand-in for the report engine's formatting-locale choice of a document.
package com.torvevia.rebean.wi;

public enum DocumentLocaleType
{
    /** The document keeps the locale it was made in (SI_PERMANENT_REGIONAL_FORMATTING true). */
    BASELOCALE,
    /** The document follows the viewer's locale. */
    USERLOCALE
}
