/*
 * Holds the four JSRequest string fields plus origin, with no behaviour.
 */
package com.pelnotra.app.bean;

public class JSResponse {
    public String callbackId;
    public String nativeId;
    public String method;
    public String data;
    public String origin;
}
