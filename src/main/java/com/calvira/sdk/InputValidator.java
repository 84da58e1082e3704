/*
 * Static format checks. Each one matches the whole text against a precompiled pattern through
 * matches, which rejects null before any matching.
 */
package com.calvira.sdk;

import java.util.regex.Pattern;

/**
 * Format checks of what the user types on the login and account screens. A null text is never
 * valid.
 */
public class InputValidator {

    /**
     * 4 to 32 letters, digits, underscores, at signs, dots or hyphens; for example, "ab_1" passes
     * and "abc" is too short.
     */
    private static final Pattern ACCOUNT = Pattern.compile("[A-Za-z0-9_@.\\-]{4,32}");
    /**
     * 6 to 20 non-whitespace characters of any kind, so symbols count but a space anywhere fails.
     */
    private static final Pattern PASSWORD = Pattern.compile("\\S{6,20}");
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}");
    /**
     * Digits only, 5 to 15 of them, so a leading plus sign fails.
     */
    private static final Pattern PHONE = Pattern.compile("\\d{5,15}");
    private static final Pattern CODE = Pattern.compile("[A-Za-z0-9]{4,8}");

    public static boolean isValidAccount(String account) {
        return matches(ACCOUNT, account);
    }

    public static boolean isValidPassword(String password) {
        return matches(PASSWORD, password);
    }

    public static boolean isValidEmail(String email) {
        return matches(EMAIL, email);
    }

    public static boolean isValidPhone(String phone) {
        return matches(PHONE, phone);
    }

    public static boolean isValidCode(String code) {
        return matches(CODE, code);
    }

    private static boolean matches(Pattern pattern, String text) {
        return text != null && pattern.matcher(text).matches();
    }
}
