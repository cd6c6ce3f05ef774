/*
 * Holds application context parameters as a name-to-value map limited to the names in keys, which
 * holds only the display disposition name. The string constructor parses a query-string form, put
 * adds one value at a time, and toString writes the query-string form back. Each of these three
 * paths drops names outside keys and drops empty values, so only whitelisted, non-empty pairs are
 * ever stored or written out.
 */
package com.torvevia.clientaction.qaaws.organise;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.webutil.Encoder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Parses and serializes the application context parameters.
 * 
 */
public class AppContextData
{
    private static final ILogger LOG = LoggerManager.getLogger( AppContextData.class);
    public static final String DISPLAY_DISPOSITION_PARAM         = "disp";
    public static final String DISPLAY_DISPOSITION_SAMEWINDOW    = "same";
    public static final String DISPLAY_DISPOSITION_POPUP         = "pop";
    /**
     * Whitelist checked by parsing, put and toString; a name must be in this set to be stored or
     * written out.
     */
    private static final Collection keys = new HashSet( Arrays.asList( new String[] { DISPLAY_DISPOSITION_PARAM }));
    private final Map paramMap = new HashMap();
    
    public AppContextData()
    {
    }
    
    public AppContextData( String displayDisposition, String errBackURL)
    {
    	put(AppContextData.DISPLAY_DISPOSITION_PARAM, displayDisposition);
    }
    
    public AppContextData( String appContextData)
    {
        if( appContextData == null)
        {
            return;
        }
        
        String[] params = appContextData.split( "&");

        for( int i=0; i<params.length; ++i)
        {
            if( params[i].length() == 0)
            {
                continue;
            }
            
            //"param=value"
            int ind = params[i].indexOf( "=");
            
            // Skip the param unless it has both a name and a value.
            if( ind < 1 || ind >= params[i].length()-1)
            {
                // Reached when '=' is missing, comes first, or comes last. For "disp=" the index
                // is 4 and length-1 is also 4, so the pair is dropped; "=pop" gives index 0 and is
                // dropped too.
                continue;
            }
            
            String name  = params[i].substring( 0, ind);
            if( !keys.contains( name))
            {
                // Names outside the whitelist are ignored, so for "disp=pop&x=1" only disp is
                // kept.
                continue;
            }
            
            String value = params[i].substring( ind+1);
            try
            {
                // Values are decoded from UTF-8 percent form, so "a%20b" or "a+b" becomes "a b".
                // If the charset is rejected, the raw text is kept and the failure is only logged.
                value = URLDecoder.decode( value, "utf-8");
            }
            catch( UnsupportedEncodingException e)
            {
                LOG.warn( "", e);
            }

            // A repeated name overwrites its earlier value, so the last occurrence in the string
            // wins.
            paramMap.put( name, value);
        }    
    }
    
    public String toString()
    {
        String data = "";
        
        // Output order follows the keys set, not the order of the parsed input. Each value is
        // URL-encoded so that it survives the decode in the parsing constructor.
        Iterator itor = keys.iterator();
        
        while( itor.hasNext())
        {
            String name = (String) itor.next();
            
            String value = (String) paramMap.get( name);
            if( value == null || value.length() <= 0)
            {
                continue;
            }
            
            if( data.length() > 0)
            {
                data += "&";
            }
            
            data += name + "=" + Encoder.encodeURL( value);
        }
        
        return data;
    }
    
    public String get( String name)
    {
        return (String) paramMap.get( name);
    }

    public void put( String name, String value)
    {
        if( value != null && value.length() > 0 && keys.contains( name))
        {
            paramMap.put( name, value);
        }
    }
}
