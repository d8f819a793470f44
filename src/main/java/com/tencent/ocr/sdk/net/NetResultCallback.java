/*
 * Turns the HTTP outcome of an OCR request into SDK results. Both paths first dismiss the
 * fragment's loading dialog. A non-empty body is parsed as JSON, and its Response object either
 * carries an Error, which goes to notifyError along with the RequestId, or is a success. A success
 * has its JSON string passed once to the SDK result listener and then to ResultOcrEntityUtil for
 * the entity listener. Transport failures and JSON errors release the fragment and report an
 * error.
 */
package com.tencent.ocr.sdk.net;

import com.tencent.ocr.sdk.common.ISDKKitResultListener;
import com.tencent.ocr.sdk.common.OcrSdk;
import com.tencent.ocr.sdk.fragment.OcrFragment;
import com.tencent.ocr.sdk.fragment.OcrFragmentCallback;
import com.tencent.ocr.sdk.utils.LogUtil;
import com.tencent.ocr.sdk.utils.ResultOcrEntityUtil;

import ext.kit.core.net.http.callback.NetCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class NetResultCallback
 **/

public class NetResultCallback implements NetCallback {
    public final NetResultTarget target;

    public NetResultCallback(NetResultTarget netResultTarget) {
        this.target = netResultTarget;
    }

    @Override
    public void onSuccess(Object obj) {
        // A null or empty body only dismisses the dialog, with no release and no notification.
        String str = (String) obj;
        OcrFragmentCallback ocrFragmentCallback = (OcrFragmentCallback) this.target;
        OcrFragment ocrFragment = ocrFragmentCallback.fragment;
        ocrFragment.dismissDialog(ocrFragment.loadingDialog);
        if (str != null && !str.isEmpty()) {
            try {
                JSONObject response = new JSONObject(str);
                response = response.getJSONObject("Response");
                // RequestId is read before the error check, so a body without it raises
                // JSONException and ends in the 400 branch even if an Error is present.
                String requestId = response.getString("RequestId");
                if (response.has("Error")) {
                    // For example, Response {RequestId r1, Error {Code C, Message m}} leads to
                    // notifyError("C", "m", "r1") after release.
                    JSONObject error = response.getJSONObject("Error");
                    String code = error.getString("Code");
                    String message = error.getString("Message");
                    ocrFragmentCallback.fragment.release();
                    ocrFragmentCallback.fragment.notifyError(code, message, requestId);
                    return;
                }
                ocrFragmentCallback.fragment.release();
                String result = response.toString();
                String ocrType = ocrFragmentCallback.fragment.ocrType;
                ISDKKitResultListener resultListener = OcrSdk.OcrSdkInstance.instance.resultListener;
                if (resultListener != null) {
                    resultListener.onProcessSucceed(result, ocrType, requestId);
                }

                OcrSdk ocrSdk = OcrSdk.OcrSdkInstance.instance;
                if (ocrSdk.resultListener != null) {
                    // Clearing the listener right after its call means a later success on this SDK
                    // instance does not reach it again.
                    ocrSdk.resultListener = null;
                }

                ResultOcrEntityUtil.doDecodeResultString(OcrSdk.OcrSdkInstance.instance.entityResultListener, result, ocrType);
            } catch (JSONException e) {
                ocrFragmentCallback.fragment.release();
                // Parse failures use code 400 with the exception text and an empty request id.
                ocrFragmentCallback.fragment.notifyError("400", e.getMessage(), "");
            }
        }
    }

    @Override
    public void onFailure(String str) {
        LogUtil.Logger.instance.info("NetWorkManager", "netWork error:" + str);
        OcrFragmentCallback ocrFragmentCallback = (OcrFragmentCallback) this.target;
        OcrFragment ocrFragment = ocrFragmentCallback.fragment;
        ocrFragment.dismissDialog(ocrFragment.loadingDialog);
        LogUtil.Logger.instance.info("BaseFragment", "ocr get result fail！");
        // A network failure releases the fragment and notifies the error.
        ocrFragmentCallback.fragment.release();
        ocrFragmentCallback.fragment.notifyError("OcrSdk.InnerOcrError", str, "");
    }
}
