// Part of the host example (the stand-in for the reporting portal): the Struts side. It reads
// struts-config.xml, and runs a path's action as Struts 1 does, through Action.execute, the action
// knowing its servlet.
package com.torvevia.standin.host;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.config.impl.ModuleConfigImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class StrutsConfig
{
    private final ModuleConfigImpl m_module = new ModuleConfigImpl("");
    private final Map<String, Action> m_actions = new HashMap<String, Action>();
    private ActionServlet m_servlet;

    /** Reads the mappings; the actions' servlet answers with the portal's servlet context. */
    static StrutsConfig load(final ServletContext context) throws Exception
    {
        StrutsConfig config = new StrutsConfig();
        config.m_servlet = new ActionServlet()
        {
            private static final long serialVersionUID = 1L;
            public ServletContext getServletContext() { return context; }
        };
        // Struts 1 reads /WEB-INF/struts-config.xml via the servlet context, while this reads the
        // classpath root.
        try (InputStream in = StrutsConfig.class.getResourceAsStream("/struts-config.xml"))
        {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            Document doc = f.newDocumentBuilder().parse(in);
            NodeList actions = doc.getElementsByTagName("action");
            for (int i = 0; i < actions.getLength(); i++)
            {
                Element a = (Element) actions.item(i);
                ActionMapping mapping = new ActionMapping();
                mapping.setPath(a.getAttribute("path"));
                mapping.setType(a.getAttribute("type"));
                if (a.hasAttribute("parameter"))
                    mapping.setParameter(a.getAttribute("parameter"));
                mapping.setModuleConfig(config.m_module);
                NodeList forwards = a.getElementsByTagName("forward");
                for (int j = 0; j < forwards.getLength(); j++)
                {
                    Element fw = (Element) forwards.item(j);
                    // Unlike Struts 1, this ignores the forward's redirect attribute.
                    mapping.addForwardConfig(new ActionForward(fw.getAttribute("name"), fw.getAttribute("path"), false));
                }
                config.m_module.addActionConfig(mapping);
            }
        }
        return config;
    }

    void run(String path, HttpServletRequest request, HttpServletResponse response, Host.Result result) throws Exception
    {
        ActionMapping mapping = (ActionMapping) m_module.findActionConfig(path);
        if (mapping == null)
            throw new IllegalArgumentException("struts-config.xml maps no action to " + path);
        // This keeps one instance per path, where Struts 1 keeps one per action class.
        Action action = m_actions.get(path);
        if (action == null)
        {
            action = (Action) Class.forName(mapping.getType()).getDeclaredConstructor().newInstance();
            action.setServlet(m_servlet);
            m_actions.put(path, action);
        }
        // The form is always null here and the forward is only recorded, where Struts 1 would pass
        // the mapping's form and follow the forward.
        ActionForward forward = action.execute(mapping, null, request, response);
        if (forward != null)
        {
            result.forwardName = forward.getName();
            result.forwardPath = forward.getPath();
        }
    }
}
