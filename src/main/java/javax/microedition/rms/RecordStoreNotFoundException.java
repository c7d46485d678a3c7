package javax.microedition.rms;

/**
 * Thrown when a record store that should exist cannot be found.
 */
public class RecordStoreNotFoundException extends RecordStoreException {

    private static final long serialVersionUID = 1L;

    public RecordStoreNotFoundException() {
        super();
    }

    public RecordStoreNotFoundException(String message) {
        super(message);
    }
}
