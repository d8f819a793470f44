/*
 * Static helpers that draw an activity under a transparent status bar, pad its toolbar to match,
 * and save bitmaps as JPEG files in the app's external Pictures folder. initStatusBar replaces the
 * decor view's visibility flags, so it must run before setupStatusBar, which ORs its flag into the
 * ones already set.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 状态栏与图片文件的通用方法
 */
public class AppUtils {

    /**
     * 透明沉浸式状态栏：内容延伸到状态栏下方
     */
    public static void initStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The status bar colour set below only takes effect while the window draws the system bar
        // backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 状态栏文字、图标改为深色
     */
    public static void setupStatusBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 标题栏顶部留出状态栏的高度
     */
    public static void fitToolbar(Activity activity, View toolbar) {
        int statusBarHeight = 0;
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A missing resource gives 0, which leaves the height at 0 and the toolbar unchanged.
        if (resId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
        }
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // Only a fixed pixel height grows: for example, 150 plus a 63 status bar gives 213.
        // wrap_content and match_parent are negative, so they are skipped.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            toolbar.setLayoutParams(params);
        }
        // The padding adds up on each call, so calling this twice for one toolbar shifts it down
        // twice.
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBarHeight,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
    }

    /**
     * 应用外部存储 Pictures 目录下以 name 命名的图片文件
     */
    public static File getImageFile(Context context, String name) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name + ".jpg");
    }

    /**
     * 将图片以 JPEG 格式保存到文件
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            // A write failure is only printed; the caller gets no signal and the file may be left
            // partial.
            e.printStackTrace();
        }
    }
}
