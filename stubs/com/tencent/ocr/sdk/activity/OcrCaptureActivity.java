// Stand-in for the Tencent Cloud OCR SDK's capture screen (not served): the camera is a device, so
// the photo is taken by the system camera (ACTION_IMAGE_CAPTURE) into a file under
// getExternalFilesDir("Pictures"), shared through the app's "<package>.fileprovider". The result
// goes back to OcrSDKKit, which reads the card.
package com.tencent.ocr.sdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.tencent.ocr.sdk.common.OcrSDKKit;

import java.io.File;

public class OcrCaptureActivity extends Activity {

    public static final String EXTRA_REQUEST_ID = "ocrRequestId";
    public static final String EXTRA_LANDSCAPE = "ocrLandscape";
    public static final String EXTRA_TITLE = "ocrTitle";
    private static final String STATE_PHOTO = "ocrPhoto";
    private static final int REQUEST_CAPTURE = 1;

    private String requestId;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
        if (intent.getBooleanExtra(EXTRA_LANDSCAPE, false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (intent.getStringExtra(EXTRA_TITLE) != null) {
            setTitle(intent.getStringExtra(EXTRA_TITLE));
        }
        if (savedInstanceState != null) {
            // recreated while the camera was open: its result still comes here
            photo = new File(savedInstanceState.getString(STATE_PHOTO));
            return;
        }
        photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ocr_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            // A device with no camera app ends the request here at once. The SDK's own capture
            // screen runs the camera itself, so it needs no such app.
            OcrSDKKit.getInstance().onCaptureFailed(requestId, false, "没有可用的相机");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO, photo.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode == RESULT_OK && photo.length() > 0) {
            OcrSDKKit.getInstance().onPhotoTaken(requestId, photo);
        } else if (resultCode == RESULT_OK) {
            OcrSDKKit.getInstance().onCaptureFailed(requestId, false, "相机未保存照片");
        } else {
            photo.delete();
            OcrSDKKit.getInstance().onCaptureFailed(requestId, true, "用户取消识别");
        }
        finish();
    }
}
