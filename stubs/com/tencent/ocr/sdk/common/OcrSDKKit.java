// Stand-in for com.tencent.ocr.sdk.common.OcrSDKKit (Tencent Cloud OCR SDK, not served). The card
// photo is taken by the system camera (OcrCaptureActivity) and read locally with Tesseract
// (CardTextReader) instead of the cloud. Results go to the listener on the main thread: the card
// entity and the photo as base64, or an error code ("OcrSdk.UserCancelOcr" when the user backs out).
package com.tencent.ocr.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.tencent.ocr.sdk.activity.OcrCaptureActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OcrSDKKit {

    static final String USER_CANCEL = "OcrSdk.UserCancelOcr";
    static final String CAMERA_ERROR = "OcrSdk.CameraError";
    static final String RECOGNIZE_ERROR = "OcrSdk.RecognizeError";
    static final String NO_CARD = "OcrSdk.NoCardDetected";
    private static final long RECOGNIZE_TIMEOUT_MS = 30000;

    private static final OcrSDKKit INSTANCE = new OcrSDKKit();

    private final Map<String, Request<?>> requests = new ConcurrentHashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ocr-recognize");
        thread.setDaemon(true);
        return thread;
    });
    private Context context;
    private OcrSDKConfig config;

    public static OcrSDKKit getInstance() {
        return INSTANCE;
    }

    public void initWithConfig(Context context, OcrSDKConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    /**
     * Opens the capture screen for one card; ocrType null takes the type of the init config.
     * configUi may be null (default look).
     */
    public <T> void startProcessOcrResultEntity(Activity activity, OcrType ocrType, CustomConfigUi configUi,
                                                Class<T> resultClass, ISdkOcrEntityResultListener<T> listener) {
        if (ocrType == null && config != null) {
            ocrType = config.ocrType;
        }
        String requestId = UUID.randomUUID().toString();
        requests.put(requestId, new Request<>(ocrType, resultClass, listener));
        Intent intent = new Intent(activity, OcrCaptureActivity.class);
        intent.putExtra(OcrCaptureActivity.EXTRA_REQUEST_ID, requestId);
        if (configUi != null) {
            intent.putExtra(OcrCaptureActivity.EXTRA_LANDSCAPE, configUi.landscape);
            if (configUi.showTitleBar) {
                intent.putExtra(OcrCaptureActivity.EXTRA_TITLE, configUi.titleBarText);
            }
        }
        activity.startActivity(intent);
    }

    /** Called by OcrCaptureActivity with the photo it took: reads it in the background. */
    public void onPhotoTaken(String requestId, File photo) {
        Request<?> request = requests.remove(requestId);
        if (request == null) {
            return;
        }
        worker.execute(() -> recognize(request, requestId, photo));
    }

    /** Called by OcrCaptureActivity when no photo was taken. */
    public void onCaptureFailed(String requestId, boolean cancelled, String message) {
        Request<?> request = requests.remove(requestId);
        if (request != null) {
            fail(request, cancelled ? USER_CANCEL : CAMERA_ERROR, message, requestId);
        }
    }

    private void recognize(Request<?> request, String requestId, File photo) {
        try {
            List<String> lines = CardTextReader.normalize(CardTextReader.recognize(photo, RECOGNIZE_TIMEOUT_MS));
            Object entity = request.type == null ? null : CardTextReader.parse(request.type, lines);
            if (entity == null) {
                fail(request, NO_CARD, "未识别到" + request.type + "信息", requestId);
            } else if (!request.resultClass.isInstance(entity)) {
                fail(request, RECOGNIZE_ERROR, request.type + " 的结果不是 " + request.resultClass.getName(), requestId);
            } else {
                String image = Base64.encodeToString(readAll(photo), Base64.NO_WRAP);
                new Handler(Looper.getMainLooper()).post(() -> request.succeed(entity, image));
            }
        } catch (IOException e) {
            fail(request, RECOGNIZE_ERROR, "识别失败: " + e.getMessage(), requestId);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            fail(request, RECOGNIZE_ERROR, "识别被中断", requestId);
        } finally {
            photo.delete();
        }
    }

    private void fail(Request<?> request, String code, String message, String requestId) {
        new Handler(Looper.getMainLooper()).post(() -> request.listener.onProcessFailed(code, message, requestId));
    }

    private static byte[] readAll(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    private static final class Request<T> {
        final OcrType type;
        final Class<T> resultClass;
        final ISdkOcrEntityResultListener<T> listener;

        Request(OcrType type, Class<T> resultClass, ISdkOcrEntityResultListener<T> listener) {
            this.type = type;
            this.resultClass = resultClass;
            this.listener = listener;
        }

        void succeed(Object entity, String image) {
            listener.onProcessSucceed(resultClass.cast(entity), image);
        }
    }
}
