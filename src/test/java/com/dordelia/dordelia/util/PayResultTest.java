/*
 * Checks how PayResult splits an Alipay answer string, and that PayHelper.pay2 reports back
 * through the caller's Handler. The first test covers paid, cancelled and failed answers. The
 * second starts a payment from a real Robolectric activity and waits for the handler's message.
 * That message's what is SDK_PAY_FLAG and its obj is an answer string of the kind the first test
 * parses.
 */
package com.dordelia.dordelia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Alipay's answers as the order screens read them: 9000 paid, 6001 cancelled, others failed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayResultTest {

    @Test
    public void theAnswerSplitsIntoStatusMemoAndResult() {
        // The answer is three key={value} parts joined by semicolons; the result value keeps its
        // quotes and ampersands.
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={out_trade_no=\"A1\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        // Empty braces give an empty string.
        assertEquals("", paid.getMemo());
        assertEquals("out_trade_no=\"A1\"&success=\"true\"", paid.getResult());

        PayResult cancelled = new PayResult("resultStatus={6001};memo={用户取消};result={}");
        assertEquals("6001", cancelled.getResultStatus());
        assertEquals("用户取消", cancelled.getMemo());
        assertEquals("", cancelled.getResult());

        PayResult failed = new PayResult("resultStatus={4000};memo={系统繁忙，请稍后再试};result={}");
        assertEquals("4000", failed.getResultStatus());
        assertEquals("系统繁忙，请稍后再试", failed.getMemo());
    }

    @Test
    public void anAlipayPaymentAnswersTheScreensHandlerAsMessageOne() throws Exception {
        final Message[] answer = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles the message once handleMessage
                // returns.
                answer[0] = Message.obtain(msg);
            }
        };
        // pay2 takes the activity, the subject, the amount, the order number, the notify address
        // and the handler to answer.
        new PayHelper().pay2(Robolectric.buildActivity(android.app.Activity.class).setup().get(),
                "婚纱照", "0.01", "A1", "http://tc.app.example/notify", handler);
        // Waits for up to 100 rounds of 20 ms. The sleep lets work on other threads go on, and
        // idling the main looper delivers anything posted to the handler.
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(answer[0]);
        assertEquals(PayHelper.SDK_PAY_FLAG, answer[0].what);
        // no Alipay is reachable here: the stand-in answers every payment as cancelled
        assertEquals("6001", new PayResult((String) answer[0].obj).getResultStatus());
    }
}
