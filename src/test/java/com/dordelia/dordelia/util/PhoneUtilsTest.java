package com.dordelia.dordelia.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The mobile number check of the login, register and address screens. */
public class PhoneUtilsTest {

    @Test
    public void onlyElevenDigitMobileNumbersPass() {
        assertTrue(PhoneUtils.isPhoneNumber("13812345678"));
        assertTrue(PhoneUtils.isPhoneNumber("19900001111"));

        assertFalse(PhoneUtils.isPhoneNumber(null));
        assertFalse(PhoneUtils.isPhoneNumber(""));
        assertFalse(PhoneUtils.isPhoneNumber("12812345678")); // no mobile network starts 12
        assertFalse(PhoneUtils.isPhoneNumber("1381234567")); // 10 digits
        assertFalse(PhoneUtils.isPhoneNumber("138123456789")); // 12 digits
        assertFalse(PhoneUtils.isPhoneNumber("1381234567a"));
        assertFalse(PhoneUtils.isPhoneNumber(" 13812345678"));
    }
}
