// Part of the host example (the stand-in for the reporting portal): the JSF side. It reads
// faces-config.xml and serves a page request on a bean as a JSF page would: the faces context
// made current (the mock objects of org.apache.myfaces.test, over the run's HTTP session), the
// bean found in its scope or created there (its managed properties set when it is created, as JSF
// sets them, and again on every request to it, as its page hands them over), its per-request
// start, the page's values converted and set, the list's event, then the action method; last, the
// lists of the bean's root nodes. A dotted value name is a page binding's
// path (#{bean.a.b}): a number in it is a row of a data table's model.
package com.torvevia.standin.host;

import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.torvevia.components.explorer.ui.impl.RootNode;
import com.torvevia.components.explorer.ui.impl.UINode;
import com.torvevia.webutil.clientaction.ActionHelper;
import com.torvevia.webutil.jsf.model.BasicPageBean;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.component.UIViewRoot;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.convert.IntegerConverter;
import javax.faces.model.DataModel;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.myfaces.test.mock.MockApplication22;
import org.apache.myfaces.test.mock.MockExternalContext22;
import org.apache.myfaces.test.mock.MockFacesContext22;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class FacesConfig
{
    /** A managed bean: its class, its scope, its managed properties, the converters of its page's bound inputs and its selects' items. */
    static class Bean
    {
        String name, className, scope;
        final Map<String, String> inputConverters = new HashMap<String, String>();
        final Map<String, String> inputItems = new HashMap<String, String>();
        final Map<String, String> managedProperties = new LinkedHashMap<String, String>();
    }

    private final Map<String, Bean> m_beans = new HashMap<String, Bean>();
    private final MockApplication22 m_application = new MockApplication22();

    private FacesConfig()
    {
        // The mock registers this standard id under a misspelt class name.
        m_application.addConverter("javax.faces.Integer", IntegerConverter.class.getName());
    }

    static FacesConfig load() throws Exception
    {
        FacesConfig config = new FacesConfig();
        try (InputStream in = FacesConfig.class.getResourceAsStream("/faces-config.xml"))
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            NodeList beans = doc.getElementsByTagName("managed-bean");
            for (int i = 0; i < beans.getLength(); i++)
            {
                Element b = (Element) beans.item(i);
                Bean bean = new Bean();
                bean.name = text(b, "managed-bean-name");
                bean.className = text(b, "managed-bean-class");
                bean.scope = text(b, "managed-bean-scope");
                NodeList inputs = b.getElementsByTagName("page-input");
                for (int j = 0; j < inputs.getLength(); j++)
                {
                    Element input = (Element) inputs.item(j);
                    if (input.hasAttribute("converter"))
                        bean.inputConverters.put(input.getAttribute("property"), input.getAttribute("converter"));
                    if (input.hasAttribute("items"))
                        bean.inputItems.put(input.getAttribute("property"), input.getAttribute("items"));
                }
                NodeList managed = b.getElementsByTagName("managed-property");
                for (int j = 0; j < managed.getLength(); j++)
                    bean.managedProperties.put(text((Element) managed.item(j), "property-name"), text((Element) managed.item(j), "value"));
                config.m_beans.put(bean.name, bean);
            }
        }
        return config;
    }

    private static String text(Element parent, String tag)
    {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    /** A page step: "beanName" or "beanName.action". */
    static boolean isPageStep(String path)
    {
        return path.matches("[A-Za-z_]\\w*(\\.[A-Za-z_]\\w*)?");
    }

    void run(String path, ServletContext context, HttpServletRequest request, HttpServletResponse response, Host.Result result) throws Throwable
    {
        int dot = path.indexOf('.');
        String name = dot < 0 ? path : path.substring(0, dot);
        String action = dot < 0 ? null : path.substring(dot + 1);
        Bean def = m_beans.get(name);
        if (def == null)
            throw new IllegalArgumentException("faces-config.xml names no bean " + name);
        MockFacesContext22 faces = new MockFacesContext22(new MockExternalContext22(context, request, response));
        try
        {
            faces.setApplication(m_application);
            UIViewRoot root = new UIViewRoot();
            root.setViewId("/" + name);
            root.setLocale(request.getLocale());
            faces.setViewRoot(root);

            Object bean = bean(def, context, request, true);
            start(bean, request);
            String[] lists = request.getParameterValues("list");
            UINode searched = null;
            if (applyValues(faces, def, bean, request))
            {
                if (request.getParameter("listEvent") != null)
                    searched = PageLists.event(bean, lists == null ? null : lists[0], request.getParameter("listEvent"));
                if (action != null)
                    result.outcome = invoke(bean, action);
            }
            for (int i = 0; lists != null && i < lists.length; i++)
                result.lists.add(PageLists.show(bean, lists[i], i == 0 ? searched : null, request));
            result.bean = bean;
            result.page = name + ": " + Beans.format(bean);
            Object roots = lists == null ? property(bean, "rootNodes") : null;
            if (roots instanceof List)
            {
                IEnterpriseSession session = ActionHelper.getEnterpriseSession(request);
                for (Object node : (List) roots)
                    if (node instanceof RootNode)
                        result.lists.add(Lists.render((RootNode) node, session, ActionHelper.getLocale(request, session)));
            }
        }
        finally
        {
            for (Iterator it = faces.getMessages(); it.hasNext(); )
            {
                FacesMessage m = (FacesMessage) it.next();
                String detail = m.getDetail() == null || m.getDetail().isEmpty() || m.getDetail().equals(m.getSummary()) ? "" : " (" + m.getDetail() + ")";
                result.messages.add(SEVERITIES[m.getSeverity().getOrdinal()] + ": " + m.getSummary() + detail);
            }
            faces.release();
        }
    }

    /**
     * The bean's start of a request: a page bean's init (the portal's framework calls it, though
     * it is protected), or the public initBean(request) that a plain bean's page calls.
     */
    private static void start(Object bean, HttpServletRequest request) throws Throwable
    {
        Method m;
        if (bean instanceof BasicPageBean)
        {
            m = BasicPageBean.class.getDeclaredMethod("init", HttpServletRequest.class);
            m.setAccessible(true);
        }
        else
            try
            {
                m = bean.getClass().getMethod("initBean", HttpServletRequest.class);
            }
            catch (NoSuchMethodException e)
            {
                return;
            }
        try
        {
            m.invoke(bean, request);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
    }

    /** A readable property of the bean, or null when it has none. */
    private static Object property(Object bean, String name) throws Exception
    {
        for (PropertyDescriptor p : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors())
            if (p.getName().equals(name) && p.getReadMethod() != null)
                return p.getReadMethod().invoke(bean);
        return null;
    }

    private static final String[] SEVERITIES = { "info", "warning", "error", "fatal" };

    /**
     * The bean in its scope, created there when absent ("none": a new one each time). Its managed
     * properties are set when it is created and, as its page hands them over, on every request
     * served by the bean (served).
     */
    private Object bean(Bean def, ServletContext context, HttpServletRequest request, boolean served) throws Exception
    {
        Object bean = null;
        if ("session".equals(def.scope))
            bean = request.getSession().getAttribute(def.name);
        else if ("application".equals(def.scope))
            bean = context.getAttribute(def.name);
        else if ("request".equals(def.scope))
            bean = request.getAttribute(def.name);
        if (bean == null)
        {
            served = true;
            bean = Class.forName(def.className).getDeclaredConstructor().newInstance();
            if ("session".equals(def.scope))
                request.getSession().setAttribute(def.name, bean);
            else if ("application".equals(def.scope))
                context.setAttribute(def.name, bean);
            else if ("request".equals(def.scope))
                request.setAttribute(def.name, bean);
        }
        if (served)
            for (Map.Entry<String, String> m : def.managedProperties.entrySet())
            {
                PropertyDescriptor p = descriptor(bean, m.getKey());
                if (p == null || p.getWriteMethod() == null)
                    throw new IllegalArgumentException(def.name + " has no writable property " + m.getKey());
                set(p, bean, value(m.getValue(), context, request));
            }
        return bean;
    }

    /** A managed property's value: "#{bean.a.b}" read from the named bean, any other text as is. */
    private Object value(String expression, ServletContext context, HttpServletRequest request) throws Exception
    {
        if (!expression.startsWith("#{") || !expression.endsWith("}"))
            return expression;
        String[] path = expression.substring(2, expression.length() - 1).split("\\.");
        Bean def = m_beans.get(path[0]);
        if (def == null)
            throw new IllegalArgumentException("faces-config.xml names no bean " + path[0]);
        Object root = bean(def, context, request, false);
        return path.length == 1 ? root : read(root, path);
    }

    /** The value at the path (its first name is the bean), or null when a step finds nothing. */
    private static Object read(Object bean, String[] path) throws Exception
    {
        Object target = target(bean, path);
        PropertyDescriptor p = target == null ? null : descriptor(target, path[path.length - 1]);
        return p == null || p.getReadMethod() == null ? null : p.getReadMethod().invoke(target);
    }

    private static PropertyDescriptor descriptor(Object bean, String name) throws java.beans.IntrospectionException
    {
        for (PropertyDescriptor p : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors())
            if (p.getName().equals(name))
                return p;
        return null;
    }

    /**
     * The object whose property the path's last name is (the path's first name is the bean): each
     * name between reads a property, a number takes that row of a data model. Null when a step
     * finds nothing.
     */
    private static Object target(Object bean, String[] path) throws Exception
    {
        Object o = bean;
        for (int i = 1; i < path.length - 1 && o != null; i++)
        {
            if (!path[i].matches("\\d+"))
            {
                PropertyDescriptor p = descriptor(o, path[i]);
                o = p == null || p.getReadMethod() == null ? null : p.getReadMethod().invoke(o);
            }
            else if (o instanceof DataModel)
            {
                DataModel model = (DataModel) o;
                int old = model.getRowIndex();
                model.setRowIndex(Integer.parseInt(path[i]));
                Object row = model.isRowAvailable() ? model.getRowData() : null;
                model.setRowIndex(old);
                o = row;
            }
            else
                o = null;
        }
        return o;
    }

    /**
     * Sets each parameter that names a writable bean property, converted as the page converts it:
     * text as is, all the parameter's values for a list or an array, a bound input's text by the
     * input's converter, other types by the application's converter for the type (none: left
     * alone, as an unbound field). A select's value must be one of its items, which the page reads
     * afresh. As in JSF, a value that does not convert or validate gives an error message, and then
     * nothing is set and no action runs.
     */
    private boolean applyValues(MockFacesContext22 faces, Bean def, Object bean, HttpServletRequest request) throws Exception
    {
        List<Runnable> updates = new ArrayList<Runnable>();
        boolean valid = true;
        for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); )
        {
            String name = (String) e.nextElement();
            String[] path = ("bean." + name).split("\\.");
            final Object target = target(bean, path);
            final PropertyDescriptor p = target == null ? null : descriptor(target, path[path.length - 1]);
            if (p == null || p.getWriteMethod() == null)
                continue;
            String[] values = request.getParameterValues(name);
            Class<?> type = p.getPropertyType();
            String items = def.inputItems.get(name);
            if (items != null && !listed(read(bean, ("bean." + items).split("\\.")), values[0]))
            {
                faces.addMessage(name, new FacesMessage(FacesMessage.SEVERITY_ERROR, name + ": Validation Error: Value is not valid", null));
                valid = false;
                continue;
            }
            try
            {
                if (EditableValueHolder.class.isAssignableFrom(type) && p.getReadMethod() != null)
                {
                    final EditableValueHolder input = (EditableValueHolder) p.getReadMethod().invoke(target);
                    String id = def.inputConverters.get(name);
                    Converter converter = id != null ? m_application.createConverter(id) : input.getConverter();
                    final Object value = converter == null ? values[0] : converter.getAsObject(faces, labelled((UIComponent) input, name), values[0]);
                    updates.add(() -> input.setValue(value));
                    continue;
                }
                Object value;
                if (Collection.class.isAssignableFrom(type))
                    value = values.length == 1 && values[0].isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(values));
                else if (type == String[].class)
                    value = values;
                else if (type == String.class || type == Object.class)
                    value = values[0];
                else
                {
                    Converter converter = m_application.createConverter(type);
                    if (converter == null)
                        continue; // no page binds it: the field is posted unbound and the bean reads it from the request
                    UIInput input = new UIInput();
                    value = converter.getAsObject(faces, labelled(input, name), values[0]);
                    if (value == null && type.isPrimitive())
                        continue;
                }
                final Object converted = value;
                updates.add(() -> set(p, target, converted));
            }
            catch (ConverterException ce)
            {
                FacesMessage m = ce.getFacesMessage();
                faces.addMessage(name, m != null ? m : new FacesMessage(FacesMessage.SEVERITY_ERROR, name + ": " + ce.getMessage(), null));
                valid = false;
            }
        }
        if (valid)
            for (Runnable update : updates)
                update.run();
        return valid;
    }

    /** Whether the value is one of the select items. */
    private static boolean listed(Object items, String value)
    {
        if (items instanceof Collection)
            for (Object item : (Collection) items)
                if (item instanceof SelectItem && value.equals(String.valueOf(((SelectItem) item).getValue())))
                    return true;
        return false;
    }

    /** The component with a label, so that a conversion message can name the field. */
    private static UIComponent labelled(UIComponent component, String name)
    {
        if (component.getAttributes().get("label") == null)
            component.getAttributes().put("label", name);
        return component;
    }

    private static void set(PropertyDescriptor p, Object bean, Object value)
    {
        try
        {
            p.getWriteMethod().invoke(bean, value);
        }
        catch (Exception e)
        {
            throw new IllegalStateException("cannot set " + p.getName() + ": " + Host.errorName(e), e);
        }
    }

    /** Calls the bean's public action method (no arguments); its result is the outcome. */
    private static Object invoke(Object bean, String action) throws Throwable
    {
        Method m;
        try
        {
            m = bean.getClass().getMethod(action);
        }
        catch (NoSuchMethodException e)
        {
            throw new IllegalArgumentException(bean.getClass().getSimpleName() + " has no action " + action);
        }
        try
        {
            return m.invoke(bean);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
    }
}
