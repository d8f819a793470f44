/*
 * Holds company identity details in eleven public string fields: the same eight as CargerData plus
 * departmentName, jobNum and subCompanyName. A no-argument constructor leaves all of them null,
 * and the full constructor sets each one.
 */
package com.pelnotra.app.bean;

public class CompanyData {

    public String  businessLicenseId; //营业执照ID
    public String cardId; //身份证id
    public String cardLid;
    public String cardRid;
    public String companyName;//公司名称
    public String companyNature;//企业性质
    public String departmentName;//部门名称
    public String jobNum;//工号
    public String nickname;//姓名
    public String subCompanyName;//子公司名称
    public String businessLicenseRId;

    public CompanyData() {
    }

    /**
     * Takes eleven Strings in field order with businessLicenseRId last. Because every parameter
     * has the same type, a swapped argument compiles and lands in the wrong field. Here nickname
     * is the ninth argument, while in the CargerData constructor it is the seventh, so a call
     * cannot be copied from one class to the other by position.
     */
    public CompanyData(String businessLicenseId, String cardId, String cardLid, String cardRid, String companyName, String companyNature, String departmentName, String jobNum, String nickname, String subCompanyName,String businessLicenseRId) {
        this.businessLicenseId = businessLicenseId;
        this.cardId = cardId;
        this.cardLid = cardLid;
        this.cardRid = cardRid;
        this.companyName = companyName;
        this.companyNature = companyNature;
        this.departmentName = departmentName;
        this.jobNum = jobNum;
        this.nickname = nickname;
        this.subCompanyName = subCompanyName;
        this.businessLicenseRId = businessLicenseRId;
    }

    /**
     * Accessors read and write the fields directly. Since the fields are also public, values can
     * change without passing through these methods, and nothing is checked or copied.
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

    public String getDepartmentName() {
        return departmentName;
    }

    public String getJobNum() {
        return jobNum;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSubCompanyName() {
        return subCompanyName;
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

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setJobNum(String jobNum) {
        this.jobNum = jobNum;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSubCompanyName(String subCompanyName) {
        this.subCompanyName = subCompanyName;
    }
}
