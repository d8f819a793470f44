/*
 * Drives a WebView page and the message bridge between native code and its JavaScript. The
 * constructor sets up the view, registers a JavaScript interface that shares the callback map, and
 * loads the start URL. Page progress reaching 100 marks the script side as ready. Outgoing
 * requests and responses are JSON objects, queued while the page is not ready and flushed in order
 * by onLoadFinished. Each message becomes a javascript: URL that calls the page's bridge parser
 * and is posted to the main thread.
 */
package com.pelnotra.app.module.webview;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.pelnotra.app.bean.JSRequest;
import com.pelnotra.app.bean.JSResponse;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import androidx.collection.ArrayMap;

import app.web.bridge.JsConfig;
import app.web.bridge2.BridgeWebViewClient;
import app.web.bridge2.ResultCallback;
import app.web.bridge2.WebBridge;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * WebView控制器，包含与JS运行交互、数据接收处理等
 *
 */
public class BridgeWebViewController {
    /**
     * The constructor appends the instance's hex hash code, so log lines from several controllers
     * can be told apart.
     */
    public String TAG = "BridgeWebViewController@";

    public WebView mWebView;

    public String mUrl;

    public BridgeWebViewClient mClient;

    /**
     * Counter for callback ids; it is pre-incremented, so the first id uses 1.
     */
    public long mUniqueId = 0;

    /**
     * False from onLoadStart until the chrome client reports progress 100; while false,
     * queueMessage buffers messages instead of sending them.
     */
    public boolean mJSLoaded = false;

    /**
     * Handler on the main looper; every bridge loadUrl goes through it because WebView must be
     * driven from the UI thread.
     */
    public Handler mainHandler;

    /**
     * Pending native callbacks, keyed by the JAVA_CB_ ids placed in JSRequest.nativeId; the same
     * map is given to the JavaScript interface.
     */
    public Map<String, ResultCallback> mCallbacks;

    /**
     * Messages waiting for the page, in send order; null means the queue has been flushed.
     */
    public List<Object> mMessages;

    public BridgeWebViewController(WebView webView, String url, WebBridge webBridgeListener) {
        mCallbacks = new ArrayMap<String, ResultCallback>();
        mMessages = new ArrayList<Object>();
        mainHandler = new Handler(Looper.getMainLooper());

        this.mWebView = webView;
        this.mUrl = url;
        this.TAG += Integer.toHexString(hashCode());
        // initialize loads the URL, so the fields above must be set before it runs.
        initialize(webBridgeListener);
    }

    public Map<String, ResultCallback> getCallbacks() {
        return mCallbacks;
    }

    public boolean isJSLoaded() {
        return mJSLoaded;
    }

    public void onDestroy() {
        mWebView.stopLoading();
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    public void onLoadStart() {
        mJSLoaded = false;
    }

    public void onLoadFinished() {
        mJSLoaded = true;
        BuglyLog.d(TAG, "onLoadFinished");
        // Sends buffered messages in their original order, then nulls the list so later messages
        // bypass the queue; a repeated progress-100 event finds null and only logs.
        if (mMessages != null) {
            for (Object obj : mMessages) {
                dispatchMessage(obj);
            }
            mMessages = null;
        }
    }

    private void queueMessage(Object obj) {
        BuglyLog.d(TAG, "javascriptCommand queueMessage");
        // Direct dispatch needs both a flushed queue and a loaded page; after onLoadStart the list
        // is null but mJSLoaded is false, so a new list is started and held until the next
        // onLoadFinished.
        if (mMessages == null && isJSLoaded()) {
            dispatchMessage(obj);
        } else {
            //页面重新加载时重新开始排队
            if (mMessages == null) {
                mMessages = new ArrayList<Object>();
            }
            mMessages.add(obj);
        }
    }

    private void dispatchMessage(Object obj) {
        String jsonResult = JSON.toJSONString(obj);
        // Puts two more backslashes before each backslash not followed by u, t, r or n, so \/
        // becomes \\\/, which the single-quoted JavaScript literal reads back as \/.
        jsonResult = jsonResult.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        // Escapes double quotes not already preceded by a backslash; the lookbehind needs a
        // preceding character, which holds because a serialized object starts with a brace.
        jsonResult = jsonResult.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        // Single quotes are escaped the same way, since an unescaped one would end the
        // single-quoted literal.
        jsonResult = jsonResult.replaceAll("(?<=[^\\\\])(')", "\\\\'");
        // URLEncoder.encode turns the percent sign into %25, so %7B becomes %257B, and a
        // percent-decoding pass over the javascript: URL leaves the original %7B rather than a
        // brace; the next two lines do the same for %7D and %22.
        jsonResult = jsonResult.replaceAll("%7B", URLEncoder.encode("%7B"));
        jsonResult = jsonResult.replaceAll("%7D", URLEncoder.encode("%7D"));
        jsonResult = jsonResult.replaceAll("%22", URLEncoder.encode("%22"));
        // Yields javascript:HHDJSBridge.jsParseMessageFromNative('<escaped json>').
        String javascriptCommand = String.format("javascript:%s('%s')", "HHDJSBridge.jsParseMessageFromNative", jsonResult);
        BuglyLog.d(TAG, "dispatchMessage javascriptCommand length = " + javascriptCommand.length());
        //异步分发给webview解析
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                isLoadUrl(javascriptCommand);
            }
        });
    }

    /**
     * js调用java，java给js返回数据
     */
    public void sendResponse(Object obj, String callbackId) {
        // Only String payloads are answered; other objects and an empty callbackId are dropped
        // silently.
        if (!(obj instanceof String)) {
            return;
        }
        if (!TextUtils.isEmpty(callbackId)) {
            final JSResponse response = new JSResponse();
            response.callbackId = callbackId;
            response.data = (String) obj;
            // On the main thread dispatchMessage runs at once; from any other thread it is posted
            // first.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                dispatchMessage(response);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchMessage(response);
                    }
                });
            }
        }

    }

    /**
     * 发送java到网页端
     */
    public void sendToWeb(String js, final Object... objs) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // js is a format string; for example, sendToWeb("setTitle('%s')", "Home") loads
                // javascript:setTitle('Home'). The arguments are not escaped.
                String command = String.format(js, objs);
                String javascriptCommand = String.format("javascript:%s", command);
                mWebView.loadUrl(javascriptCommand);
            }
        });
    }

    public void sendToWeb(Object data) {
        sendToWeb(data, null);
    }

    public void sendToWeb(Object data, ResultCallback callback) {
        doSend(null, data, callback);
    }

    public void callHandler(String handlerName, String data, ResultCallback callback) {
        doSend(handlerName, data, callback);
    }

    public void callHandler(String handlerName, String data, String callbackId, ResultCallback callback) {
        doSend(handlerName, data, callbackId, callback);
    }

    /**
     * A payload that is not a String returns before any message is built, so a callback passed
     * with it is never registered.
     */
    private void doSend(String method, Object data, String callbackId, ResultCallback callback) {
        BuglyLog.d(TAG, "javascriptCommand doSend callbackId=" + callbackId);
        if (!(data instanceof String)) {
            return;
        }
        JSRequest message = new JSRequest();

        if (null != data) {
            message.data = data instanceof String ? (String) data : JSON.toJSONString(data);
        }

        if (null != callback) {
            // The id is the incremented counter plus the thread's CPU time in milliseconds; for
            // example, counter 4 and 1234 ms give JAVA_CB_5_1234.
            String callbackStr = String.format("JAVA_CB_%s", ++mUniqueId + "_" + SystemClock.currentThreadTimeMillis());
            mCallbacks.put(callbackStr, callback);
            message.nativeId = callbackStr;
        }

        if (!TextUtils.isEmpty(method)) {
            message.method = method;
        }

        // Set even when null, so the request echoes the page's callbackId as given.
        message.callbackId = callbackId;

        queueMessage(message);
    }

    /**
     * Unlike the four-argument form, this accepts non-String data by serializing it with fastjson,
     * and leaves callbackId unset.
     */
    private void doSend(String method, Object data, ResultCallback callback) {
        JSRequest message = new JSRequest();

        if (null != data) {
            message.data = data instanceof String ? (String) data : JSON.toJSONString(data);
        }

        if (null != callback) {
            String callbackStr = String.format("JAVA_CB_%s", ++mUniqueId + "_" + SystemClock.currentThreadTimeMillis());
            mCallbacks.put(callbackStr, callback);
            message.nativeId = callbackStr;
        }

        if (!TextUtils.isEmpty(method)) {
            message.method = method;
        }

        BuglyLog.d(TAG, "javascriptCommand doSend request = " + message);

        queueMessage(message);
    }

    /**
     * 加载Url地址
     */
    public void isLoadUrl(String url) {
        BuglyLog.d("isLoadUrl = ", url);
        mWebView.loadUrl(url);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initialize(WebBridge webBridgeListener) {
        BuglyLog.d(TAG, "BridgeWebViewController init()");
        mClient = new BridgeWebViewClient(this);
        // Page scripts reach the interface as window.android; it is built with mCallbacks, the map
        // that sends register callbacks in.
        mWebView.addJavascriptInterface(new MainJavascrotInterface(this.getCallbacks(), this, webBridgeListener), "android");
        if (JsConfig.SingletonHolder.INSTANCE.clearCacheOnLoad) {
            mWebView.clearCache(true);
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Mixed content is blocked only on API 21 and above, where the setting exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        // Serves cached resources even when stale and uses the network only on a cache miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setGeolocationEnabled(true);//设置定位是否开启
        settings.setUseWideViewPort(true);//自适应
        settings.setDatabaseEnabled(true);//设置数据库是否开启
        settings.setAppCacheEnabled(true);//设置cache开启
        mWebView.setWebViewClient(mClient);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                BuglyLog.d(TAG, " onProgressChanged newProgress =" + newProgress);
                CrashReport.setJavascriptMonitor(mWebView, true);
                // Progress 100 is taken as the page being ready; it may fire more than once per
                // load, which onLoadFinished tolerates.
                if (newProgress == 100) {
                    onLoadFinished();
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        // The URL loads last, after the interface, settings and clients are in place, so the first
        // page sees them.
        mWebView.loadUrl(this.mUrl);
    }

}
