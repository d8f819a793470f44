/*
 * Runs camera commands on the looper given at construction, one message at a time in send order.
 * Each `what` code selects an operation: codes 1 and 3 to 7 delegate to `CameraController`, and
 * code 2 closes the camera inline through the controller's holder. Unknown codes are ignored.
 */
package camera.handler;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import base.core.android.app.util.AppUtils;

public class CameraHandler extends Handler {

    public final CameraController controller;

    public CameraHandler(CameraController controller, Looper myLooper) {
        super(myLooper);
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
            case 1:
                this.controller.openCamera();
                break;
            // The close order is: cancel autofocus, stop the preview, clear both preview
            // callbacks, then release. A released camera cannot be used again.
            case 2: {
                CameraHolder holder = this.controller.cameraHolder;
                if (holder != null) {
                    AppUtils.log(true, "CameraHolderImp", "do close Camera", holder.logEnabled);
                    Camera camera = holder.cameraSession.camera;
                    if (camera == null) {
                        AppUtils.log(false, "CameraHolderImp", "do close camera is null!", holder.logEnabled);
                        // With no open camera, nothing is stopped or cleared and no listener is
                        // called.
                        break;
                    }
                    try {
                        camera.cancelAutoFocus();
                        camera.stopPreview();
                        camera.setOneShotPreviewCallback(null);
                        camera.setPreviewCallback(null);
                        camera.release();
                        AppUtils.log(true, "CameraHolderImp", "close camera success\uff01", holder.logEnabled);
                        if (holder.listener != null) {
                            // The listener is told only when every close step succeeded; a failure
                            // goes to `notifyError` with code 2 instead.
                            holder.listener.onCameraClosed();
                        }
                    } catch (Exception e) {
                        String error = "some error happen in close e: " + e.getMessage();
                        AppUtils.log(false, "CameraHolderImp", error, holder.logEnabled);
                        holder.notifyError(2, error);
                    } finally {
                        // Runs whether release succeeded or threw, so the session never keeps a
                        // stale camera reference.
                        holder.cameraSession.clear();
                    }
                }
                break;
            }
            case 3:
                this.controller.startPreview();
                break;
            case 4:
                // An `arg1` of 1 passes `true` to `switchFlash`; any other value passes `false`.
                this.controller.switchFlash(msg.arg1 == 1);
                break;
            case 5:
                this.controller.stopPreview();
                break;
            case 6:
                this.controller.autoFocus();
                break;
            case 7:
                this.controller.takePicture();
                break;
        }
    }
}
