/*
 * Holds the OCR SDK page styling as a lazily built singleton. The private constructor fills one
 * CustomConfigUi with title and reminder texts, the app's pale green for title, frame, confirm
 * button and success text, custom light, shutter and album icons, and landscape mode. The JVM
 * builds it when InstanceHolder is first used, so BaseApplication.instance must already be set by
 * then.
 */
package app.common;

import com.pelnotra.app.BaseApplication;
import com.pelnotra.app.R;
import com.tencent.ocr.sdk.common.CustomConfigUi;

/**
 * 定制化页面单例
 */
public class OcrUiConfig {

    public CustomConfigUi config;
    public boolean ready = false;

    private OcrUiConfig() {
        config = new CustomConfigUi();

        // 标题栏文字
        config.setTitleBarText("测试识别信息");
        // 是否显示标题栏
        config.setShowTitleBar(false);
        // 设置识别提示对话框文字
        config.setRemindDialogText("这里是一段提示文字信息");

        // A single resource color is read once and reused for all four colored elements below.
        int color = BaseApplication.instance.getResources().getColor(R.color.pale_green);
        config.setTitleColor(color);
        // 设置边框颜色
        config.setCardFrameColor(color);
        // 设置提示框确认按钮颜色
        config.setRemindConfirmColor(color);

        // 设置成功提示框文字颜色
        config.setSuccessRemindTextColor(color);

        // 设置闪光灯切换图片
        config.setLightImageResId(R.drawable.config_ocr_light_on, R.drawable.config_ocr_light_off);
        // 设置自定义拍摄按钮图片
        config.setTakePicturesResId(R.drawable.config_ocr_take_pictures);
        // 设置自定义从相册获取按钮图片
        config.setImageSelectResId(R.drawable.config_ocr_photo_album);

        // 设置是否横屏
        config.setLandscape(true);
    }

    public CustomConfigUi createConfig() {
        // While ready is false this returns null. Once ready is true it returns a new object with
        // only landscape set, separate from the config field.
        if (!ready) return null;
        CustomConfigUi configUi = new CustomConfigUi();

        // 设置是否横屏
        configUi.setLandscape(true);

        return configUi;
    }

    public static final class InstanceHolder {
        public static final OcrUiConfig instance = new OcrUiConfig();
    }
}
