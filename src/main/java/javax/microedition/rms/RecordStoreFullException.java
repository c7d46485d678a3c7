package javax.microedition.rms;

/**
 * Thrown when the storage behind a record store has no room left.
 */
public class RecordStoreFullException extends RecordStoreException {

    private static final long serialVersionUID = 1L;

    public RecordStoreFullException() {
        super();
    }

    public RecordStoreFullException(String message) {
        super(message);
    }
}
