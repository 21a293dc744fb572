package unnamed;

/** Hears the text that InputDialog took. */
public interface ResultCallback {
    void onResult(String text);
}
