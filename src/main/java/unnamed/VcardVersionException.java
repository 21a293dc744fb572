package unnamed;

/** A vCard of another version than the parser reads; the caller retries with the other parser. */
public class VcardVersionException extends VcardException {
    public VcardVersionException(String message) {
        super(message);
    }
}
