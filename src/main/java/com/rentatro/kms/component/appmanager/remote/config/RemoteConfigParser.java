/*
 * Parses and evaluates a boolean condition in one pass. tokenize splits the text, then a recursive
 * descent (parseOr, parseAnd, parseNot, parseComparison) reads the tokens through peek, next,
 * accept and expect, which share the cursor mPos over mTokens. Each comparison resolves its
 * operands with operand against the properties map and orders them with compare. Properties must
 * be set before checkCondition, which rebuilds the tokens and cursor on every call, so one
 * instance can be checked again after its properties change.
 */
package com.rentatro.kms.component.appmanager.remote.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Evaluates one "condition_expr" of a remote config entry against the app properties set with
 * setProperty (appVersion, appChannel, appId, appSpm, os).
 *
 * Grammar: comparisons "name op value" with op one of == != > >= < <=, joined with && and ||,
 * negated with ! and grouped with parentheses. A value is a quoted string ('x' or "x"), a number,
 * true/false or another property name. Strings compare without regard to letter case, because the
 * properties are stored lowercased. Ordering compares dotted versions part by part as numbers, so
 * "1.10.0" > "1.9". A property that is not set compares as null: only != matches it.
 * A syntax error throws IllegalArgumentException.
 */
public class RemoteConfigParser {
    private final String mExpression;
    private final HashMap<String, Object> mProperties = new HashMap<>();
    private List<String> mTokens;
    private int mPos;

    public RemoteConfigParser(String conditionExpr) {
        // A null expression becomes empty text, so checkCondition throws "empty condition" rather
        // than a NullPointerException.
        mExpression = conditionExpr == null ? "" : conditionExpr;
    }

    public void setProperty(String name, Object value) {
        mProperties.put(name, value);
    }

    public boolean checkCondition() {
        mTokens = tokenize(mExpression);
        mPos = 0;
        if (mTokens.isEmpty()) {
            throw new IllegalArgumentException("empty condition");
        }
        boolean result = parseOr();
        // Anything left after a full expression is an error: in "a == 1 b" parsing stops at b and
        // throws.
        if (mPos < mTokens.size()) {
            throw new IllegalArgumentException("unexpected " + mTokens.get(mPos));
        }
        return result;
    }

    /**
     * || has the lowest precedence, so "a || b && c" reads as a || (b && c).
     */
    private boolean parseOr() {
        boolean result = parseAnd();
        while (accept("||")) {
            // The right side is parsed even when result is already true, because its tokens must
            // be consumed before the next operator or the end check.
            boolean right = parseAnd();
            result = result || right;
        }
        return result;
    }

    private boolean parseAnd() {
        boolean result = parseNot();
        while (accept("&&")) {
            boolean right = parseNot();
            result = result && right;
        }
        return result;
    }

    /**
     * ! applies only to the next comparison or group and may repeat: "!a == 1 && b" negates only a
     * == 1, and "!!x" is x.
     */
    private boolean parseNot() {
        if (accept("!")) {
            return !parseNot();
        }
        if (accept("(")) {
            boolean result = parseOr();
            expect(")");
            return result;
        }
        return parseComparison();
    }

    private boolean parseComparison() {
        Object left = operand(next());
        String op = peek();
        if (op == null || !isComparator(op)) {
            // A lone operand is true when it is the boolean true or the text "true".
            return left != null && "true".equalsIgnoreCase(left.toString());
        }
        mPos++;
        Object right = operand(next());
        // With a null side the result is true only for != with exactly one null: unset appSpm !=
        // 'x' is true, appSpm == 'x' is false, and two unset names are neither equal nor unequal.
        if (left == null || right == null) {
            return op.equals("!=") && left != right;
        }
        int cmp = compare(left.toString().trim(), right.toString().trim());
        switch (op) {
            case "==":
                return cmp == 0;
            case "!=":
                return cmp != 0;
            case ">":
                return cmp > 0;
            case ">=":
                return cmp >= 0;
            case "<":
                return cmp < 0;
            default:
                return cmp <= 0;
        }
    }

    /**
     * Rejects operators and the end of input. A quoted token loses its quotes, a set property
     * gives its value (checked before literals, so a property name wins), a token starting with a
     * digit or '-', or true/false, stays as text, and any other word gives null.
     */
    private Object operand(String token) {
        if (token == null || isComparator(token) || token.equals("&&") || token.equals("||")
                || token.equals("(") || token.equals(")") || token.equals("!")) {
            throw new IllegalArgumentException("operand expected in " + mExpression);
        }
        char first = token.charAt(0);
        if (first == '\'' || first == '"') {
            return token.substring(1, token.length() - 1);
        }
        if (mProperties.containsKey(token)) {
            return mProperties.get(token);
        }
        if (Character.isDigit(first) || first == '-' || token.equalsIgnoreCase("true") || token.equalsIgnoreCase("false")) {
            return token;
        }
        return null;
    }

    /**
     * Two dotted integers compare part by part, a missing part counting as 0: "1.10.0" vs "1.9"
     * gives 1 = 1, then 10 > 9, so 1, and "1.0" equals "1". Other pairs are tried as doubles, as
     * for "-1" or "1e3", then as text ignoring case.
     */
    private static int compare(String left, String right) {
        if (isVersion(left) && isVersion(right)) {
            String[] l = left.split("\\.");
            String[] r = right.split("\\.");
            for (int i = 0; i < Math.max(l.length, r.length); i++) {
                long a = i < l.length ? Long.parseLong(l[i]) : 0;
                long b = i < r.length ? Long.parseLong(r[i]) : 0;
                if (a != b) {
                    return a < b ? -1 : 1;
                }
            }
            return 0;
        }
        try {
            return Double.compare(Double.parseDouble(left), Double.parseDouble(right));
        } catch (NumberFormatException e) {
            return left.compareToIgnoreCase(right);
        }
    }

    private static boolean isVersion(String value) {
        // At most 18 digits a part keeps every part within Long.parseLong's range in compare.
        return value.matches("\\d{1,18}(\\.\\d{1,18})*");
    }

    private static boolean isComparator(String token) {
        return token.equals("==") || token.equals("!=") || token.equals(">") || token.equals(">=")
                || token.equals("<") || token.equals("<=");
    }

    private String peek() {
        return mPos < mTokens.size() ? mTokens.get(mPos) : null;
    }

    private String next() {
        String token = peek();
        mPos++;
        return token;
    }

    private boolean accept(String token) {
        if (token.equals(peek())) {
            mPos++;
            return true;
        }
        return false;
    }

    private void expect(String token) {
        if (!accept(token)) {
            throw new IllegalArgumentException(token + " expected in " + mExpression);
        }
    }

    /**
     * Two-character operators are tried before single ones, so "!=" is not split into ! and =. A
     * word runs until whitespace, an operator or a quote, so "appVersion>=1.2" gives three tokens.
     */
    private static List<String> tokenize(String text) {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'' || c == '"') {
                int end = text.indexOf(c, i + 1);
                if (end < 0) {
                    throw new IllegalArgumentException("unclosed string in " + text);
                }
                tokens.add(text.substring(i, end + 1));
                i = end + 1;
            } else if (c == '(' || c == ')') {
                tokens.add(String.valueOf(c));
                i++;
            } else if (i + 1 < text.length() && text.substring(i, i + 2).matches("==|!=|>=|<=|&&|\\|\\|")) {
                tokens.add(text.substring(i, i + 2));
                i += 2;
            } else if (c == '!' || c == '<' || c == '>') {
                tokens.add(String.valueOf(c));
                i++;
            } else {
                int start = i;
                while (i < text.length() && "()!=<>&|'\"".indexOf(text.charAt(i)) < 0
                        && !Character.isWhitespace(text.charAt(i))) {
                    i++;
                }
                // A lone '=', '&' or '|' ends the word before it starts, so "a = 1" throws here.
                if (start == i) {
                    throw new IllegalArgumentException("unexpected " + c + " in " + text);
                }
                tokens.add(text.substring(start, i));
            }
        }
        return tokens;
    }
}
