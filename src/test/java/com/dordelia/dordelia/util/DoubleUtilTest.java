/*
 * Checks DoubleUtil's BigDecimal arithmetic on doubles: add, sub, mul and div give two decimals,
 * round gives the scale it is passed, and all of them round half up.
 */
package com.dordelia.dordelia.util;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

/** The money arithmetic the order screens compute deposits, balances and discounts with. */
public class DoubleUtilTest {

    @Test
    public void addSubMulAreExactAndRoundHalfUpToCents() {
        // 0.1 + 0.2 is 0.30000000000000004 in double arithmetic
        assertEquals(new BigDecimal("0.30"), DoubleUtil.add(0.1, 0.2));
        // Half a cent moves away from zero both ways: 0.005 becomes 0.01, and 0 - 0.005 becomes
        // -0.01.
        assertEquals(new BigDecimal("0.01"), DoubleUtil.add(0.005, 0));
        assertEquals(new BigDecimal("99.99"), DoubleUtil.sub(100, 0.01));
        assertEquals(new BigDecimal("-0.01"), DoubleUtil.sub(0, 0.005));
        // 1.15 × 0.3 is 0.345, which rounds up to 0.35.
        assertEquals(new BigDecimal("0.35"), DoubleUtil.mul(1.15, 0.3));
        // BigDecimal equality counts scale, so a product of 300 must carry two decimals to pass.
        assertEquals(new BigDecimal("300.00"), DoubleUtil.mul(3, 100));
    }

    @Test
    public void divAndRoundKeepTheirScaleAndRoundHalfUp() {
        assertEquals(new BigDecimal("3.33"), DoubleUtil.div(10.0, 3.0));
        assertEquals(new BigDecimal("0.67"), DoubleUtil.div(2.0, 3.0));
        // Round keeps exactly the scale given: 8.45 to one place is 8.5, and 8.4 to none is 8.
        assertEquals(new BigDecimal("8.5"), DoubleUtil.round(8.45, 1));
        assertEquals(new BigDecimal("8"), DoubleUtil.round(8.4, 0));
    }

    @Test(expected = ArithmeticException.class)
    public void divisionByZeroFails() {
        DoubleUtil.div(1.0, 0.0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void negativeScaleIsRefused() {
        DoubleUtil.round(1.5, -1);
    }
}
