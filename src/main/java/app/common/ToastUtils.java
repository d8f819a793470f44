package app.common;

import android.os.Looper;
import android.widget.Toast;

import app.ocr.AppContext;

public class ToastUtils {

    public static void showShortToast(String str) {
        Toast.makeText(AppContext.getContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * If the first attempt throws, for example on a thread without a Looper, it prepares one and
     * retries. Looper.loop() then blocks this thread until the looper quits.
     */
    public static void showLongToast(String str) {
        try {
            Toast.makeText(AppContext.getContext(), str, Toast.LENGTH_LONG).show();
        }catch (Exception r) {
            Looper.prepare();
            Toast.makeText(AppContext.getContext(), str, Toast.LENGTH_LONG).show();
            Looper.loop();
        }

    }

}
