/*
 * Holds the application context for OCR and obtains an OCR access token through the OCR SDK. setup
 * must run first and only once: it stores the context, registers an ApplicationObserver on the
 * process lifecycle, and starts the token request; a second call throws IllegalStateException.
 */
package app.ocr;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.pelnotra.app.env.ApplicationObserver;

import androidx.lifecycle.ProcessLifecycleOwner;


public class OcrClient {
    public boolean accessTokenReady;
    public Context context;

    public static OcrClient getInstance() {
        return OcrClientHolder.instance;
    }

    public OcrClient(AccessTokenListener listener) {
        this.context = null;
        this.accessTokenReady = false;
    }

    public boolean ensureAccessToken() {
        if (!this.accessTokenReady) {
            // Before setup, getContext() throws IllegalStateException here; afterwards the result
            // is the flag as read after requesting the token, which this class itself only ever
            // sets to false.
            OCR.getInstance(this.context).initAccessToken(new AccessTokenListener(this), getContext());
        }
        return this.accessTokenReady;
    }

    public Context getContext() {
        Context context = this.context;
        if (context != null) {
            return context;
        }
        throw new IllegalStateException("QVideoClient has not been setup.");
    }

    public void setup(Context newContext) {
        if (this.context == null) {
            this.context = newContext;
            // Register the application observer
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationObserver());
            OCR.getInstance(this.context).initAccessToken(new AccessTokenListener(this), getContext());
            return;
        }
        throw new IllegalStateException("PelnotraApplication can be setup only once.");
    }

    public static class OcrClientHolder {
        public static OcrClient instance = new OcrClient(null);
    }
}
