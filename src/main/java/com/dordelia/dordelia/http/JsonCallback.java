/*
 * Turns a JSON string response into a BaseEntity holding code, message and data, and passes it
 * with the raw text to the subclass's onEntity. A parse failure is routed into onError, which
 * shows a toast and logs. The progress hooks do nothing.
 */
package com.dordelia.dordelia.http;

import android.widget.Toast;

import com.log.util.Logger;
import com.dordelia.dordelia.entity.BaseEntity;
import com.dordelia.dordelia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.x;

public abstract class JsonCallback implements Callback.CommonCallback<String>, Callback.ProgressCallback<String> {

    private BaseEntity entity;

    @Override
    public void onSuccess(String o) {
        parseJson((String)o);
    }

    /**
     * 解析是Json
     *
     * @param o json数据
     */
    public void parseJson(String o) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(o);
            entity = new BaseEntity();
            // getInt and getString throw JSONException when a key is missing or cannot be
            // converted, so "code", "message" and "data" must all be present. getString coerces a
            // non-string "data", such as an object, to its text form.
            entity.setCode(jsonObject.getInt("code"));
            entity.setMessage(jsonObject.getString("message"));
            entity.setData(jsonObject.getString("data"));
            onEntity(entity, o);
        } catch (JSONException e) {
            // A JSONException thrown from inside onEntity also lands here, because onEntity runs
            // within the try.
            this.onError(e, false);
        }
    }

    public abstract void onEntity(BaseEntity entity, String o);

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        ToastUtil.show("网络请求失败");
        // entity holds the result of this callback object's last successful parse; it stays null
        // if nothing has parsed yet.
        if (entity != null) {
            Logger.e("网络请求error "+entity.getMessage());
        }
        if (ex instanceof HttpException) { // 网络错误
            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();
            String responseMsg = httpEx.getMessage();
            Logger.e(responseCode + " : " + responseMsg);
        } else {
            Logger.e("error " + ex.getMessage());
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
