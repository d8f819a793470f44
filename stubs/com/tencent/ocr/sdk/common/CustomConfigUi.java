// Stand-in for com.tencent.ocr.sdk.common.CustomConfigUi (Tencent Cloud OCR SDK, not served): the
// look of the capture screen. The stand-in's capture screen is the system camera, so it applies
// only the title and the orientation; the other settings are kept.
package com.tencent.ocr.sdk.common;

public class CustomConfigUi {

    String titleBarText;
    boolean showTitleBar = true;
    String remindDialogText;
    int titleColor;
    int cardFrameColor;
    int remindConfirmColor;
    int successRemindTextColor;
    int lightOnResId;
    int lightOffResId;
    int takePicturesResId;
    int imageSelectResId;
    boolean landscape;

    public void setTitleBarText(String titleBarText) {
        this.titleBarText = titleBarText;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public void setRemindDialogText(String remindDialogText) {
        this.remindDialogText = remindDialogText;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setCardFrameColor(int cardFrameColor) {
        this.cardFrameColor = cardFrameColor;
    }

    public void setRemindConfirmColor(int remindConfirmColor) {
        this.remindConfirmColor = remindConfirmColor;
    }

    public void setSuccessRemindTextColor(int successRemindTextColor) {
        this.successRemindTextColor = successRemindTextColor;
    }

    public void setLightImageResId(int lightOnResId, int lightOffResId) {
        this.lightOnResId = lightOnResId;
        this.lightOffResId = lightOffResId;
    }

    public void setTakePicturesResId(int takePicturesResId) {
        this.takePicturesResId = takePicturesResId;
    }

    public void setImageSelectResId(int imageSelectResId) {
        this.imageSelectResId = imageSelectResId;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }
}
