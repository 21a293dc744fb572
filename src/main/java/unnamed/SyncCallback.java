package unnamed;

import java.util.List;

/** Receives a vCard file's parts in reading order, as VcardParser hands them on. */
public interface SyncCallback {
    /** The file begins. */
    void start();

    /** The file ends. */
    void onFinish();

    /** An entry (BEGIN:VCARD) begins. */
    void onRetry();

    /** An entry ends. */
    void increment();

    /** A property begins. */
    void onCancel();

    /** A property ends. */
    void onComplete();

    /** The property's group. */
    void onError(String group);

    /** The property's name. */
    void onMessage(String name);

    /** A parameter's name (TYPE for a bare 2.1 parameter); its value follows. */
    void onProgress(String type);

    /** A parameter's value. */
    void onWarning(String value);

    /** The property's values. */
    void onResults(List<String> values);
}
