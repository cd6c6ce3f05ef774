// Stand-in for the portal's text encoder: HTML, JavaScript string and URL encoding.
package com.torvevia.webutil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Encoder
{
    public static String encodeHTML(String s)
    {
        if (s == null)
            return null;
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray())
        {
            switch (c)
            {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&#39;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /** Escapes text for a JavaScript string literal in either quote. */
    public static String encodeJS(String s)
    {
        if (s == null)
            return null;
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray())
        {
            switch (c)
            {
                case '\\': b.append("\\\\"); break;
                case '"': b.append("\\\""); break;
                case '\'': b.append("\\'"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '<': b.append("\\x3C"); break;
                case '>': b.append("\\x3E"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /** UTF-8 URL encoding, with spaces as %20; null stays null. */
    public static String encodeURL(String s)
    {
        return s == null ? null : encode(s, "UTF-8");
    }

    public static String encode(String s, String encoding)
    {
        try
        {
            return URLEncoder.encode(s, encoding).replace("+", "%20");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalArgumentException(e);
        }
    }
}
