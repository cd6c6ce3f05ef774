// Part of the stand-in for the platform's repository server (its query language).
package com.torvevia.standin.repository;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * A parsed repository query: {@code SELECT [TOP n] ... FROM tables [WHERE condition] [ORDER BY keys]}.
 * Instances are immutable and may be shared between threads.
 */
public final class ParsedQuery {

    private static final Set<String> TABLES = Set.of("CI_INFOOBJECTS", "CI_APPOBJECTS", "CI_SYSTEMOBJECTS");
    private static final Set<String> KEYWORDS = Set.of("SELECT", "TOP", "FROM", "WHERE", "ORDER", "BY", "AND", "OR", "IN", "LIKE");
    private static final Set<String> OPERATORS = Set.of("=", "!=", "<>", "<", ">", "<=", ">=");
    private static final String[] DATE_FORMATS = {"yyyy.MM.dd.HH.mm.ss", "yyyy MM dd HH mm ss SSS"};
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

    private final List<String> tables;
    private final int top;
    private final Condition where;
    private final Comparator<QueryRow> order;

    private ParsedQuery(List<String> tables, int top, Condition where, Comparator<QueryRow> order) {
        this.tables = tables;
        this.top = top;
        this.where = where;
        this.order = order;
    }

    /** Parses query text; throws IllegalArgumentException saying where and why when it cannot. */
    public static ParsedQuery parse(String sql) {
        if (sql == null) {
            throw new IllegalArgumentException("Cannot parse query: no query text");
        }
        Parser p = new Parser(sql);
        p.expectWord("SELECT");
        // A query without TOP keeps -1 here, and the parse sets no default limit. The platform's
        // repository, by contrast, returns at most 1000 objects when a query has no TOP.
        int top = -1;
        if (p.acceptWord("TOP")) {
            top = p.intValue(p.expect(Kind.NUMBER, "a number after TOP"));
            if (top < 0) {
                throw p.fail(p.toks.get(p.pos - 1), "TOP must not be negative");
            }
        }
        while (!p.peek().isWord("FROM")) {      // the select list is ignored: whole objects are returned
            if (p.peek().kind == Kind.END) {
                throw p.fail(p.peek(), "expected FROM");
            }
            p.pos++;
        }
        p.pos++;
        List<String> tables = new ArrayList<>();
        do {
            Token t = p.expect(Kind.WORD, "a table name");
            String name = t.text.toUpperCase(Locale.ROOT);
            if (name.equals("CI_SYSTEMOBJS")) {
                name = "CI_SYSTEMOBJECTS";
            }
            if (!TABLES.contains(name)) {
                throw p.fail(t, "unknown table " + t.text);
            }
            tables.add(name);
        } while (p.acceptSymbol(","));
        Condition where = p.acceptWord("WHERE") ? p.or() : null;
        Comparator<QueryRow> order = null;
        if (p.acceptWord("ORDER")) {
            p.expectWord("BY");
            order = p.orderBy();
        }
        p.acceptSymbol(";");
        if (p.peek().kind != Kind.END) {
            throw p.fail(p.peek(), "expected AND, OR, WHERE, ORDER BY or the end of the query");
        }
        return new ParsedQuery(List.copyOf(tables), top, where, order);
    }

    /** The table names, upper-cased. */
    public List<String> tables() {
        return tables;
    }

    /** The TOP n value, or -1 when there is none. */
    public int top() {
        return top;
    }

    /** Whether the row satisfies the WHERE clause (true when there is none). */
    public boolean matches(QueryRow row, QueryContext ctx) {
        return where == null || where.test(row, ctx);
    }

    /** The ORDER BY ordering, or null when there is none. */
    public Comparator<QueryRow> order() {
        return order;
    }

    /**
     * The comparison behind both WHERE and ORDER BY. Null sorts first; numbers compare numerically,
     * dates by time, booleans false before true, strings with compareTo, mixed types by toString().
     */
    public static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number x && b instanceof Number y) {
            return integral(x) && integral(y) ? Long.compare(x.longValue(), y.longValue())
                    : Double.compare(x.doubleValue(), y.doubleValue());
        }
        if (a instanceof Boolean x && b instanceof Boolean y) {
            return Boolean.compare(x, y);
        }
        if (a instanceof Date x && b instanceof Date y) {
            return Long.compare(x.getTime(), y.getTime());
        }
        if (a instanceof String x && b instanceof String y) {
            return x.compareTo(y);
        }
        return a.toString().compareTo(b.toString());
    }

    private static boolean integral(Number n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    /** A row value against a literal; the literal is first read as the row value's type. */
    private static boolean compare(Object value, String op, Literal lit) {
        if (value == null) {
            return false;
        }
        Object typed = lit.as(value);
        if (typed == null) {                    // the literal cannot be of that type: never equal
            if (op.equals("=")) {
                return false;
            }
            if (op.equals("!=")) {
                return true;
            }
        }
        int c = typed != null ? compareValues(value, typed) : value.toString().compareTo(lit.text);
        return switch (op) {
            case "=" -> c == 0;
            case "!=" -> c != 0;
            case "<" -> c < 0;
            case ">" -> c > 0;
            case "<=" -> c <= 0;
            default -> c >= 0;
        };
    }

    /** LIKE pattern: % any run, _ one character, [_] [%] [[] []] the literal character. */
    private static Pattern likePattern(String like) {
        StringBuilder re = new StringBuilder();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < like.length(); i++) {
            char ch = like.charAt(i);
            if (ch == '%' || ch == '_') {
                if (run.length() > 0) {
                    re.append(Pattern.quote(run.toString()));
                    run.setLength(0);
                }
                re.append(ch == '%' ? ".*" : ".");
            } else if (ch == '[' && i + 2 < like.length() && like.charAt(i + 2) == ']'
                    && "_%[]".indexOf(like.charAt(i + 1)) >= 0) {
                run.append(like.charAt(i + 1));
                i += 2;
            } else {
                run.append(ch);
            }
        }
        if (run.length() > 0) {
            re.append(Pattern.quote(run.toString()));
        }
        return Pattern.compile(re.toString(), Pattern.DOTALL);
    }

    private static QueryContext context(QueryContext ctx) {
        if (ctx == null) {
            throw new IllegalStateException("The query calls IsAllowed or CHILDREN but no QueryContext was given");
        }
        return ctx;
    }

    private interface Condition {
        boolean test(QueryRow row, QueryContext ctx);
    }

    /** A literal, read in advance as each type a row value may have. */
    private static final class Literal {
        final String text;
        final Number number;
        final Boolean bool;
        final Date date;

        Literal(String text, boolean quoted) {
            this.text = text;
            this.number = parseNumber(text);
            this.bool = text.equals("1") || text.equalsIgnoreCase("true") ? Boolean.TRUE
                    : text.equals("0") || text.equalsIgnoreCase("false") ? Boolean.FALSE : null;
            this.date = quoted ? parseDate(text) : null;
        }

        /** This literal as a value of the row value's type, or null when it cannot be one. */
        Object as(Object rowValue) {
            if (rowValue instanceof Number) {
                return number;
            }
            if (rowValue instanceof Boolean) {
                return bool;
            }
            if (rowValue instanceof Date) {
                return date;
            }
            return text;
        }

        private static Number parseNumber(String s) {
            if (!DECIMAL.matcher(s).matches()) {
                return null;
            }
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                return Double.parseDouble(s);
            }
        }

        private static Date parseDate(String s) {
            for (String format : DATE_FORMATS) {
                SimpleDateFormat f = new SimpleDateFormat(format, Locale.ROOT);
                f.setTimeZone(TimeZone.getTimeZone("GMT"));
                f.setLenient(false);
                ParsePosition at = new ParsePosition(0);
                Date d = f.parse(s, at);
                if (d != null && at.getIndex() == s.length()) {
                    return d;
                }
            }
            return null;
        }
    }

    private enum Kind { WORD, NUMBER, STRING, SYMBOL, END }

    private record Token(Kind kind, String text, int pos) {
        boolean isWord(String w) {
            return kind == Kind.WORD && text.equalsIgnoreCase(w);
        }

        boolean isSymbol(String s) {
            return kind == Kind.SYMBOL && text.equals(s);
        }
    }

    /** Recursive-descent parser over the token list; OR binds looser than AND. */
    private static final class Parser {
        final String sql;
        final List<Token> toks;
        int pos;

        Parser(String sql) {
            this.sql = sql;
            this.toks = tokenize(sql);
        }

        Condition or() {
            Condition left = and();
            while (acceptWord("OR")) {
                Condition a = left;
                Condition b = and();
                left = (r, c) -> a.test(r, c) || b.test(r, c);
            }
            return left;
        }

        Condition and() {
            Condition left = primary();
            while (acceptWord("AND")) {
                Condition a = left;
                Condition b = primary();
                left = (r, c) -> a.test(r, c) && b.test(r, c);
            }
            return left;
        }

        Condition primary() {
            if (acceptSymbol("(")) {
                Condition inner = or();
                expectSymbol(")");
                return inner;
            }
            Token name = property();
            String prop = name.text;
            if (peek().isSymbol("(")) {
                return function(name);
            }
            if (acceptWord("IN")) {
                expectSymbol("(");
                List<Literal> items = new ArrayList<>();
                if (!acceptSymbol(")")) {
                    do {
                        items.add(literal());
                    } while (acceptSymbol(","));
                    expectSymbol(")");
                }
                return (r, c) -> {
                    Object v = r.value(prop);
                    return items.stream().anyMatch(l -> compare(v, "=", l));
                };
            }
            if (acceptWord("LIKE")) {
                Pattern like = likePattern(literal().text);
                return (r, c) -> {
                    Object v = r.value(prop);
                    return v != null && like.matcher(v.toString()).matches();
                };
            }
            Token op = take();
            if (op.kind != Kind.SYMBOL || !OPERATORS.contains(op.text)) {
                throw fail(op, "expected a comparison operator, IN or LIKE after " + prop);
            }
            String o = op.text.equals("<>") ? "!=" : op.text;
            Literal lit = literal();
            return (r, c) -> compare(r.value(prop), o, lit);
        }

        Condition function(Token name) {
            String fn = name.text.toUpperCase(Locale.ROOT);
            if (fn.equals("ISALLOWED")) {
                expectSymbol("(");
                int principal = intValue(expect(Kind.NUMBER, "a principal id"));
                expectSymbol(",");
                int right = intValue(expect(Kind.NUMBER, "a right id"));
                expectSymbol(")");
                return (r, c) -> context(c).isAllowed(r, principal, right);
            }
            if (fn.equals("CHILDREN")) {
                expectSymbol("(");
                String relation = expect(Kind.STRING, "a quoted relation condition").text;
                expectSymbol(",");
                String parent = expect(Kind.STRING, "a quoted parent condition").text;
                expectSymbol(")");
                return (r, c) -> r.value("SI_ID") instanceof Number id
                        && context(c).children(relation, parent).contains(id.intValue());
            }
            throw fail(name, "unknown function " + name.text);
        }

        Comparator<QueryRow> orderBy() {
            Comparator<QueryRow> result = null;
            do {
                String prop = property().text;
                boolean desc = acceptWord("DESC");
                if (!desc) {
                    acceptWord("ASC");
                }
                Comparator<QueryRow> key = (a, b) -> compareValues(a.value(prop), b.value(prop));
                if (desc) {
                    key = key.reversed();
                }
                result = result == null ? key : result.thenComparing(key);
            } while (acceptSymbol(","));
            return result;
        }

        Token property() {
            Token t = expect(Kind.WORD, "a property name");
            if (KEYWORDS.contains(t.text.toUpperCase(Locale.ROOT))) {
                throw fail(t, "expected a property name");
            }
            return t;
        }

        Literal literal() {
            Token t = take();
            if (t.kind != Kind.NUMBER && t.kind != Kind.STRING) {
                throw fail(t, "expected a number or a quoted string");
            }
            return new Literal(t.text, t.kind == Kind.STRING);
        }

        int intValue(Token t) {
            try {
                return Integer.parseInt(t.text);
            } catch (NumberFormatException e) {
                throw fail(t, "number out of range");
            }
        }

        Token peek() {
            return toks.get(pos);
        }

        Token take() {
            Token t = toks.get(pos);
            pos += t.kind == Kind.END ? 0 : 1;
            return t;
        }

        boolean accept(boolean ok) {
            pos += ok ? 1 : 0;
            return ok;
        }

        boolean acceptWord(String w) {
            return accept(peek().isWord(w));
        }

        boolean acceptSymbol(String s) {
            return accept(peek().isSymbol(s));
        }

        void expectWord(String w) {
            if (!acceptWord(w)) {
                throw fail(peek(), "expected " + w);
            }
        }

        void expectSymbol(String s) {
            if (!acceptSymbol(s)) {
                throw fail(peek(), "expected '" + s + "'");
            }
        }

        Token expect(Kind kind, String what) {
            Token t = take();
            if (t.kind != kind) {
                throw fail(t, "expected " + what);
            }
            return t;
        }

        IllegalArgumentException fail(Token t, String what) {
            String near = t.kind == Kind.END ? "the end" : "'" + t.text + "'";
            return new IllegalArgumentException("Cannot parse query: " + what + " at position " + t.pos
                    + " (near " + near + ") in: " + sql);
        }

        private List<Token> tokenize(String s) {
            List<Token> out = new ArrayList<>();
            int i = 0;
            int n = s.length();
            while (i < n) {
                char ch = s.charAt(i);
                int start = i;
                if (Character.isWhitespace(ch)) {
                    i++;
                } else if (Character.isLetter(ch) || ch == '_') {
                    while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_' || s.charAt(i) == '.')) {
                        i++;
                    }
                    out.add(new Token(Kind.WORD, s.substring(start, i), start));
                } else if (Character.isDigit(ch) || (ch == '-' && i + 1 < n && Character.isDigit(s.charAt(i + 1)))) {
                    i++;
                    while (i < n && Character.isDigit(s.charAt(i))) {
                        i++;
                    }
                    out.add(new Token(Kind.NUMBER, s.substring(start, i), start));
                } else if (ch == '\'' || ch == '"') {
                    StringBuilder text = new StringBuilder();
                    i++;
                    while (true) {
                        if (i >= n) {
                            throw fail(new Token(Kind.STRING, String.valueOf(ch), start), "unterminated string");
                        }
                        char c = s.charAt(i++);
                        if (c != ch) {
                            text.append(c);
                        } else if (i < n && s.charAt(i) == ch) {   // doubled quote stands for one
                            text.append(ch);
                            i++;
                        } else {
                            break;
                        }
                    }
                    out.add(new Token(Kind.STRING, text.toString(), start));
                } else {
                    String two = i + 1 < n ? s.substring(i, i + 2) : "";
                    String sym = OPERATORS.contains(two) ? two : String.valueOf(ch);
                    i += sym.length();
                    out.add(new Token(Kind.SYMBOL, sym, start));
                }
            }
            out.add(new Token(Kind.END, "", n));
            return out;
        }
    }
}
