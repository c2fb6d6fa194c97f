package com.dordelia.dordelia.util;

import java.util.regex.Pattern;

/**
 * Checks what the user typed as a mobile phone number.
 */
public class PhoneUtils {

    /**
     * A mainland mobile number: 11 digits, 1 then 3 to 9 then nine digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
