/*
 * Cuts a text response down to the span from its first "{" to its last "}", strips HTML markup
 * with Html.fromHtml, and passes the plain text to the subclass's onText. Before that it logs
 * every cookie in the xUtils DbCookieStore. Errors are logged, prefixed by the optional tag given
 * to the constructor. The progress hooks do nothing.
 */
package com.dordelia.dordelia.http;

import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.log.util.Logger;

import java.net.HttpCookie;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

public abstract class TextCallback implements Callback.CommonCallback<String>, Callback.ProgressCallback<String> {

    private String tag;
    private String text;

    @Override
    public void onSuccess(String o) {
        handleResponse((String) o);
    }

    public TextCallback() {}
    public TextCallback(String tag) {
        this.tag = tag;
    }

    public void handleResponse(String response) {
        // Example: for "<pre>{"a":1}</pre>", indexOf gives 5 and lastIndexOf gives 11, so
        // substring(5, 12) yields {"a":1}.
        int index = response.indexOf("{");
        response = response.substring(index, response.lastIndexOf("}") + 1);
        // Logging only: the cookie fields are printed, and no cookie changes the text passed to
        // onText.
        List<HttpCookie> cookies = DbCookieStore.INSTANCE.getCookies();
        for (HttpCookie cookie : cookies) {
            String name = cookie.getName();
            String value = cookie.getValue();
            Logger.e("name : " + cookie.getName()
                    + "\ncomment : " + cookie.getComment()
                    + "\ncommentURL : " + cookie.getCommentURL()
                    + "\ndomain : " + cookie.getDomain()
                    + "\npath : " + cookie.getPath()
                    + "\nportlist : " + cookie.getPortlist()
                    + "\ndiscard : " + cookie.getDiscard()
                    + "\nmaxage : " + cookie.getMaxAge()
                    + "\nsecure : " + cookie.getSecure()
                    + "\nversion : " + cookie.getVersion());
        }

        // onText runs before text is stored, so during onText the field still holds the previous
        // response, or null on the first one.
        onText(Html.fromHtml(response).toString());
        text = Html.fromHtml(response).toString();
    }

    public abstract void onText(String response);

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // The tag passed to the constructor tells which request failed.
        if (!TextUtils.isEmpty(tag)) {
            Logger.e(tag);
        }
        // text is non-null only after at least one successful response on this callback object.
        if (text != null) {
            Logger.e("网络请求error "+ex.getMessage());
        }
        if (ex instanceof HttpException) { // 网络错误
            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();
            String responseMsg = httpEx.getMessage();
            Logger.e(httpEx.toString());
            Logger.e(responseCode + " : " + responseMsg);
        } else {
            Logger.e("网络请求error " + ex.getMessage());
        }
    }

    @Override
    public void onCancelled(CancelledException cex) {
        Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {

    }
}
