/* Stand-in for speed.util, which no registry serves. */
package speed.util;

public class ServiceException extends Exception {
    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
