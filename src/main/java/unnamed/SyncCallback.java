package unnamed;

import java.util.List;

/** Receives a vCard file's parts in reading order, as VcardParser hands them on. */
public interface SyncCallback {
    /** The file begins. */
    void start();

    /** The file ends. */
    void end();

    /** An entry (BEGIN:VCARD) begins. */
    void startEntry();

    /** An entry ends. */
    void endEntry();

    /** A property begins. */
    void startProperty();

    /** A property ends. */
    void endProperty();

    /** The property's group. */
    void propertyGroup(String group);

    /** The property's name. */
    void propertyName(String name);

    /** A parameter's name (TYPE for a bare 2.1 parameter); its value follows. */
    void propertyParamType(String type);

    /** A parameter's value. */
    void propertyParamValue(String value);

    /** The property's values. */
    void propertyValues(List<String> values);
}
