package com.torvevia.clientaction.qaaws.organise;

import com.torvevia.webutil.Encoder;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;
import com.ibm.icu.text.NumberFormat;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * This class contains many useful methods that the admin framework makes
 * use of but do not really fit well anywhere else.
 * </p>
 *
 *
 */
public class AdminUtils
{
    /** Number of bytes in a kilobyte */
    public static final double KBYTES = 1024.0;

    /**
     * Returns the current locale from the enterprise session.
     *
     * @return the current Locale object.
     */
    public static Locale getLocale()
    {
       return getLocale((HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest());
    }

    public static Locale getLocale(HttpServletRequest request)
    {
    	return ActionHelper.getLocale(request, SessionData.getSessionData().getEnterpriseSession());
    }

    /**
     * Returns the CMC string resource bundle in the current locale.
     *
     * @return the resource bundle for the current locale
     * @see #getLocale()
     */
    public static ResourceBundle getBundle()
    {
        return getBundle("com.torvevia.cmc.Strings");
    }

    /**
     * Returns the specified resource bundle of the CMC in the current locale.
     *
     * @param baseName the base name of the resource bundle, a fully qualified class name
     *
     * @return the resource bundle for the current locale
     * @see #getLocale()
     */
    public static ResourceBundle getBundle(String baseName)
    {
        return getBundle(baseName, getLocale());
    }

    /**
     * Returns the specified resource bundle of the CMC in the specified locale.
     *
     * @param baseName the base name of the resource bundle, a fully qualified class name
     * @param locale the Locale to use to find a matching resource bundle, en_US if null
     *
     * @return the resource bundle for the specified locale
     * @see #getLocale()
     */
    public static ResourceBundle getBundle(String baseName, Locale locale)
    {
         if (locale == null)
         {
            locale = new Locale("en", "US");
         }

         ResourceBundle bundle = ResourceBundle.getBundle(baseName, locale);

         return bundle;
    }

    /**
     * Returns the default locale representation of the specified resource id.
     *
     * @param key The name of the resource to look up
     *
     * @return the locale version of the resource string
     * @see #getLocale()
     */
    public static String getLocalizedString(String key)
    {
        return getLocalizedString(getBundle(), key);
    }

    /**
     * Returns the default locale representation of the specified resource id
     * in the default locale, replacing the format arguments as specified.
     *
     * @param key The name of the resource to look up
     * @param params The arguments to be format into the resource string.
     *
     * @return the locale version of the resource string
     * @see #getLocale()
     */
    public static String getLocalizedString(String key, String[] params)
    {
        return getLocalizedString(getBundle(), key, params);
    }

    /**
     * Returns the locale representation of the specified resource id from the
     * specified resource bundle.
     *
     * @param bundle the resource bundle from which to look up the resource string.
     * @param key The name of the resource to look up
     *
     * @return the locale version of the resource string
     */
    public static String getLocalizedString(ResourceBundle bundle, String key)
    {
        String value = "";

        if (bundle != null)
        {
            value = bundle.getString(key);

            if (value == null)
            {
                value = "";
            }
        }

        return value;
    }

    /**
     * Returns the locale representation of the specified resource id from the
     * specified resource bundle, replacing the format arguments as specified.
     *
     * @param bundle the resource bundle from which to look up the resource string.
     * @param key The name of the resource to look up
     * @param params The arguments to be format into the resource string.
     *
     * @return the locale version of the resource string
     */
    public static String getLocalizedString(ResourceBundle bundle, String key, String[] params)
    {
        String value = getLocalizedString(bundle, key);

        MessageFormat valueFormat = new MessageFormat(value);
        value = valueFormat.format(params);

        return value;
    }

    /**
     * Gets the Cookie value for a Cookie that may be set in the request.
     *
     * @param cookieName The name of the cookie
     * @return A string with the value of the cookie
     */
    public static String getRequestCookie(String cookieName)
    {
        Map cookieMap = FacesContext.getCurrentInstance().getExternalContext().getRequestCookieMap();
        Cookie daCookie = (Cookie)  cookieMap.get( cookieName);

        if (daCookie != null && daCookie.getValue() != null)
            return decodeCookie(daCookie.getValue());

         return null;
    }

    /**
     * Decodes a cookie value.  By default this method includes replacing the "+" symbol by
     * space symbol.  This is the default behaviour of cookies.
     *
     * @param s the string to be decoded.
     *
     * @return a decoded string.
     */
    public static String decodeCookie(String s) {
        if (s == null)
            return null;

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '+':
                sb.append(' ');
                break;
            case '%':
                try {
                    if (s.charAt(i + 1) == 'u') { // 16 bit unicode
                        sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                        i += 5;
                    }
                    else {
                        sb.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
                        i += 2;
                    }
                }
                catch (NumberFormatException e) { // from illegal Integer.parseInt arg
                    // illegal hex characters
                    throw new IllegalArgumentException();
                }
                catch (IndexOutOfBoundsException e) { // truncated escape sequence
                    throw new IllegalArgumentException();
                }
                break;
            default:
                sb.append(c);
                break;
            }
        }

        String result = sb.toString();
        return result;
    }


    /**
     * The FormatNumberOfBytes method will take in a number of bytes and format
     * them. For example the number 1048576 will be formatted to 1 M.
     */
    public static String FormatNumberOfBytes(double numBytes)
    {
        int twoToTenTimes = 0;

        String ret = String.valueOf(numBytes);

        while((numBytes >= KBYTES) && (twoToTenTimes < 4))
        {
            numBytes /= KBYTES;
            twoToTenTimes++;
        }

        if(numBytes != 0)
        {
            NumberFormat nf =
                NumberFormat.getInstance(getLocale());
            nf.setMaximumFractionDigits(3);
            ret = nf.format(numBytes);
        }
        else
        {
            ret = "0";
        }
        switch (twoToTenTimes)
        {
            case 0:
                ret += " ";
                break;
            case 1:
                ret = ret + " K";
                break;
            case 2:
                ret = ret + " M";
                break;
            case 3:
                ret = ret + " G";
                break;
            case 4:
                ret = ret + " T";
                break;
        }
        return ret;
    }

        /**
         * The ObjectHasRight method will check whether to include an object in the
         * list
         *
         * Checks for the right given by rightId. If userSpecific is true, the
         * right is only granted when the current user owns the object.
         */
        public static boolean ObjectHasRight(IInfoObject obj,
                                                                                 IEnterpriseSession es,
                                                                                 int rightId,
                                                                                 boolean userSpecific)
        {
                if (obj == null)
                        return true;

                ISecurityInfo secInfo = obj.getSecurityInfo();

                if (secInfo == null)
                        return true;

                try
                {
                        boolean hasRight = secInfo.checkRight(rightId);

                        if(!hasRight || !userSpecific)
                        {
                            return hasRight;
                        }

                        // Check to see if the current user is owner
                        // if so then they have rights
                        if (es == null)
                            return false;
                        IUserInfo userInfo = es.getUserInfo();
                        int userId = userInfo.getUserID();

                        IProperties objProps = obj.properties();
                        IProperty objProp = objProps.getProperty(CePropertyID.SI_OWNERID);

                        if (objProp == null)
                                return true;
                        if (objProp.getValue() == null)
                                return true;

                        int value = ((Integer) objProp.getValue()).intValue();

                        if(value == userId)
                            return hasRight;

                        return false;
                }
                catch (Exception e)
                {
                        return true;
                }
        }

    /**
     * Checks whether the object type named by the cookie 'CookieName' is
     * allowed by the license. Currently always returns true.
     *
     */
    public static boolean AllowedByLicense(String CookieName)
    {
                boolean retVal = true;

                return retVal;
    }

        /**
         * Returns the InfoObject in the given IInfoObjects collection with
         * the specified id value.
         *
         * @param infoColl The collection to search
         * @param objID  The id value of the object to look for
         * @return The InfoObject that matches the given parameters
         */
        public static IInfoObject findObjectInCollection(IInfoObjects infoColl, int objID)
        {
                if (infoColl == null)
                        return null;

                Iterator itor = infoColl.iterator();
                while (itor.hasNext()) {
                    IInfoObject obj = (IInfoObject) itor.next();
                    if (obj != null)
                    {
                        if (obj.getID() == objID)
                            return obj;
                    }
                }

                return null;
        }

        /**
         * Returns the Days represented by the number of seconds
         *
         * @param seconds the number of secods
         * @return the number of days
         */
        public static int getDaysFromSeconds(int seconds)
        {
            return (seconds)/(60 * 60 * 24);
        }

        /**
         * Returns the minutes represented by the number of seconds
         *
         * @param seconds the number of seconds
         * @return the number of minutes
         */
        public static int getMinutesFromSeconds(int seconds)
        {
            return (seconds)/(60);
        }

        /**
         * Returns the seconds for a given number of days
         *
         * @param days the number of days
         * @return the number of seconds for those days
         */
        public static int getSecondsFromDays(int days)
        {
            return (days * 60 * 60 * 24);
        }

        /**
         * Returns the seconds for a given number of minutes
         *
         * @param minutes the number of minutes
         * @return the number of seconds for those minutes
         */
        public static int getSecondsFromMinutes(int minutes)
        {
            return (minutes * 60);
        }

        /**
         * Creates an error message with the given text
         *
         * @param text The text of the message
         */
        public static void createMessage(String text)
        {
            if(text == null || text.equals(""))
                return;
            FacesContext.getCurrentInstance().addMessage(null,
                                                         new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                                          text, ""));
        }

        /**
         * Redirects to the specified url in the specified frame.
         * This method assumes you have already processed all faces objects
         * and are allowing all objects to render properly.
         * This method should be used after processing a form via the
         * <code>FacesContext.responseComplete()</code> method.
         *
         * The frame is specified as a number of levels above the current. So
         * if you want the url to be loaded inside of the current frame you
         * would specify <code>0</code> for <code>numParentFrame</code>. If you
         * wanted the parent frame you would specify <code>1</code> for
         * <code>numParentFrame</code>, and so on.
         *
         * @param context the current faces context
         * @param url the url to redirect the browser to
         * @param numParentFrame the number of parent frames above the current one
         *                       to redirect the target into.
         */
        public static void redirectToUrl(FacesContext context, String url, int numParentFrame)
            throws IOException
        {
            HttpServletResponse response = (HttpServletResponse) context.getExternalContext().getResponse();
            PrintWriter writer = response.getWriter();

            writer.write("<html>\n");
            writer.write("<head>\n");
            writer.write("<script type=\"text/javascript\">\n");
            if( numParentFrame <= 0)
            {
                writer.write("window.");
            }
            else
            {
                for(int i=0; i<numParentFrame; ++i)
                {
                    writer.write("parent.");
                }
            }
            writer.write("location = \"" + Encoder.encodeJS( url) + "\";\n");
            writer.write("</script>\n");
            writer.write("</head>\n");
            writer.write("</html>\n");

           context.responseComplete();
        }
}
