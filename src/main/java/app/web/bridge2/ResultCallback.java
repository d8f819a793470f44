/*
 * Single-method callback through which a string result is passed back.
 */
package app.web.bridge2;

public interface ResultCallback {
    void handleResult(String result);
}
