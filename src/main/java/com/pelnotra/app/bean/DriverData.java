/*
 * Holds identity, licence and truck details in sixteen public string fields and one float,
 * cargoLength. A no-argument constructor leaves the strings null and cargoLength 0. The full
 * constructor sets all seventeen fields, but its parameter order differs from the order the fields
 * are declared in.
 */
package com.pelnotra.app.bean;

public class DriverData {

    public String allowType;//通行证类型
    public String cardId; //身份证id
    public String cardLid;
    public String cardRid;
    public String drivingLicenseLid;
    public String drivingLicenseRid;
    /**
     * Because of this field name, its accessors are getGetLicenseDate and setGetLicenseDate.
     */
    public String getLicenseDate;//领证日期
    public String licensePlateNumber;//车牌号
    public String licenseRid;
    public String nickname;
    public String termOfValidity;//有效期
    public String transportNature;//运营性质
    public String truckColor;//车身颜色
    public String truckOwner;//车主
    public String truckRegisterDate;//车辆注册日期
    public String truckType;//车辆类型
    /**
     * Stored as a float, but the full constructor takes an int, so a length such as 4.2 can be set
     * only through setCargoLength or the public field.
     */
    public float cargoLength;//货车长度


    public DriverData() {
    }

    /**
     * Parameters run cardId, cardLid, cardRid, nickname, then the licence and truck strings, with
     * allowType, cargoLength and termOfValidity last after truckType. Sixteen of them are Strings,
     * so swapped arguments still compile, and callers must follow this order exactly.
     */
    public DriverData(String cardId, String cardLid, String cardRid, String nickname, String drivingLicenseLid, String drivingLicenseRid, String getLicenseDate, String licensePlateNumber, String licenseRid, String transportNature, String truckColor, String truckOwner, String truckRegisterDate, String truckType,String allowType,int cargoLength,String termOfValidity) {
        this.cardId = cardId;
        this.cardLid = cardLid;
        this.cardRid = cardRid;
        this.nickname = nickname;
        this.drivingLicenseLid = drivingLicenseLid;
        this.drivingLicenseRid = drivingLicenseRid;
        this.getLicenseDate = getLicenseDate;
        this.licensePlateNumber = licensePlateNumber;
        this.licenseRid = licenseRid;
        this.transportNature = transportNature;
        this.truckColor = truckColor;
        this.truckOwner = truckOwner;
        this.truckRegisterDate = truckRegisterDate;
        this.truckType = truckType;
        this.allowType = allowType;
        // Widens the int to float; any value up to 16777216 converts exactly, so a constructor
        // argument of 9 is stored as 9.0.
        this.cargoLength = cargoLength;
        this.termOfValidity = termOfValidity;
    }

    /**
     * Accessors do no checks or conversion, so dates and validity stay as whatever strings were
     * given.
     */
    public String getAllowType() {
        return allowType;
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

    /**
     * Returns the float, so a length set through the constructor reads back as a whole number such
     * as 9.0.
     */
    public float getCargoLength() {
        return cargoLength;
    }

    public String getDrivingLicenseLid() {
        return drivingLicenseLid;
    }

    public String getDrivingLicenseRid() {
        return drivingLicenseRid;
    }

    public String getGetLicenseDate() {
        return getLicenseDate;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public String getLicenseRid() {
        return licenseRid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTermOfValidity() {
        return termOfValidity;
    }

    public String getTransportNature() {
        return transportNature;
    }

    public String getTruckColor() {
        return truckColor;
    }

    public String getTruckOwner() {
        return truckOwner;
    }

    public String getTruckRegisterDate() {
        return truckRegisterDate;
    }

    public String getTruckType() {
        return truckType;
    }

    public void setAllowType(String allowType) {
        this.allowType = allowType;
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

    /**
     * Besides writing the public field, this is the only way to store a fractional length.
     */
    public void setCargoLength(float cargoLength) {
        this.cargoLength = cargoLength;
    }

    public void setDrivingLicenseLid(String drivingLicenseLid) {
        this.drivingLicenseLid = drivingLicenseLid;
    }

    public void setDrivingLicenseRid(String drivingLicenseRid) {
        this.drivingLicenseRid = drivingLicenseRid;
    }

    public void setGetLicenseDate(String getLicenseDate) {
        this.getLicenseDate = getLicenseDate;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public void setLicenseRid(String licenseRid) {
        this.licenseRid = licenseRid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTermOfValidity(String termOfValidity) {
        this.termOfValidity = termOfValidity;
    }

    public void setTransportNature(String transportNature) {
        this.transportNature = transportNature;
    }

    public void setTruckColor(String truckColor) {
        this.truckColor = truckColor;
    }

    public void setTruckOwner(String truckOwner) {
        this.truckOwner = truckOwner;
    }

    public void setTruckRegisterDate(String truckRegisterDate) {
        this.truckRegisterDate = truckRegisterDate;
    }

    public void setTruckType(String truckType) {
        this.truckType = truckType;
    }
}
