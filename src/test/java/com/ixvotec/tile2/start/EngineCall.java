/*
 * Parses a text of engine calls and binds each call to a static method by reflection. split cuts
 * the text into statements at semicolons outside quotes. parse turns one statement into a name and
 * its raw argument texts. find picks a declared static method of the owner with that name and
 * argument count, and args(Method) converts each raw text to that method's parameter type. Quotes
 * are only tracked: either quote char opens a quote, only the same char closes it, and backslash
 * has no special meaning.
 */
package com.ixvotec.tile2.start;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** One step of the engine: a static method's name and its literal arguments, as in name(1, "a"). */
final class EngineCall {
    /**
     * The text before the first '(', trimmed.
     */
    final String name;
    /**
     * The raw argument texts, trimmed and with their quotes kept, so args(Method) can tell a
     * quoted "null" from a bare null.
     */
    final List<String> args = new ArrayList<>();

    private EngineCall(String name) {
        this.name = name;
    }

    /** Splits "a(1); b(\"x;y\")" at the semicolons outside quotes. */
    static List<String> split(String steps) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // Holds the open quote char, or 0 outside quotes; a semicolon separates statements only
        // while this is 0.
        char quote = 0;
        for (char ch : (steps == null ? "" : steps).toCharArray()) {
            if (quote != 0) {
                // Only the same char closes the quote, so the apostrophe in "it's" is kept as
                // plain text.
                quote = ch == quote ? 0 : quote;
            } else if (ch == '"' || ch == '\'') {
                quote = ch;
            } else if (ch == ';') {
                // add flushes the current statement, and continue drops the semicolon itself.
                add(out, cur);
                continue;
            }
            cur.append(ch);
        }
        // Flushes the last statement, which needs no trailing semicolon; "a(); ;b()" yields two
        // entries because blank pieces are skipped.
        add(out, cur);
        return out;
    }

    private static void add(List<String> out, StringBuilder cur) {
        if (cur.toString().trim().length() > 0) {
            out.add(cur.toString().trim());
        }
        cur.setLength(0);
    }

    static EngineCall parse(String call) {
        int open = call.indexOf('(');
        // Requires a '(' somewhere and a ')' as the last char; everything between the first '('
        // and that last char is read as arguments.
        if (open < 0 || !call.endsWith(")")) {
            throw new IllegalArgumentException("not a call: " + call);
        }
        EngineCall c = new EngineCall(call.substring(0, open).trim());
        StringBuilder cur = new StringBuilder();
        char quote = 0;
        // Set by the first non-blank char, so both "f()" and "f(  )" give an empty argument list,
        // while "f(a, b)" gives [a, b].
        boolean any = false;
        for (char ch : call.substring(open + 1, call.length() - 1).toCharArray()) {
            if (quote != 0) {
                quote = ch == quote ? 0 : quote;
            } else if (ch == '"' || ch == '\'') {
                quote = ch;
            } else if (ch == ',') {
                c.args.add(cur.toString().trim());
                cur.setLength(0);
                continue;
            }
            // Quote chars count as non-blank, so f("") passes one argument made of the two quote
            // chars, which args(Method) turns into an empty String.
            any |= !Character.isWhitespace(ch);
            cur.append(ch);
        }
        if (any) {
            c.args.add(cur.toString().trim());
        }
        return c;
    }

    Method find(Class<?> owner) {
        // Only the name, static modifier and argument count are matched, not parameter types.
        // getDeclaredMethods returns methods in no set order, so for overloads with the same
        // argument count, which one is chosen is not fixed.
        for (Method m : owner.getDeclaredMethods()) {
            if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers())
                    && m.getParameterCount() == args.size()) {
                // Lets invoke reach the method even when it is not public.
                m.setAccessible(true);
                return m;
            }
        }
        throw new IllegalArgumentException("no static " + owner.getSimpleName() + "." + name
                + " with " + args.size() + " arguments");
    }

    /**
     * Reads args by the parameter index, so it relies on args having m's parameter count, which
     * find ensures by matching the count.
     */
    Object[] args(Method m) {
        Class<?>[] types = m.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String a = args.get(i);
            // An argument counts as quoted when it starts with either quote char; the first and
            // last chars are then dropped. A bare null maps to null for any type, while a quoted
            // "null" stays the four-letter string.
            boolean quoted = a.length() >= 2 && (a.charAt(0) == '"' || a.charAt(0) == '\'');
            String v = quoted ? a.substring(1, a.length() - 1) : a;
            Class<?> t = types[i];
            // For a primitive parameter, Method.invoke rejects this null.
            if (!quoted && v.equals("null")) {
                values[i] = null;
            } else if (t == String.class) {
                values[i] = v;
            } else if (t == int.class || t == Integer.class) {
                values[i] = Integer.parseInt(v);
            } else if (t == long.class || t == Long.class) {
                // Every L is removed first, so a literal such as 12345678901L parses;
                // Long.parseLong would reject the suffix.
                values[i] = Long.parseLong(v.replace("L", ""));
            } else if (t == float.class || t == Float.class) {
                values[i] = Float.parseFloat(v);
            } else if (t == double.class || t == Double.class) {
                values[i] = Double.parseDouble(v);
            } else if (t == boolean.class || t == Boolean.class) {
                // parseBoolean never throws: any text other than true, in any letter case, gives
                // false.
                values[i] = Boolean.parseBoolean(v);
            } else {
                // Arrays and other object types cannot be written as a literal here.
                throw new IllegalArgumentException("can't pass " + a + " as " + t.getSimpleName());
            }
        }
        return values;
    }
}
