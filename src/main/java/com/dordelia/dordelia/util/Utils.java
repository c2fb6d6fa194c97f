package com.dordelia.dordelia.util;

import java.util.regex.Pattern;

/**
 * Helpers of the older screens.
 */
public class Utils {

    private static final Pattern INTEGER = Pattern.compile("^[-+]?\\d+$");

    /**
     * Whether the text is a whole number (a banner's target id rather than a web address).
     */
    public static boolean isInteger(String text) {
        return text != null && INTEGER.matcher(text).matches();
    }
}
