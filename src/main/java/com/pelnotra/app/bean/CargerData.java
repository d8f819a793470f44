/*
 * Holds identity and company details in eight public string fields. A no-argument constructor
 * leaves every field null for later setters or field writes, and a full constructor sets all eight
 * at once.
 */
package com.pelnotra.app.bean;

public class CargerData {

    public String  businessLicenseId; //营业执照ID
    public String cardId; //身份证id
    public String cardLid;
    public String cardRid;
    public String companyName;//公司名称
    public String companyNature;//企业性质
    public String nickname;//姓名
    public String businessLicenseRId;

    public CargerData() {
    }

    /**
     * Parameters follow field order with businessLicenseRId last. All eight are Strings, so two
     * swapped arguments still compile and land in the wrong fields.
     */
    public CargerData(String businessLicenseId, String cardId, String cardLid, String cardRid, String companyName, String companyNature, String nickname,String businessLicenseRId) {
        this.businessLicenseId = businessLicenseId;
        this.cardId = cardId;
        this.cardLid = cardLid;
        this.cardRid = cardRid;
        this.companyName = companyName;
        this.companyNature = companyNature;
        this.nickname = nickname;
        this.businessLicenseRId = businessLicenseRId;
    }

    /**
     * Getters and setters read and write the public fields directly, with no checks or conversion;
     * code can also bypass them through the fields.
     */
    public String getBusinessLicenseId() {
        return businessLicenseId;
    }

    public String getBusinessLicenseRId() {
        return businessLicenseRId;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardLid() {
        return cardLid;
    }

    public String getCardRid() {
        return cardRid;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyNature() {
        return companyNature;
    }

    public String getNickname() {
        return nickname;
    }

    public void setBusinessLicenseId(String businessLicenseId) {
        this.businessLicenseId = businessLicenseId;
    }

    public void setBusinessLicenseRId(String businessLicenseRId) {
        this.businessLicenseRId = businessLicenseRId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardLid(String cardLid) {
        this.cardLid = cardLid;
    }

    public void setCardRid(String cardRid) {
        this.cardRid = cardRid;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyNature(String companyNature) {
        this.companyNature = companyNature;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
