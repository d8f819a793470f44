/*
 * Holds a status, an isCorrect flag, a waybill ID and a check code in public fields with plain
 * accessors.
 */
package com.pelnotra.app.bean;

public class CommonData {

    /**
     * No constructor assigns fields, so status and isCorrect start at 0 and the strings at null.
     */
    public int status;
    public int isCorrect;//当前位置是否正确
    public String waybillId;//运单ID
    public String checkCode;//校验码

    public String getCheckCode() {
        return checkCode;
    }

    public int getIsCorrect() {
        return isCorrect;
    }

    public int getStatus() {
        return status;
    }

    public String getWaybillId() {
        return waybillId;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setIsCorrect(int isCorrect) {
        this.isCorrect = isCorrect;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWaybillId(String waybillId) {
        this.waybillId = waybillId;
    }
}
