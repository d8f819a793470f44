/*
 * Bridges the surface lifecycle to the fragment's camera controller. On creation it stores the
 * holder on the fragment, then either starts the preview when the controller reports the camera
 * opened or posts a message to the controller's handler so the camera is opened there. On
 * destruction it unregisters this callback and closes the camera. Creation does nothing more once
 * the fragment marks its camera closed or when the fragment has no controller.
 */
package com.tencent.ocr.sdk.holder;

import android.os.Message;
import android.view.SurfaceHolder;

import com.tencent.ocr.sdk.fragment.OcrFragment;
import com.tencent.ocr.sdk.utils.LogUtil;

import ext.base.core.common.util.ImageUtils;
import camera.handler.CameraController;

/**
 * Class CameraSurfaceCallback
 **/
public class CameraSurfaceCallback implements SurfaceHolder.Callback {
    public static final String tag = CameraSurfaceCallback.class.getSimpleName();
    public OcrFragment fragment;
    public SurfaceHolder surfaceHolder;

    public CameraSurfaceCallback(OcrFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        LogUtil.Logger.instance.debug(tag, "surfaceChanged");
        this.surfaceHolder.getSurface();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The holder is stored on the fragment even when the camera is already closed, since this
        // assignment comes before the closed check.
        fragment.surfaceHolder = surfaceHolder;
        LogUtil.Logger.instance.info("BaseFragment", "startPreview !");
        if (fragment.cameraClosed) {
            LogUtil.Logger.instance.info("BaseFragment", "close camera already!");
        } else {
            CameraController cameraController = fragment.cameraController;
            if (cameraController != null) {
                if (cameraController.state.opened) {
                    cameraController.startPreview();
                } else if (cameraController.handler == null) {
                    // Without a handler no open request can be posted, so the failure is reported
                    // through the controller's callback instead.
                    ImageUtils.reportError(false, "CameraHolder", "open camera handler == null", cameraController.callback);
                } else {
                    // ask the camera thread to open the camera
                    Message message = cameraController.handler.obtainMessage();
                    message.what = 1;
                    cameraController.handler.sendMessage(message);
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        LogUtil.Logger.instance.debug(tag, "surfaceDestroyed");
        // Unregistering first means a later recreation of the surface no longer reaches this
        // instance; a new callback must be added for that.
        surfaceHolder.removeCallback(this);
        CameraController cameraController = fragment.cameraController;
        if (cameraController != null) {
            cameraController.closeCamera();
        } else {
            LogUtil.Logger.instance.info("BaseFragment", "can not close camera! cameraHolder is null!");
        }
    }
}
