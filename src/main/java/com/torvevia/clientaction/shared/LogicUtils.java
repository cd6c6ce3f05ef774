/*
 * Escapes strings for use inside single-quoted query text. WrapWildCardCharsFromString also wraps
 * the wildcard characters _, %, [ and ] in brackets, while QuoteObjectProp only doubles single
 * quotes; LanguageUtils uses QuoteObjectProp when building its SI_CUID list. Both return null or
 * empty input unchanged and copy every other character as is.
 */
package com.torvevia.clientaction.shared;

/**
 * Some common functions
 *
 */
public class LogicUtils 
{

    /**
     * Each special character becomes its own bracketed literal, including the brackets themselves,
     * so a_b%'c turns into a[_]b[%]''c.
     */
    public static String WrapWildCardCharsFromString( String s )
    {

        // Reserved SQL wildcard characters are escaped with [].


        if ( null == s || "".equals( s ) )
            return s;

        StringBuffer sb = new StringBuffer();

        for ( int i = 0; i < s.length(); ++i )
        {
            switch ( s.charAt( i ) )
            {

                case '_':
                    sb.append( "[_]" );
                    break;

                case '%':
                    sb.append( "[%]" );
                    break;

                case '[':
                    sb.append( "[[]" );
                    break;

                case ']':
                    sb.append( "[]]" );
                    break;

                case '\'':
                    // a single quote is escaped by doubling it
                    sb.append( "''" );
                    break;

                default:
                    sb.append( s.charAt( i ) );
                    break;
            }
        }

        return sb.toString();
    }

    /**
     * Example: O'Neil becomes O''Neil, so the value cannot end the quoted literal early.
     */
    public static String QuoteObjectProp( String s )
    {

        // The quote character is escaped with ''


        if ( null == s || "".equals( s ) )
            return s;

        StringBuffer sb = new StringBuffer();

        for ( int i = 0; i < s.length(); ++i )
        {
            switch ( s.charAt( i ) )
            {

                case '\'':
                    sb.append( "''" );
                    break;

                default:
                    sb.append( s.charAt( i ) );
                    break;
            }
        }

        return sb.toString();
    }


}
