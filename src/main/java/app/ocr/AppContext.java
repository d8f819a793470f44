package app.ocr;

import android.content.Context;

import com.pelnotra.app.BaseApplication;

/**
 * Application context for code that has no Activity at hand.
 */
public class AppContext {

    public static Context getContext() {
        if (BaseApplication.instance != null) {
            return BaseApplication.instance;
        }
        return OcrClient.getInstance().getContext();
    }
}
