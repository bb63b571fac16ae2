/*
 * Static input checks that accept null text without throwing.
 */
package com.prilavia.w.sassandroid.util;

import java.util.regex.Pattern;

/**
 * Checks of user input.
 */
public class ValidateUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isNull(String text) {
        // The literal "null" counts as empty, but " null " does not, since only the blank test
        // trims.
        return text == null || text.trim().isEmpty() || "null".equals(text);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }
}
