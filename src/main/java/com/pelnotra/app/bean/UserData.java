/*
 * Keeps one process-wide set of user fields, reached through getInstance and read or written by
 * plain getters and setters; clear puts every field back to its starting value.
 */
package com.pelnotra.app.bean;

public class UserData {

    /**
     * The holder class is initialised on first use, so the JVM builds the single UserData lazily
     * and only once.
     */
    public static class AuthDataInstance{
        public static final UserData instance=new UserData();
    }

    /**
     * Only Authorization starts as null, while the other strings start empty, so a null check
     * tells unset from set.
     */
    public String Authorization = null;
    public int UserType=0;
    public String UserPhone="";
    public String UserName="";
    public String UserIdCard="";
    public String UserDescription="";
    public String UserId = "";


    public static UserData getInstance(){
        return AuthDataInstance.instance;
    };

    /**
     * Restores exactly the initial values, including null for Authorization. The shared object is
     * reset in place, not replaced.
     */
    public void clear(){
        Authorization=null;
        UserType=0;
        UserPhone="";
        UserName="";
        UserIdCard="";
        UserDescription="";
        UserId="";
    }

    public String getAuthorization() {
        return Authorization;
    }

    public String getUserDescription() {
        return UserDescription;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUserIdCard() {
        return UserIdCard;
    }

    public String getUserName() {
        return UserName;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public int getUserType() {
        return UserType;
    }

    public void setAuthorization(String authorization) {
        Authorization = authorization;
    }

    public void setUserDescription(String userDescription) {
        UserDescription = userDescription;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserIdCard(String userIdCard) {
        UserIdCard = userIdCard;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }
}
