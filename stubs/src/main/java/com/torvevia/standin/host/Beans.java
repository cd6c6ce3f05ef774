// Part of the host example (the stand-in for the reporting portal): prints request attributes,
// beans by their readable properties (page choices as value:label, inputs by their value,
// repository objects by kind, id and title).
package com.torvevia.standin.host;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public final class Beans
{
    private Beans() {}

    public static String format(Object value) { return format(value, 0); }

    private static String format(Object v, int depth)
    {
        if (v == null)
            return "null";
        if (v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Character
            || v instanceof Enum || v instanceof Date || v instanceof java.util.Locale)
            return v.toString();
        if (v instanceof javax.faces.model.SelectItem)
            return ((javax.faces.model.SelectItem) v).getValue() + ":" + ((javax.faces.model.SelectItem) v).getLabel();
        if (v instanceof javax.faces.model.DataModel)
            return format(((javax.faces.model.DataModel) v).getWrappedData(), depth);
        if (v instanceof javax.faces.component.ValueHolder)
            return format(((javax.faces.component.ValueHolder) v).getValue(), depth);
        if (v instanceof com.crystaldecisions.sdk.occa.infostore.IInfoObject)
        {
            com.crystaldecisions.sdk.occa.infostore.IInfoObject o = (com.crystaldecisions.sdk.occa.infostore.IInfoObject) v;
            return o.properties().getString("SI_KIND") + " " + o.getID() + " " + o.getTitle();
        }
        if (v.getClass().isArray())
        {
            StringBuilder b = new StringBuilder("[");
            for (int i = 0; i < Array.getLength(v); i++)
                b.append(i > 0 ? ", " : "").append(format(Array.get(v, i), depth + 1));
            return b.append(']').toString();
        }
        if (v instanceof Collection)
        {
            StringBuilder b = new StringBuilder("[");
            for (Iterator it = ((Collection) v).iterator(); it.hasNext(); )
                b.append(format(it.next(), depth + 1)).append(it.hasNext() ? ", " : "");
            return b.append(']').toString();
        }
        if (v instanceof Map)
        {
            StringBuilder b = new StringBuilder("{");
            for (Iterator it = ((Map) v).entrySet().iterator(); it.hasNext(); )
            {
                Map.Entry e = (Map.Entry) it.next();
                b.append(e.getKey()).append('=').append(format(e.getValue(), depth + 1)).append(it.hasNext() ? ", " : "");
            }
            return b.append('}').toString();
        }
        if (!(v.getClass().getName().startsWith("com.torvevia.clientaction.") || v.getClass().getName().startsWith("com.torvevia.webutil.jsf.")) || depth > 5)
            return v.toString();
        return v.getClass().getSimpleName() + properties(v, depth);
    }

    private static String properties(Object bean, int depth)
    {
        StringBuilder b = new StringBuilder("{");
        try
        {
            BeanInfo info = Introspector.getBeanInfo(bean.getClass(), Object.class);
            for (PropertyDescriptor p : info.getPropertyDescriptors())
            {
                if (p.getReadMethod() == null || p.getReadMethod().getParameterCount() > 0)
                    continue;
                Object value;
                try
                {
                    value = p.getReadMethod().invoke(bean);
                }
                catch (Exception e)
                {
                    value = "(" + Host.errorName(e) + ")";
                }
                b.append(b.length() > 1 ? ", " : "").append(p.getName()).append('=').append(format(value, depth + 1));
            }
        }
        catch (java.beans.IntrospectionException e)
        {
            b.append(e);
        }
        return b.append('}').toString();
    }
}
