// Stand-in for the portal's user preferences: read from the session user's SI_DATA bag, the
// entry named by the prefix ("pref" by default), a "name=value&..." string with
// max_page_objects_ure and max_page_objects_ure_tree; the portal's defaults 50 and 200 otherwise.
package com.torvevia.webutil.clientaction;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;
import com.torvevia.standin.repository.InfoObject;
import com.torvevia.standin.repository.Session;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class UserPreference
{
    public static UserPreferenceData getUserPrefParameters(HttpServletRequest request) { return getUserPrefParameters(request, "pref"); }

    public static UserPreferenceData getUserPrefParameters(HttpServletRequest request, String prefix)
    {
        Map<String, String> prefs = new HashMap<String, String>();
        Object session;
        try
        {
            session = ActionHelper.getEnterpriseSession(request);
        }
        catch (SDKException e)
        {
            session = null;
        }
        if (session instanceof Session)
        {
            Session s = (Session) session;
            InfoObject user = s.repository().get(s.getUserInfo().getUserID(), s.getUserInfo().getUserID());
            PropertyBag data = user == null ? null : user.bag().getPropertyBag("SI_DATA");
            String text = data == null ? null : data.getString(prefix);
            for (String pair : text == null ? new String[0] : text.split("&"))
                if (pair.indexOf('=') > 0)
                    prefs.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        return new UserPreferenceData(prefs.getOrDefault("max_page_objects_ure", "50"), prefs.getOrDefault("max_page_objects_ure_tree", "200"));
    }
}
