package com.torvevia.clientaction.qaaws.organise;

import javax.servlet.http.HttpServletRequest;

/**
 * The application that hosts the client actions, as the request names it.
 */
public class HostApplicationBean
{
    /**
     * The host application's service URL, which the host passes to every client action in the
     * "service" request parameter; null when the request has none.
     */
    public String getApplicationService(HttpServletRequest request)
    {
        return request.getParameter("service");
    }
}
