package javax.microedition.io.file;

/**
 * Thrown when a method is called on a file connection that has been closed.
 */
public class ConnectionClosedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ConnectionClosedException() {
        super();
    }
}
