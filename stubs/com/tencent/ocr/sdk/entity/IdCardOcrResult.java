// Stand-in for com.tencent.ocr.sdk.entity.IdCardOcrResult (Tencent Cloud OCR SDK, not served):
// the front side gives name and id number, the back side the validity period
// ("2016.01.01-2036.01.01" or "...-长期"). A field that was not read is null.
package com.tencent.ocr.sdk.entity;

public class IdCardOcrResult {

    private final String name;
    private final String idNum;
    private final String validDate;

    public IdCardOcrResult(String name, String idNum, String validDate) {
        this.name = name;
        this.idNum = idNum;
        this.validDate = validDate;
    }

    public String getName() {
        return name;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getValidDate() {
        return validDate;
    }
}
