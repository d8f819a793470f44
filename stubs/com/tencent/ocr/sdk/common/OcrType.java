// Stand-in for com.tencent.ocr.sdk.common.OcrType (Tencent Cloud OCR SDK, not served): which card
// (and side) a recognition reads.
package com.tencent.ocr.sdk.common;

public enum OcrType {
    IDCardOCR_FRONT,
    IDCardOCR_BACK,
    BankCardOCR,
    VehicleLicenseOCR_FRONT,
    VehicleLicenseOCR_BACK,
    DriverLicenseOCR_FRONT
}
