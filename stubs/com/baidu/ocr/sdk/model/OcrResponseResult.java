package com.baidu.ocr.sdk.model;

/**
 * Stand-in for Baidu OCR's OcrResponseResult (library not served here): the raw JSON answer of a
 * general recognition. The stand-in OCR never produces one, as it never holds an access token.
 */
public class OcrResponseResult {

    private String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }
}
