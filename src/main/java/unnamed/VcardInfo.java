package unnamed;

/**
 * Learns what a vCard file says of itself while it is read: the first CHARSET parameter. version
 * names the sending phone's kind (1 Apple, 2 to 4 Japanese phones); no kind is told apart here, so
 * it stays 0 and the reader falls back to the file's own bytes.
 */
public class VcardInfo extends CountingCallbackAdapter {
    public String charset;
    public int version;
    private String parameter;

    @Override
    public void propertyParamType(String type) {
        parameter = type;
    }

    @Override
    public void propertyParamValue(String value) {
        if (charset == null && "CHARSET".equalsIgnoreCase(parameter)) {
            charset = value;
        }
    }
}
