// Stand-in for the portal's validated request data of a client action's page: the request's
// parameters, as ValidatedRequestData holds them.
package com.torvevia.webutil.clientaction;

import com.torvevia.webutil.ValidatedRequestData;

import javax.servlet.http.HttpServletRequest;

public class ClientActionValidatedData extends ValidatedRequestData
{
    private static final long serialVersionUID = 1L;

    public ClientActionValidatedData(HttpServletRequest request) { super(request); }
}
