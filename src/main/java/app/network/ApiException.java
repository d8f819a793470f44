/*
 * Unchecked exception built from a result code and a message text.
 */
package app.network;

public class ApiException extends RuntimeException {
    public ApiException(int resultCode,String message) {
        super(message);
    }
}
