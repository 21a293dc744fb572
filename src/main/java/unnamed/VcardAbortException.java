package unnamed;

/** A vCard whose reading was broken off (an entry left open inside another). */
public class VcardAbortException extends VcardException {
    public VcardAbortException(String message) {
        super(message);
    }
}
