/*
 * Holds an account's code, phone, user type and verification symbol in public fields with plain
 * getters and setters.
 */
package com.pelnotra.app.bean;

public class Account {
    /**
     * Sets all four fields as given; nothing is checked, so nulls are stored.
     */
    public Account(String code, String phone, int userType, String verificationSymbol) {
        this.code = code;
        this.phone = phone;
        this.userType = userType;
        this.verificationSymbol = verificationSymbol;
    }

    public String code;


    public String phone; //手机号

    /**
     * An int with no range enforced here; callers give it its meaning.
     */
    public int userType;

    public String verificationSymbol;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerificationSymbol() {
        return verificationSymbol;
    }

    public void setVerificationSymbol(String verificationSymbol) {
        this.verificationSymbol = verificationSymbol;
    }

}
