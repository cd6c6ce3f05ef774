// Stand-in for the portal's HTML string helpers.
package com.crystaldecisions.webapp.util.html;

public class StringUtils
{
    /** The source with every occurrence of the pattern replaced. */
    public static String replace(String source, String pattern, String replacement)
    {
        return source.replace(pattern, replacement);
    }
}
