/*
 * Callback for an upload outcome: onSuccess gets the response string, while onFailure carries no
 * detail.
 */
package app.login.callback;

public interface ProgressCallback {
    void onSuccess(String response);

    void onFailure();
}
