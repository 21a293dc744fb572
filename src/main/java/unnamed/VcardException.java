package unnamed;

/** A vCard the parser can't read. */
public class VcardException extends AppException {
    public VcardException(String message) {
        super(message);
    }
}
