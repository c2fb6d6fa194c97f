package com.dordelia.dordelia.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xutils.x;

/** The text responses every screen parses: the JSON span is cut out of the body and decoded. */
// init.MyApplication is not in the build yet
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextCallbackTest {

    private String received;

    private final TextCallback callback = new TextCallback() {
        @Override
        public void onText(String response) {
            received = response;
        }
    };

    @Before
    public void initXutils() {
        // MyApplication does this at the program's start
        x.Ext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theJsonSpanReachesOnTextWithEntitiesDecoded() {
        callback.onSuccess("<pre>{\"code\":200,\"message\":\"a &amp; b\",\"data\":{\"n\":1}}</pre>\n");
        assertEquals("{\"code\":200,\"message\":\"a & b\",\"data\":{\"n\":1}}", received);
    }

    @Test
    public void aBodyWithoutJsonNeverReachesOnText() {
        try {
            callback.onSuccess("502 Bad Gateway");
        } catch (StringIndexOutOfBoundsException expected) {
            // xUtils hands this to onError
        }
        assertNull(received);
    }
}
