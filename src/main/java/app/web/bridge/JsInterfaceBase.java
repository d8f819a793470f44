/*
 * Base for WebView JavaScript bridges. Messages from the page are parsed as JSONResponse. Replies
 * that carry a nativeId are dispatched to the matching ResultCallback in the shared mCallbacks
 * map. Everything else is handed to the subclass's parseMessage.
 */
package app.web.bridge;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.pelnotra.app.bean.JSResponse;
import com.tencent.bugly.crashreport.BuglyLog;

import app.common.StringUtils;
import app.web.bridge2.ResultCallback;

import java.util.Map;

public abstract class JsInterfaceBase {

    public String TAG = "BaseJavascriptInterface";

    /**
     * Callbacks are keyed by the nativeId sent with a native call, so the page must echo that id
     * back for its reply to be matched.
     */
    public Map<String, ResultCallback> mCallbacks;

    public JsInterfaceBase(Map<String, ResultCallback> callbacks) {
        this.mCallbacks = callbacks;
    }

    /** 处理前端传来的消息：带 nativeId 的交给对应的回调，其余交给 parseMessage。 */
    @JavascriptInterface
    public void nativeParseMessageFromJS(String messageString) {
        BuglyLog.d(TAG,"messageString = " + messageString);

        JSResponse response = JSON.parseObject(messageString,JSResponse.class);
        String callBackId = response.callbackId;
        String data = response.data;
        String nativeId = response.nativeId;
        String origin = response.origin;
        String method = response.method;

        BuglyLog.d(TAG,"callBackId = " + response.callbackId
                + "data = " + response.data
                + "nativeId = " + response.nativeId
                + "origin = " + response.origin
                + "method = " + response.method);

        if (!StringUtils.isEmpty(nativeId)) {
            // remove makes each callback one-shot: a second reply with the same nativeId finds
            // nothing and is dropped.
            ResultCallback callback = mCallbacks.remove(nativeId);
            if (callback != null) {
                callback.handleResult(data);
            }
            // A reply to a native call never reaches parseMessage, even when no callback matches
            // it.
            return;
        }

        parseMessage(callBackId, data,origin, method);
    }

    /**
     * Subclasses dispatch page requests here by method, replying later with callBackId; origin and
     * data are passed through unchanged.
     */
    public abstract void parseMessage(String callBackId,String data,String origin,String method);
}
