/*
 * Checks that HttpClient.resolveUrl puts the backend base in front of relative paths and returns
 * absolute http and https URLs unchanged.
 */
package com.dordelia.dordelia.okhttp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The backend paths the order and login screens pass to HttpClient. */
public class HttpClientTest {

    @Test
    public void relativePathsGoToTheBackendAndFullUrlsStay() {
        // The expected result is the backend base joined to the relative path with exactly one
        // slash between them.
        assertEquals("http://tc.app.example/xporder/confirm", HttpClient.resolveUrl("xporder/confirm"));
        assertEquals("http://tc.app.example/site/login-state", HttpClient.resolveUrl("site/login-state"));
        assertEquals("http://api.shop.example/xporder/confirm", HttpClient.resolveUrl("http://api.shop.example/xporder/confirm"));
        assertEquals("https://api.shop.example/a", HttpClient.resolveUrl("https://api.shop.example/a"));
    }
}
