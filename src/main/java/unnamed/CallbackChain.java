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
    public void end() {
        for (SyncCallback c : callbacks) c.end();
    }

    @Override
    public void startEntry() {
        for (SyncCallback c : callbacks) c.startEntry();
    }

    @Override
    public void endEntry() {
        for (SyncCallback c : callbacks) c.endEntry();
    }

    @Override
    public void startProperty() {
        for (SyncCallback c : callbacks) c.startProperty();
    }

    @Override
    public void endProperty() {
        for (SyncCallback c : callbacks) c.endProperty();
    }

    @Override
    public void propertyGroup(String group) {
        for (SyncCallback c : callbacks) c.propertyGroup(group);
    }

    @Override
    public void propertyName(String name) {
        for (SyncCallback c : callbacks) c.propertyName(name);
    }

    @Override
    public void propertyParamType(String type) {
        for (SyncCallback c : callbacks) c.propertyParamType(type);
    }

    @Override
    public void propertyParamValue(String value) {
        for (SyncCallback c : callbacks) c.propertyParamValue(value);
    }

    @Override
    public void propertyValues(List<String> values) {
        for (SyncCallback c : callbacks) c.propertyValues(values);
    }
}
