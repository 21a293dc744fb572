package unnamed;

import java.util.List;

/** Hands each part to every callback of the list, in order. */
public class CallbackChain implements SyncCallback {
    public final List<SyncCallback> callbacks;

    public CallbackChain(List<SyncCallback> callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void start() {
        for (SyncCallback c : callbacks) c.start();
    }

    @Override
    public void onFinish() {
        for (SyncCallback c : callbacks) c.onFinish();
    }

    @Override
    public void onRetry() {
        for (SyncCallback c : callbacks) c.onRetry();
    }

    @Override
    public void increment() {
        for (SyncCallback c : callbacks) c.increment();
    }

    @Override
    public void onCancel() {
        for (SyncCallback c : callbacks) c.onCancel();
    }

    @Override
    public void onComplete() {
        for (SyncCallback c : callbacks) c.onComplete();
    }

    @Override
    public void onError(String group) {
        for (SyncCallback c : callbacks) c.onError(group);
    }

    @Override
    public void onMessage(String name) {
        for (SyncCallback c : callbacks) c.onMessage(name);
    }

    @Override
    public void onProgress(String type) {
        for (SyncCallback c : callbacks) c.onProgress(type);
    }

    @Override
    public void onWarning(String value) {
        for (SyncCallback c : callbacks) c.onWarning(value);
    }

    @Override
    public void onResults(List<String> values) {
        for (SyncCallback c : callbacks) c.onResults(values);
    }
}
