// Stand-in for com.tencent.ocr.sdk.entity.DriverLicenseCardResult (Tencent Cloud OCR SDK, not
// served): the licence class read from the front side ("C1", "A2D"...), null if not read.
package com.tencent.ocr.sdk.entity;

public class DriverLicenseCardResult {

    private final String classType;

    public DriverLicenseCardResult(String classType) {
        this.classType = classType;
    }

    public String getClassType() {
        return classType;
    }
}
