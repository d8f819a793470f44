/*
 * Unchecked exception that carries only a message, with no cause.
 */
package app.network;

public class ServiceException extends RuntimeException {
    public ServiceException(String message) {
        super(message);
    }
}
