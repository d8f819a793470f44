/*
 * Event object carrying a nickname and a float auth value, both set by the constructor.
 * getNikeName and getmNikeName, with their matching setters, all read or write the one mNikeName
 * field.
 */
package com.pelnotra.app.bean;

public class LoginEvent {

    public String mNikeName = null;
    public float mAuth = 0;
    public LoginEvent(String NikeName ,float Auth)
    {
        mNikeName = NikeName;
        mAuth = Auth;
    }

    public String getNikeName() {
        return mNikeName;
    }

    public void setNikeName(String nikeName) {
        mNikeName = nikeName;
    }

    public float getmAuth() {
        return mAuth;
    }

    public void setmAuth(float mAuth) {
        this.mAuth = mAuth;
    }

    public String getmNikeName() {
        return mNikeName;
    }

    public void setmNikeName(String mNikeName) {
        this.mNikeName = mNikeName;
    }
}
