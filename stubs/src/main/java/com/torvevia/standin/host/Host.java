// Stand-in for the reporting portal that loads the client actions: the host example. It logs on
// to a repository file, keeps one HTTP session for the whole run and runs each step as the portal
// would on a click or a submit, then prints what the step gave.
//
//   Host [--user NAME] <repository file> <step> [<step> ...]
//   a step: /path.do?name=value&...   a Struts request (struts-config.xml maps the path)
package com.torvevia.standin.host;

import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.torvevia.standin.repository.Session;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.myfaces.test.mock.MockHttpServletRequest;
import org.apache.myfaces.test.mock.MockHttpServletResponse;
import org.apache.myfaces.test.mock.MockHttpSession;
import org.apache.myfaces.test.mock.MockServletContext;

public class Host
{
    /** The portal's context path; client actions' context paths follow it. */
    public static final String CONTEXT_PATH = "/portal";

    /** What one step gave. */
    public static class Result
    {
        public String step;
        public String forwardName, forwardPath;
        /** The page a step included into the response (RequestDispatcher.include). */
        public String included;
        public Object outcome;
        public final Map<String, Object> attributes = new LinkedHashMap<String, Object>();
        public final List<String> lists = new ArrayList<String>();
        public String response = "";
        public String redirect;
        public List<String> changes = Collections.emptyList();
        public Throwable error;
    }

    private Result m_current;
    /** Its request dispatchers record the page a step includes or forwards to. */
    private final MockServletContext m_context = new MockServletContext()
    {
        public RequestDispatcher getRequestDispatcher(final String path)
        {
            return new RequestDispatcher()
            {
                public void forward(ServletRequest request, ServletResponse response) { m_current.forwardPath = path; }
                public void include(ServletRequest request, ServletResponse response) { m_current.included = path; }
            };
        }
    };
    private final StrutsConfig m_struts;
    private final Session m_session;
    private HostSession m_httpSession;

    public Host(String repositoryFile, String user) throws Exception
    {
        m_struts = StrutsConfig.load();
        m_session = (Session) CrystalEnterprise.getSessionMgr().logon(user, "", repositoryFile, "secEnterprise");
        m_httpSession = new HostSession(m_context);
        m_httpSession.setAttribute("CE_ENTERPRISESESSION", m_session);
        m_session.repository().drainChanges();
    }

    public Session session() { return m_session; }

    /** The HTTP session, or null once a step invalidated it. */
    public HostSession httpSession() { return m_httpSession != null && m_httpSession.isValid() ? m_httpSession : null; }

    public Result step(String step)
    {
        Result result = new Result();
        result.step = step;
        m_current = result;
        int q = step.indexOf('?');
        String path = q < 0 ? step : step.substring(0, q);
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setServletContext(m_context);
        if (httpSession() != null)
            request.setHttpSession(m_httpSession);
        if (q >= 0)
            for (String pair : step.substring(q + 1).split("&"))
            {
                if (pair.isEmpty())
                    continue;
                int eq = pair.indexOf('=');
                request.addParameter(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        request.setPathElements(CONTEXT_PATH, path, null, q < 0 ? null : step.substring(q + 1));
        HostResponse response = new HostResponse();
        try
        {
            if (path.endsWith(".do"))
                m_struts.run(path.substring(0, path.length() - 3), request, response, result);
            else
                throw new IllegalArgumentException("unknown step: " + step);
        }
        catch (Throwable t)
        {
            result.error = t;
        }
        for (Enumeration e = request.getAttributeNames(); e.hasMoreElements(); )
        {
            String name = (String) e.nextElement();
            result.attributes.put(name, request.getAttribute(name));
        }
        result.response = response.body();
        result.redirect = response.redirect();
        result.changes = m_session.repository().drainChanges();
        return result;
    }

    private static String decode(String s)
    {
        try
        {
            return URLDecoder.decode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    /** Prints a step's result as the portal would show it. */
    public static void print(Result r, PrintStream out)
    {
        out.println("== " + r.step);
        if (r.forwardName != null)
            out.println("forward: " + r.forwardName + " -> " + r.forwardPath);
        if (r.included != null)
            out.println("include: " + r.included);
        if (r.outcome != null)
            out.println("outcome: " + r.outcome);
        for (Map.Entry<String, Object> a : r.attributes.entrySet())
            out.println("attribute " + a.getKey() + ": " + Beans.format(a.getValue()));
        for (String list : r.lists)
            out.print(list);
        if (r.redirect != null)
            out.println("redirect: " + r.redirect);
        if (!r.response.isEmpty())
            out.println("response:\n" + r.response);
        for (String change : r.changes)
            out.print(change);
        if (r.error != null)
            out.println("error page: " + errorName(r.error));
    }

    /** The name the portal's error page gives an exception: its class and message. */
    public static String errorName(Throwable t)
    {
        while (t.getCause() != null && (t instanceof javax.servlet.ServletException || t instanceof java.lang.reflect.InvocationTargetException))
            t = t.getCause();
        return t.getClass().getName() + ": " + t.getMessage();
    }

    /** Runs the steps in order; the run stops, non-zero, at the first exception an action lets out. */
    public static int run(String[] args, PrintStream out) throws Exception
    {
        int i = 0;
        String user = null;
        if (args.length > 1 && "--user".equals(args[0]))
        {
            user = args[1];
            i = 2;
        }
        if (args.length <= i)
        {
            out.println("usage: Host [--user NAME] <repository file> <step> [<step> ...]");
            return 2;
        }
        Host host = new Host(args[i], user);
        for (int s = i + 1; s < args.length; s++)
        {
            Result r = host.step(args[s]);
            print(r, out);
            if (r.error != null)
            {
                StringWriter trace = new StringWriter();
                r.error.printStackTrace(new PrintWriter(trace));
                System.err.print(trace);
                return 1;
            }
        }
        return 0;
    }

    public static void main(String[] args) throws Exception
    {
        System.exit(run(args, System.out));
    }

    /** The HTTP session; invalidate ends it for the rest of the run. */
    public static class HostSession extends MockHttpSession
    {
        private boolean m_valid = true;

        HostSession(MockServletContext context) { super(context); }

        public boolean isValid() { return m_valid; }

        /** A snapshot, as servlet containers give, so callers may remove attributes while reading it. */
        public Enumeration getAttributeNames() { return Collections.enumeration(Collections.list(super.getAttributeNames())); }

        public void invalidate()
        {
            m_valid = false;
            super.invalidate();
        }
    }

    /** A response that keeps what was written, honours resetBuffer and records a redirect. */
    static class HostResponse extends MockHttpServletResponse
    {
        private final StringWriter m_body = new StringWriter();
        private String m_redirect;

        HostResponse() { setWriter(new PrintWriter(m_body, true)); }

        public void resetBuffer() { m_body.getBuffer().setLength(0); }
        public void reset() { resetBuffer(); }
        public void sendRedirect(String location) { m_redirect = location; }

        String body() { return m_body.toString(); }
        String redirect() { return m_redirect; }
    }
}
