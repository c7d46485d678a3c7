package javax.microedition.rms;

/**
 * Thrown when a record store cannot be opened, read or written.
 */
public class RecordStoreException extends Exception {

    private static final long serialVersionUID = 1L;

    public RecordStoreException() {
        super();
    }

    public RecordStoreException(String message) {
        super(message);
    }
}
