/*
 * Holds the signed-in user's profile fields behind getters and setters. Two fields fall back to
 * PrefsStore: getAuthorization reads the cached header value while its field is empty, and
 * getUserType reads the stored type while its field is 0. setUserType writes to PrefsStore before
 * setting the field, so any later instance reads the same type back. The other accessors only read
 * or write their fields.
 */
package com.pelnotra.app.bean;

import android.text.TextUtils;

import app.upload.AppConstants;
import app.common.PrefsStore;

public class UserInfo {

    public int id = 0;
    public String userId = null;
    public String nickname = null;
    public int userType = 0;
    public int auth = 0;
    public String phone = null;
    public String rePhone = null;
    public String cardRid = null;
    public String cardLid = null;
    public String cardId = null;
    public String cardName = null;
    public String authorization = null;
    /**
     * Defaults to -1, unlike the other int fields, which start at 0.
     */
    public int isSetPassword = -1;

    public UserInfo() {
        super();
    }

    public int getAuth() {
        return auth;
    }

    public String getAuthorization() {
        // The PrefsStore lookup runs only while the field is null or empty. A non-empty stored
        // value is kept in the field, so later calls skip the lookup.
        if (TextUtils.isEmpty(this.authorization)) {
            String cacheKey = AppConstants.AUTHORIZATION_HEADER;
            String value = (String) PrefsStore.getInstance().get(cacheKey, "");
            // An empty stored value is not copied, so a null field stays null rather than becoming
            // an empty string.
            if (!TextUtils.isEmpty(value)) {
                this.authorization = value;
            }
        }
        return authorization;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardLid() {
        return cardLid;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardRid() {
        return cardRid;
    }

    public int getId() {
        return id;
    }

    public int getIsSetPassword() {
        return isSetPassword;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getRePhone() {
        return rePhone;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        // 0 counts as unset, so the stored type (default 0) is read and assigned. If the stored
        // type is also 0, the field stays 0 and the lookup runs again on the next call.
        if (this.userType == 0) {
            String key = AppConstants.USER_TYPE_KEY;
            // Casting the returned Object to int unboxes an Integer; any other stored type throws
            // ClassCastException.
            int type = (int) PrefsStore.getInstance().get(key, 0);
            this.userType = type;
        }
        return this.userType;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardLid(String cardLid) {
        this.cardLid = cardLid;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardRid(String cardRid) {
        this.cardRid = cardRid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsSetPassword(int isSetPassword) {
        this.isSetPassword = isSetPassword;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRePhone(String rePhone) {
        this.rePhone = rePhone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(int type) {
        // Persisting first means getUserType on any later UserInfo finds this type once its own
        // field is 0.
        PrefsStore.getInstance().put(AppConstants.USER_TYPE_KEY, type);
        this.userType = type;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", userType=" + userType +
                ", auth=" + auth +
                ", phone='" + phone + '\'' +
                ", rePhone='" + rePhone + '\'' +
                ", cardRid='" + cardRid + '\'' +
                ", cardLid='" + cardLid + '\'' +
                ", cardId='" + cardId + '\'' +
                ", cardName='" + cardName + '\'' +
                ", authorization='" + authorization + '\'' +
                ", isSetPassword=" + isSetPassword +
                '}';
    }
}
