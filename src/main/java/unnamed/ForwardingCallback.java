package unnamed;

public class ForwardingCallback implements ResultCallback {
    public final ResultListener delegate;
    /** Set when the dialog takes the second number rather than the e-mail. */
    public boolean phone;

    public ForwardingCallback(ResultListener delegate) {
        this.delegate = delegate;
    }

    /** The e-mail (or the second number) that the dialog took. */
    @Override
    public void onResult(String text) {
        delegate.saveSettings(delegate.context, phone ? text : "", phone ? "" : text);
    }

}
