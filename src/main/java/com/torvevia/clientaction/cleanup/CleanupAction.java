package com.torvevia.clientaction.cleanup;

import com.torvevia.rebean.wi.ReportEngines;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Ends the user's session. It closes the report engines, removes every session attribute,
 * invalidates the session and writes a short HTML page.
 */
public class CleanupAction extends Action
{

    
  /**
   * execute method, which Struts calls for the request.
   *
   * @param mapping
   * @param form
   * @param request
   * @param response
   * @return The forward for the jsp page to display after leaving this action
   * @throws IOException
   * @throws ServletException
   */
  public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response ) throws IOException, ServletException
  {
    String appKind = request.getParameter("appKind");

    // terminate the engine objects kept in the session
    HttpSession session = request.getSession(false);
    // getSession(false) avoids creating a session only to clean it up. With no session, only the
    // page is written.
    if(session != null)
    {
      IEnterpriseSession entSession = (IEnterpriseSession)session.getAttribute("CE_ENTERPRISESESSION");
      if(entSession != null)
      {
        // The report engines are closed only when an enterprise session is also stored in the
        // session.
        ReportEngines re = (ReportEngines) session.getAttribute("ReportEngines");
        if(re != null)
        {
          try
          {
            re.close();
          }
          catch(Exception e)
          {
            // A failure while closing is printed and cleanup goes on, so the session is still
            // invalidated.
            e.printStackTrace();
          }
        }
      }
      deleteAppParameters(session, appKind);
      session.invalidate();
    }
    done(response);
    // Returning null tells Struts the response is already written and no forward follows.
    return null;
  }

  /**
   * Removes every attribute, whatever its name or the value of appKind.
   */
  private void deleteAppParameters(HttpSession session, String appKind)
  {
    Enumeration e = session.getAttributeNames();

    while(e.hasMoreElements())
    {
      String paramName = e.nextElement().toString();
      session.removeAttribute(paramName);
    }
  }
  /**
   * done
   *
   * @param response
   * @throws IOException
   */
  private void done( HttpServletResponse response ) throws IOException
  {
    // Discards any output already buffered so that only the page below is sent.
    response.resetBuffer();
    PrintWriter writer = response.getWriter();
    writer.write("<html>");
    writer.write("<head>");
    writer.write("</head>");
    writer.write("<body> AR cleaned up </body>");
    writer.write("</html>");
    response.flushBuffer();
  }


}
