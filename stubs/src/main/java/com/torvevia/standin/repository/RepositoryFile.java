// Part of the stand-in for the platform's repository server: the plain text repository file.
//
// Each object opens with a line naming its table at the left margin (CI_INFOOBJECTS,
// CI_APPOBJECTS or CI_SYSTEMOBJECTS); its properties follow, indented, one a line:
//     NAME = value        a value: 12 (Integer), 12L (Long), 1.5 (Double), true / false,
//                         @2026-01-31T09:00:00Z (a date, UTC), null, "text" (a string, with
//                         \" \\ \n escapes), or any other text (a string, trimmed)
//     NAME                a nested bag: the lines indented deeper below it are its entries
// Arrays are bags holding SI_TOTAL and the entries "1".."n". Lines starting with # are comments.
package com.torvevia.standin.repository;

import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.celib.properties.PropertyBag;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class RepositoryFile
{
    /** One object of the file: its table and its properties. */
    public static final class Entry
    {
        public final String table;
        public final PropertyBag bag;

        Entry(String table, PropertyBag bag)
        {
            this.table = table;
            this.bag = bag;
        }
    }

    private RepositoryFile() {}

    public static List<Entry> parse(String text)
    {
        List<Entry> entries = new ArrayList<Entry>();
        List<PropertyBag> stack = new ArrayList<PropertyBag>();
        List<Integer> indents = new ArrayList<Integer>();
        int lineNo = 0;
        try (BufferedReader in = new BufferedReader(new StringReader(text)))
        {
            for (String line; (line = in.readLine()) != null; )
            {
                lineNo++;
                String trimmed = line.trim();
                if (trimmed.isEmpty() || trimmed.startsWith("#"))
                    continue;
                int indent = line.length() - line.replaceFirst("^\\s+", "").length();
                if (indent == 0)
                {
                    PropertyBag bag = new PropertyBag();
                    entries.add(new Entry(trimmed.toUpperCase(), bag));
                    stack.clear();
                    indents.clear();
                    stack.add(bag);
                    indents.add(Integer.valueOf(0));
                    continue;
                }
                if (stack.isEmpty())
                    throw new IllegalArgumentException("line " + lineNo + ": a property before any table line");
                while (indents.get(indents.size() - 1).intValue() >= indent)
                {
                    stack.remove(stack.size() - 1);
                    indents.remove(indents.size() - 1);
                }
                PropertyBag parent = stack.get(stack.size() - 1);
                int eq = trimmed.indexOf('=');
                if (eq < 0)
                {
                    PropertyBag bag = new PropertyBag();
                    parent.add(trimmed, bag, 0);
                    stack.add(bag);
                    indents.add(Integer.valueOf(indent));
                }
                else
                    parent.add(trimmed.substring(0, eq).trim(), parseValue(trimmed.substring(eq + 1).trim()), 0);
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        return entries;
    }

    /** The properties of a bag as the lines of a file entry (without the table line). */
    public static PropertyBag parseBag(String text)
    {
        List<Entry> entries = parse("BAG\n" + text);
        return entries.isEmpty() ? new PropertyBag() : entries.get(0).bag;
    }

    static Object parseValue(String v)
    {
        if (v.equals("null"))
            return null;
        if (v.equals("true") || v.equals("false"))
            return Boolean.valueOf(v);
        if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2)
            return unescape(v.substring(1, v.length() - 1));
        if (v.matches("@\\d{4}-\\d\\d-\\d\\dT[0-9:.]+Z"))
            return Date.from(Instant.parse(v.substring(1)));
        if (v.matches("-?\\d{1,9}"))
            return Integer.valueOf(v);
        if (v.matches("-?\\d+L"))
            return Long.valueOf(v.substring(0, v.length() - 1));
        if (v.matches("-?\\d+\\.\\d+"))
            return Double.valueOf(v);
        return v;
    }

    private static String unescape(String s)
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length())
            {
                char n = s.charAt(++i);
                b.append(n == 'n' ? '\n' : n);
            }
            else
                b.append(c);
        }
        return b.toString();
    }

    public static String format(String table, PropertyBag bag)
    {
        StringBuilder b = new StringBuilder(table).append('\n');
        formatBag(b, bag, "  ");
        return b.toString();
    }

    public static String formatBag(PropertyBag bag)
    {
        StringBuilder b = new StringBuilder();
        formatBag(b, bag, "  ");
        return b.toString();
    }

    private static void formatBag(StringBuilder b, PropertyBag bag, String indent)
    {
        for (Property p : bag.entries().values())
        {
            b.append(indent).append(p.getName());
            if (p.isContainer())
            {
                b.append('\n');
                formatBag(b, p.getPropertyBag(), indent + "  ");
            }
            else
                b.append(" = ").append(formatValue(p.getValue())).append('\n');
        }
    }

    static String formatValue(Object v)
    {
        if (v == null)
            return "null";
        if (v instanceof Date)
            return "@" + ((Date) v).toInstant().toString();
        if (v instanceof Long)
            return v + "L";
        if (v instanceof Integer || v instanceof Boolean || v instanceof Double)
            return v.toString();
        String s = v.toString();
        if (!s.equals(s.trim()) || s.isEmpty() || !(parseValue(s) instanceof String) || s.startsWith("\"") || s.contains("\n"))
            return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
        return s;
    }
}
