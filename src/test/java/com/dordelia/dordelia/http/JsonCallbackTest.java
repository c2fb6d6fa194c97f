/*
 * Feeds raw response bodies straight to JsonCallback.onSuccess and checks where each one lands.
 * The anonymous subclass records a parsed BaseEntity in received and an error in failure, so the
 * tests assert on those two fields. xUtils is initialised with the test application before each
 * test.
 */
package com.dordelia.dordelia.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordelia.dordelia.entity.BaseEntity;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

/** The {code, message, data} answers most screens read. */
// init.MyApplication is not in the build yet
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonCallbackTest {

    /**
     * Stays null unless onEntity runs, which is how the malformed case shows that the entity path
     * was skipped.
     */
    private BaseEntity received;
    private Throwable failure;

    private final JsonCallback callback = new JsonCallback() {
        @Override
        public void onEntity(BaseEntity entity, String o) {
            received = entity;
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            failure = ex;
            // Calling through keeps the base class's handling, and that is what shows the failure
            // toast asserted below, since this subclass shows none itself.
            super.onError(ex, isOnCallback);
        }
    };

    @Before
    public void initXutils() {
        x.Ext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void anAnswerReachesOnEntity() {
        callback.onSuccess("{\"code\":200,\"message\":\"ok\",\"data\":{\"id\":\"7\"}}");
        assertEquals(200, received.getCode());
        assertEquals("ok", received.getMessage());
        // data is handed over as its raw JSON text, not as a parsed object.
        assertEquals("{\"id\":\"7\"}", received.getData());
        assertNull(failure);
    }

    @Test
    public void aMalformedAnswerReachesOnError() {
        // code holds a string rather than a number, so parsing throws a JSONException before
        // onEntity can run.
        callback.onSuccess("{\"code\":\"ok\",\"message\":\"no code\"}");
        assertNull(received);
        assertTrue(failure instanceof JSONException);
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
    }
}
