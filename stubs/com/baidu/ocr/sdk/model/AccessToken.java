package com.baidu.ocr.sdk.model;

/**
 * Stand-in for Baidu OCR's AccessToken (library not served here): the token the licence server
 * grants. The stand-in OCR never grants one.
 */
public class AccessToken {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
