// Stand-in for the portal's validated request data: the request's parameters by name, each a
// ValidParameter holding its (first) value.
package com.torvevia.webutil;

import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

public class ValidatedRequestData extends HashMap
{
    private static final long serialVersionUID = 1L;

    public ValidatedRequestData(HttpServletRequest request)
    {
        for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); )
        {
            String name = (String) e.nextElement();
            put(name, new ValidParameter(request.getParameter(name)));
        }
    }
}
