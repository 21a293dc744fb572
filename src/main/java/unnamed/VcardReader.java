package unnamed;

import android.accounts.Account;
import android.content.Context;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the contacts of a vCard from its parts and hands each finished one to its handlers. With
 * no input charset the file was read as ISO-8859-1, byte for byte, and each value is turned into
 * the target charset (UTF-8 when none is given). strict, vcardType and account are the caller's
 * choices that this plain reading needs not.
 */
public class VcardReader implements SyncCallback {
    public final List<UriCollector> handlers = new ArrayList<>();
    public VcardCodec current;
    public VcardCodec.Decoder decoder = new VcardCodec.Decoder();
    private final Charset target;
    private String parameter;

    public VcardReader(Context context, String inputCharset, String targetCharset, boolean strict,
                       int vcardType, Account account) {
        target = inputCharset != null ? null
                : targetCharset != null ? Charset.forName(targetCharset) : StandardCharsets.UTF_8;
    }

    @Override
    public void start() {
    }

    @Override
    public void end() {
    }

    @Override
    public void startEntry() {
        current = new VcardCodec();
    }

    @Override
    public void endEntry() {
        if (current != null) {
            for (UriCollector handler : handlers) {
                handler.onEntryCreated(current);
            }
        }
        current = null;
    }

    @Override
    public void startProperty() {
        decoder.clear();
    }

    @Override
    public void endProperty() {
        if (current != null) {
            current.add(decoder);
        }
    }

    @Override
    public void propertyGroup(String group) {
    }

    @Override
    public void propertyName(String name) {
        decoder.name = name;
    }

    @Override
    public void propertyParamType(String type) {
        parameter = type;
    }

    @Override
    public void propertyParamValue(String value) {
        if ("TYPE".equalsIgnoreCase(parameter)) {
            decoder.types.add(value.toUpperCase());
        }
    }

    @Override
    public void propertyValues(List<String> values) {
        for (String value : values) {
            decoder.values.add(target == null ? value
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), target));
        }
    }
}
