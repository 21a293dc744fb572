package unnamed;

/** One "key:value" line of a server reply. */
public class KeyValueItem {
    public String key;
    public String value;

    public KeyValueItem(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
