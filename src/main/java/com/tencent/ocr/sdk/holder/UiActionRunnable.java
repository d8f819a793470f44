/*
 * Applies one batch of UI instructions from the dispatcher's parameter map to the OCR fragment.
 * Three keys are checked in turn and independently, so one map can update the tip text, perform
 * one ui_action and handle a failure. ui_tips sets the mask text, ui_action switches over named
 * actions (focus, colour changes, manual mode, timeout reset, sending the best frame), and a
 * process_action of failed tears the fragment down. Every branch reaches the fragment by casting
 * the dispatcher's listener to OcrFragmentHolder and skips its work when that listener is null.
 */
package com.tencent.ocr.sdk.holder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.YuvImage;
import android.text.TextUtils;

import com.tencent.ocr.sdk.R;
import com.tencent.ocr.sdk.common.OcrSdk;
import com.tencent.ocr.sdk.fragment.OcrFragment;
import com.tencent.ocr.sdk.fragment.OcrFragmentHolder;
import com.tencent.ocr.sdk.utils.LogUtil;

import ext.base.core.common.util.ImageUtils;
import camera.handler.CameraController;

import java.util.HashMap;
import java.util.Objects;

/**
 * Class UiActionRunnable
 **/
public class UiActionRunnable implements Runnable {
    /**
     * The listener is read from here at each use, so a listener cleared after construction makes
     * the branches do nothing.
     */
    public final OcrActionDispatcher presenter;
    /**
     * Values are matched with Objects.equals against string literals, so a null value under a
     * present key matches no branch.
     */
    public final HashMap params;

    public UiActionRunnable(OcrActionDispatcher ocrActionDispatcher, HashMap hashMap) {
        this.presenter = ocrActionDispatcher;
        this.params = hashMap;
    }

    @Override
    public void run() {
        // The ocr_switch_to_manual tip is excluded here, so that value never changes the mask
        // text.
        if (params.containsKey("ui_tips") && !Objects.equals(params.get("ui_tips"), "ocr_switch_to_manual")) {
            ActionListener actionListener = presenter.listener;
            if (actionListener != null) {
                String tips = (String) params.get("ui_tips");
                OcrFragmentHolder ocrFragmentHolder = (OcrFragmentHolder) actionListener;
                Activity activity = ocrFragmentHolder.fragment.getActivity();
                // The package used for the resource lookup comes from the activity when the
                // fragment has one, otherwise from the SDK context.
                String packageName = activity != null ? activity.getPackageName()
                        : OcrSdk.OcrSdkInstance.instance.getContext().getPackageName();
                int identifier = ocrFragmentHolder.fragment.getResources().getIdentifier(tips, "string", packageName);
                // In manual mode tips are ignored; the ocr_start_manual_mode action below turns
                // this flag on, so automatic tips stop once manual capture begins.
                if (!ocrFragmentHolder.fragment.manualMode) {
                    String tipsText = ocrFragmentHolder.fragment.getResources().getString(identifier);
                    // The no-card tip is completed with the name of the fragment's card type: the
                    // resolved tip text plus whatever getCardTypeName returns. When the context is
                    // missing or that name is empty, the fixed fallback literal is appended
                    // instead.
                    if (identifier == R.string.ocr_no_card) {
                        String cardType = ocrFragmentHolder.fragment.cardType;
                        Context context = OcrSdk.OcrSdkInstance.instance.getContext();
                        String cardName;
                        if (context == null || TextUtils.isEmpty(cardName = ImageUtils.getCardTypeName(context, cardType))) {
                            cardName = "\u8bc1\u4ef6";
                        }
                        tipsText = tipsText + cardName;
                    }
                    ocrFragmentHolder.fragment.maskView.setMaskTips(tipsText);
                }
            }
        }
        if (params.containsKey("ui_action")) {
            if (Objects.equals(params.get("ui_action"), "need_focus")) {
                LogUtil.Logger.instance.debug("YouTuSdkHolder", "action:" + params.get("ui_action"));
                ActionListener actionListener = presenter.listener;
                if (actionListener != null) {
                    CameraController cameraController = ((OcrFragmentHolder) actionListener).fragment.cameraController;
                    if (cameraController != null) {
                        cameraController.autoFocus();
                    }
                }
            } else if (Objects.equals(params.get("ui_action"), "not_pass")) {
                ActionListener actionListener = presenter.listener;
                if (actionListener != null) {
                    OcrFragmentHolder ocrFragmentHolder = (OcrFragmentHolder) actionListener;
                    // A rejected frame recolours the tips and frame line with fixed colours even
                    // in manual mode, unlike pass, which restores the fragment's own colours only
                    // outside manual mode.
                    ocrFragmentHolder.fragment.maskView.setMaskTipsColor(Color.parseColor("#e94b2c"));
                    ocrFragmentHolder.fragment.maskView.setLinePaintColor(ocrFragmentHolder.fragment.getResources().getColor(R.color.txy_red));
                }
            } else if (Objects.equals(params.get("ui_action"), "pass")) {
                ActionListener actionListener = presenter.listener;
                if (actionListener != null) {
                    OcrFragmentHolder ocrFragmentHolder = (OcrFragmentHolder) actionListener;
                    if (!ocrFragmentHolder.fragment.manualMode) {
                        ocrFragmentHolder.fragment.maskView.setMaskTipsColor(ocrFragmentHolder.fragment.tipsColor);
                        ocrFragmentHolder.fragment.maskView.setLinePaintColor(ocrFragmentHolder.fragment.lineColor);
                    }
                }
            } else if (Objects.equals(params.get("ui_action"), "card_not_found")) {
                ActionListener actionListener = presenter.listener;
                if (actionListener != null) {
                    OcrFragmentHolder ocrFragmentHolder = (OcrFragmentHolder) actionListener;
                    ocrFragmentHolder.fragment.maskView.setMaskTipsColor(ocrFragmentHolder.fragment.getResources().getColor(R.color.txy_white));
                    // As an int, -1 is 0xFFFFFFFF, which as an Android ARGB colour is opaque
                    // white, matching the white tip colour.
                    ocrFragmentHolder.fragment.maskView.setLinePaintColor(-1);
                }
            } else if (Objects.equals(params.get("ui_action"), "ocr_start_manual_mode")) {
                LogUtil.Logger.instance.info("YouTuSdkHolder", "OCR_MANUAL_ON");
                ActionListener actionListener = presenter.listener;
                if (actionListener != null) {
                    OcrFragment ocrFragment = ((OcrFragmentHolder) actionListener).fragment;
                    // Setting manualMode here is what later blocks tip text updates and the pass
                    // colour reset.
                    ocrFragment.manualMode = true;
                    // The dialog is only shown for modeType 2, while the fragment is attached and
                    // a dialog exists; otherwise manual mode starts without it.
                    if (ocrFragment.modeType == 2 && ocrFragment.getActivity() != null) {
                        Dialog dialog = ocrFragment.manualModeDialog;
                        if (dialog != null) {
                            ocrFragment.showDialog(dialog);
                        }
                    }
                }
            } else if (Objects.equals(params.get("ui_action"), "timeout_count_begin")) {
                LogUtil.Logger.instance.debug("YouTuSdkHolder", "timeout_count_begin");
                ActionListener actionListener = presenter.listener;
                if (actionListener != null) {
                    OcrFragmentHolder ocrFragmentHolder = (OcrFragmentHolder) actionListener;
                    // Both timeout flags are cleared so a new countdown starts with no tip shown
                    // and no timeout reached.
                    OcrFragment.setTimeoutTipsShown(ocrFragmentHolder.fragment, false);
                    OcrFragment.setTimeoutReached(ocrFragmentHolder.fragment, false);
                }
            } else if (Objects.equals(params.get("ui_action"), "network_request")) {
                LogUtil.Logger.instance.info("YouTuSdkHolder", "NET_REQ");
                OcrActionDispatcher dispatcher = presenter;
                // prefer the best frame of the automatic detection, fall back to the manual one
                YuvImage bestFrame = (YuvImage) com.tencent.youtu.sdkkitframework.framework.b.b()
                        .a(com.tencent.youtu.sdkkitframework.framework.c_2.a(com.tencent.youtu.sdkkitframework.framework.c_2.b.OCR_AUTO_DETECT_STATE))
                        .getStateDataBy("best_frame");
                if (bestFrame == null) {
                    bestFrame = (YuvImage) com.tencent.youtu.sdkkitframework.framework.b.b()
                            .a(com.tencent.youtu.sdkkitframework.framework.c_2.a(com.tencent.youtu.sdkkitframework.framework.c_2.b.OCR_MANUAL_DETECT_STATE))
                            .getStateDataBy("best_frame");
                }
                // With no frame from either state, a StateDetectListener built on the dispatcher
                // is passed to the framework object instead of sending anything now.
                if (bestFrame == null) {
                    com.tencent.youtu.sdkkitframework.framework.b.b().a(new StateDetectListener(dispatcher));
                } else {
                    ActionListener actionListener = dispatcher.listener;
                    if (actionListener != null) {
                        ((OcrFragmentHolder) actionListener).fragment.sendImage(bestFrame);
                    } else {
                        LogUtil.Logger.instance.info("YouTuSdkHolder", "can not send image as listener is null!");
                    }
                }
            }
        }
        if (params.containsKey("process_action") && Objects.equals(params.get("process_action"), "failed")) {
            // The failed action requires an Integer under error_code; a missing value fails the
            // unboxing with an exception.
            int errorCode = ((Integer) params.get("error_code")).intValue();
            String message = (String) params.get("message");
            LogUtil.Logger.instance.info("YouTuSdkHolder", "youtu inner error code: " + errorCode + " message:" + message);
            ImageUtils.reportEvent("do_ocr_youtu_error", "code : " + errorCode + " message: " + message, "");
            ActionListener actionListener = presenter.listener;
            if (actionListener != null) {
                OcrFragment ocrFragment = ((OcrFragmentHolder) actionListener).fragment;
                // Release runs before notifyError, so the fragment is already torn down when the
                // error is reported, with an empty request id.
                ocrFragment.release();
                String errorText = ocrFragment.getString(R.string.txt_inner_sdk_ocr);
                ocrFragment.notifyError("OcrSdk.InnerOcrError", errorText, "");
            }
        }
    }

}
