/*
 * Receives bridge calls from page JavaScript and routes them by API name. parseMessage parses the
 * JSON data, walks its keys for the parameters each API needs, and hands the work to the WebBridge
 * listener. Some APIs answer at once through the controller's callHandler with the page's
 * callbackId. Others leave the callbackId and API name in the shared JsConfig, or pass them to the
 * listener, for a later reply. Unknown APIs get an error reply and an upgrade toast.
 */
package com.pelnotra.app.module.webview;

import com.pelnotra.app.bean.UploadError;
import com.pelnotra.app.bean.UserInfo;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import app.upload.AppConstants;
import app.web.bridge.JsConfig;
import app.web.bridge.JsInterfaceBase;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.common.UserSessionCache;
import app.web.bridge2.ResultCallback;
import app.web.bridge2.WebBridge;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MainJavascrotInterface extends JsInterfaceBase {
    public String TAG = "MainJavascrotInterface@";
    /**
     * Used to send replies back into the page.
     */
    public BridgeWebViewController mController;
    public WebBridge webViewListener;
    //版本更新标识
    public int versionUpdate = 1;

    /**
     * Read from the session cache once, in the constructor; getUserType and getToken use it.
     */
    public UserInfo mUserInfo;

    /**
     * Scratch map reused for each reply, cleared before use so keys from an earlier call do not
     * leak in.
     */
    public Map<String, String> map = new HashMap<>();

    public MainJavascrotInterface(Map<String, ResultCallback> callbacks, BridgeWebViewController controller, WebBridge webBridgeListener) {
        super(callbacks);
        mController = controller;
        this.webViewListener = webBridgeListener;
        this.mUserInfo = UserSessionCache.getInstance().getUserInfo();
    }

    /**
     * api must not be null, because a switch on a null String throws NullPointerException. When
     * data is empty, object stays null and no key loop runs.
     */
    @Override
    public void parseMessage(String callbackId, String data, String origin, String api) {
        //定义解析的json字符串
        JSONObject object = null;
        // Empty data leaves no keys to read.
        Iterator<String> keyIterator = Collections.emptyIterator();
        BuglyLog.d(TAG, "method = " + api + ",callbackId = " + callbackId + ",data = " + data);
        if (!StringUtils.isEmpty(data)) {
            object = JSON.parseObject(data);
            keyIterator = object.keySet().iterator();
        }
        String key;
        String name, lat, lon;
        String phone, userId, waybillCreateTime, waybillId;
        switch (api) {
            case "startCall":
                map.clear();
                while (keyIterator.hasNext()) {
                    key = keyIterator.next();
                    BuglyLog.d(TAG, "key =" + key);
                    // Each phone key places a call with a tel: URI; for example, phone 123 dials
                    // tel:123.
                    if (key.equals("phone")) {
                        phone = object.getString(key);
                        webViewListener.startCall("tel:" + phone);
                        BuglyLog.d(TAG, "value = " + phone);
                    }
                }
                break;
            case "startMap":
                // Reset so that absent keys reach goToMap as null; the map is opened even without
                // coordinates.
                name = null;
                lat = null;
                lon = null;
                while (keyIterator.hasNext()) {
                    key = keyIterator.next();
                    BuglyLog.d(TAG, "key =" + key);
                    if (key.equals("name")) {
                        name = object.getString(key);
                    } else if (key.equals("lat")) {
                        lat = object.getString(key);
                    } else if (key.equals("lon")) {
                        lon = object.getString(key);
                    }
                }
                webViewListener.goToMap(name, lat, lon);
                break;
            case "getCurrentLocation":
                // callbackId and api go to the listener so it can answer this request later.
                webViewListener.getCurrentLocation(callbackId, api);
                break;
            case "updateCurrentLocation":
                // Missing fields are passed on as null, as in startMap.
                userId = null;
                waybillCreateTime = null;
                waybillId = null;
                while (keyIterator.hasNext()) {
                    key = keyIterator.next();
                    BuglyLog.d(TAG, "key =" + key);
                    if (key.equals("userId")) {
                        userId = object.getString(key);
                    } else if (key.equals("waybillCreateTime")) {
                        waybillCreateTime = object.getString(key);
                    } else if (key.equals("waybillId")) {
                        waybillId = object.getString(key);
                    }
                }
                webViewListener.updateCurrentLocation(userId, waybillCreateTime, waybillId);
                break;
            case "cancelLocation":
                webViewListener.cancelLocation();
                break;
            case "getUserType":
                map.clear();
                map.put(AppConstants.USER_TYPE_KEY, mUserInfo.getUserType() + "");
                // The reply is JSON such as {"<USER_TYPE_KEY>":"2"} for user type 2; a null
                // callback registers no native id.
                mController.callHandler(api, JSON.toJSONString(map), callbackId, null);
                break;
            case "getToken":
                map.clear();
                map.put(AppConstants.AUTHORIZATION_HEADER, mUserInfo.getAuthorization());
                mController.callHandler(api, JSON.toJSONString(map), callbackId, null);
                break;
            case "uploadError":
                map.clear();
                while (keyIterator.hasNext()) {
                    key = keyIterator.next();
                    BuglyLog.d(TAG, "key =" + key);
                    if (key.equals("error")) {
                        String error = object.getString(key);
                        // Each error string is wrapped in UploadError and reported to Bugly as a
                        // caught exception.
                        CrashReport.postCatchedException(new UploadError(error));
                    }
                }
                break;
            case "goToPersonInfo":
                webViewListener.goToPersonInfo();
                break;
            case "goToRevise":
                webViewListener.goToRevise();
                break;
            case "goToLogin":
                webViewListener.goToLogin();
                break;
            case "updateAppToken":
                // Accepted but ignored, with no reply to the page.
                BuglyLog.d(TAG, "updateAppToken ignore.");
                break;
            case "getImageUriAndId":
                while (keyIterator.hasNext()) {
                    key = keyIterator.next();
                    if (key.equals(AppConstants.IS_SINGLE_KEY)) {
                        // castToBoolean accepts values such as true or "true"; a null result falls
                        // back to false.
                        Boolean isSingle = TypeUtils.castToBoolean(object.get(key));
                        if (isSingle == null) {
                            isSingle = false;
                        }
                        BuglyLog.d(TAG, "getImageUriAndId->key =" + key + ", value=" + isSingle);
                        webViewListener.getImageUri(isSingle);
                        // Pending callbackId and method share a single JsConfig slot, so a newer
                        // pending request replaces an older unanswered one.
                        JsConfig.SingletonHolder.INSTANCE.pendingCallbackId = callbackId;
                        JsConfig.SingletonHolder.INSTANCE.pendingMethod = api;
                    }
                }
                break;
            case "upLoadImage":
                while (keyIterator.hasNext()) {
                    key = keyIterator.next();
                    BuglyLog.d(TAG, "key =" + key);
                    if (key.equals(AppConstants.IMAGE_URI_KEY)) {
                        String uri = object.getString(key);
                        // Stored before upLoadImage runs, so the slot is set when the listener
                        // starts the upload.
                        JsConfig.SingletonHolder.INSTANCE.pendingCallbackId = callbackId;
                        JsConfig.SingletonHolder.INSTANCE.pendingMethod = api;
                        webViewListener.upLoadImage(uri);
                    }
                }
                break;
            case "getClipboardData":
                JsConfig.SingletonHolder.INSTANCE.pendingCallbackId = callbackId;
                JsConfig.SingletonHolder.INSTANCE.pendingMethod = api;
                webViewListener.getClipboardData();
                break;
            case "startOCR":
                while (keyIterator.hasNext()) {
                    key = keyIterator.next();
                    if (key.equals(AppConstants.IS_FRONT_KEY)) {
                        Boolean isFront = TypeUtils.castToBoolean(object.get(key));
                        if (isFront == null) {
                            isFront = false;
                        }
                        BuglyLog.d(TAG, "startOCR->key =" + key + ", value=" + isFront);
                        // OCR gets callbackId and api directly instead of through the shared
                        // pending slot.
                        webViewListener.startOCR(callbackId, api, isFront);
                    }
                }
                break;
            default:
                map.clear();
                map.put(AppConstants.ERROR_CAUSE_KEY, versionUpdate + "");
                // The toast asks the user to upgrade because the app version is too low; the page
                // still gets a reply to its callbackId.
                ToastUtils.showLongToast("APP版本太低啦，请升级最新客户端体验！");
                mController.callHandler(api, JSON.toJSONString(map), callbackId, null);
                break;
        }
    }

    public void doMethod(String data, JSONObject object, String dataType, String api) {
    }
}
