/*
 * Checks DialogUtil's static helpers: the request signature, the price and date texts, and the
 * login check that reads the user held in a static field of MyBaseActivity.
 */
package com.dordelia.dordelia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dordelia.dordelia.entity.UserEntity;
import com.dordelia.dordelia.init.MyBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.http.RequestParams;

/** The login gate, the request signature and the money and date formats the screens show. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    /**
     * Pairs are a name then a value and are added in the order given, so any sorting is the
     * signature's own; an odd count fails on the missing value.
     */
    private static RequestParams params(String... pairs) {
        RequestParams params = new RequestParams("http://api.example/my/cash");
        for (int i = 0; i < pairs.length; i += 2) {
            params.addBodyParameter(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    @Test
    public void theSignatureCoversTheSortedParamsButNotItself() {
        // the wallet's cash request spells the same rule out by hand
        String byHand = DialogUtil.encode("appmoney=12.5user_id=7signer@mail.example");
        // The names come sorted, each written as name=value with no separator, between a fixed
        // prefix and suffix, then encoded; giving user_id before money yields the same digest.
        assertEquals(byHand, DialogUtil.sign(params("user_id", "7", "money", "12.5")));
        // A parameter named code is left out of the signature, so adding it does not change the
        // digest.
        assertEquals(byHand, DialogUtil.sign(params("money", "12.5", "user_id", "7", "code", "x")));
        // Changing one value by a cent changes the digest.
        assertNotEquals(byHand, DialogUtil.sign(params("money", "12.6", "user_id", "7")));
    }

    @Test
    public void pricesShowTwoDecimalsRoundedHalfUp() {
        assertEquals("20.00", DialogUtil.formatPrice("19.999"));
        // Half a cent rounds up, so 0.005 becomes 0.01; half-even rounding would give 0.00.
        assertEquals("0.01", DialogUtil.formatPrice("0.005"));
        assertEquals("8.00", DialogUtil.formatPrice(8));
        // An empty price shows 0.00, and text that is not a number comes back unchanged.
        assertEquals("0.00", DialogUtil.formatPrice(""));
        assertEquals("面议", DialogUtil.formatPrice("面议"));
    }

    @Test
    public void datesShowTheDayOfTheUnixSeconds() {
        // The value is in seconds, not milliseconds; text that is not a number is returned as it
        // is.
        assertEquals("2023-11-15", DialogUtil.formatDate("1700049600"));
        assertEquals("待定", DialogUtil.formatDate("待定"));
    }

    @Test
    public void theGateFollowsTheLoggedInUser() {
        // The user field is static and shared across tests, so it is put back to null at the end.
        MyBaseActivity.userEntity = null;
        assertFalse(DialogUtil.isLogin());
        MyBaseActivity.userEntity = new UserEntity();
        assertTrue(DialogUtil.isLogin());
        MyBaseActivity.userEntity = null;
    }
}
