// Stand-in for the portal viewer's text helpers: quoting a value for a JavaScript string literal.
package com.torvevia.adv_ivcdzview;

public class ViewerTools
{
    /** Escapes backslashes and both quotes so the text stays inside a quoted script string. */
    public static String escapeQuotes(String s)
    {
        return s == null ? null : s.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'");
    }
}
