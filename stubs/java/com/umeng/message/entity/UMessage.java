// Stand-in for Umeng push (com.umeng.message), a service outside the app: a pushed message.
package com.umeng.message.entity;

public class UMessage {
    public String title;
    /** The link a tap on the message opens in the app. */
    public String url;
}
