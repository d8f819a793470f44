// Stand-in for com.tencent.ocr.sdk.common.OcrModeType (Tencent Cloud OCR SDK, not served). The
// stand-in always takes the photo through the system camera, so the mode is only kept in the config.
package com.tencent.ocr.sdk.common;

public enum OcrModeType {
    OCR_DETECT_AUTO_MANUAL
}
