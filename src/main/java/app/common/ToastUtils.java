package app.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.ocr.AppContext;

public class ToastUtils {

    public static void showShortToast(String str) {
        Toast.makeText(AppContext.getContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * If the first attempt throws, for example on a thread without a Looper, the toast is posted to
     * the main looper instead.
     */
    public static void showLongToast(String str) {
        try {
            Toast.makeText(AppContext.getContext(), str, Toast.LENGTH_LONG).show();
        }catch (Exception r) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(AppContext.getContext(), str, Toast.LENGTH_LONG).show());
        }

    }

}
