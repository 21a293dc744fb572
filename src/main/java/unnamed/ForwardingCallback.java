package unnamed;

public class ForwardingCallback implements ResultCallback {
    public final ResultListener delegate;

    public ForwardingCallback(ResultListener delegate) {
        this.delegate = delegate;
    }

    /** The e-mail that the dialog took. */
    @Override
    public void onResult(String text) {
        delegate.saveSettings(delegate.context, "", text);
    }

}
