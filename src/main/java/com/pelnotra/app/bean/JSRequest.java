/*
 * Holds a request as four public string fields with no behaviour.
 */
package com.pelnotra.app.bean;

public class JSRequest {
    public String nativeId;
    public String method;
    public String data;
    public String callbackId;
}
