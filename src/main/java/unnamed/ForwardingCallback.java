package unnamed;

public class ForwardingCallback implements ResultCallback {
    public final ResultListener delegate;

    public ForwardingCallback(ResultListener delegate) {
        this.delegate = delegate;
    }


}
