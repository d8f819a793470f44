package com.baidu.ocr.sdk.model;

/**
 * Stand-in for Baidu OCR's IDCardResult (library not served here): the result type of an ID card
 * recognition. The app reads only its string form; the stand-in OCR never produces one, as it
 * never holds an access token.
 */
public class IDCardResult {
}
