/*
 * Stand-in for lidroid xUtils 2 (com.lidroid.xutils), which no registry serves: holds the HTTP
 * methods the code sends with.
 */
package com.lidroid.xutils.http.client;

public final class HttpRequest {
    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
