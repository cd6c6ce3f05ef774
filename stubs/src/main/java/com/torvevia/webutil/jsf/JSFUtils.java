// Stand-in for the portal's JSF helpers: a redirect page written to the faces response, and a
// fresh view root for the current view.
package com.torvevia.webutil.jsf;

import com.torvevia.webutil.ClientUtils;

import java.io.IOException;

import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletResponse;

public class JSFUtils
{
    /** Writes the page that moves to the URL after the delay (seconds); the response is then complete. */
    public static void redirectToUrl(FacesContext context, String url, int delay) throws IOException
    {
        ClientUtils.redirectToUrl((HttpServletResponse) context.getExternalContext().getResponse(), url, delay);
        context.responseComplete();
    }

    /** Replaces the view root by an empty one of the same view, so the page's inputs are built anew; then renders it when render is true. */
    public static void resetViewRoot(boolean render)
    {
        FacesContext context = FacesContext.getCurrentInstance();
        UIViewRoot old = context.getViewRoot();
        UIViewRoot root = new UIViewRoot();
        root.setViewId(old.getViewId());
        root.setLocale(old.getLocale());
        context.setViewRoot(root);
        if (render)
            context.renderResponse();
    }
}
