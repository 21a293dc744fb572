package unnamed;

import com.github.mangstadt.vinnie.VObjectProperty;
import com.github.mangstadt.vinnie.io.Context;
import com.github.mangstadt.vinnie.io.SyntaxRules;
import com.github.mangstadt.vinnie.io.VObjectDataAdapter;
import com.github.mangstadt.vinnie.io.VObjectPropertyValues;
import com.github.mangstadt.vinnie.io.VObjectReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reads vCard 2.1 (LegacyVcardParser: 3.0) and hands its parts to a SyncCallback; the library's
 * reader does the lines, folding and quoted-printable. Another version stops the reading with
 * VcardVersionException, so the caller can start again with the other parser.
 */
public class VcardParser {
    protected String version = "2.1";
    private final VcardInfo info;

    public VcardParser(VcardInfo info) {
        this.info = info;
    }

    public void parse(InputStream in, String charset, final SyncCallback callback, boolean canceled)
            throws IOException, AppException {
        if (canceled) {
            return;
        }
        Charset cs = Charset.forName(charset != null ? charset
                : info != null && info.charset != null ? info.charset : "ISO-8859-1");
        VObjectReader reader = new VObjectReader(new InputStreamReader(in, cs), SyntaxRules.vcard());
        reader.setDefaultQuotedPrintableCharset(cs);
        final String[] stop = new String[1];
        callback.start();
        reader.parse(new VObjectDataAdapter() {
            @Override
            public void onComponentBegin(String name, Context context) {
                if (!context.getParentComponents().isEmpty()) {
                    stop[0] = "nested";
                    context.stop();
                } else if ("VCARD".equalsIgnoreCase(name)) {
                    callback.startEntry();
                }
            }

            @Override
            public void onComponentEnd(String name, Context context) {
                if ("VCARD".equalsIgnoreCase(name)) {
                    callback.endEntry();
                }
            }

            @Override
            public void onVersion(String value, Context context) {
                if (!version.equals(value)) {
                    stop[0] = value;
                    context.stop();
                }
            }

            @Override
            public void onProperty(VObjectProperty property, Context context) {
                callback.startProperty();
                if (property.getGroup() != null) {
                    callback.propertyGroup(property.getGroup());
                }
                callback.propertyName(property.getName());
                for (Map.Entry<String, List<String>> parameter : property.getParameters()) {
                    for (String value : parameter.getValue()) {
                        callback.propertyParamType(parameter.getKey() == null ? "TYPE" : parameter.getKey());
                        callback.propertyParamValue(value);
                    }
                }
                String value = property.getValue();
                callback.propertyValues("N".equalsIgnoreCase(property.getName())
                        ? VObjectPropertyValues.parseSemiStructured(value)
                        : Collections.singletonList(VObjectPropertyValues.unescape(value)));
                callback.endProperty();
            }
        });
        if ("nested".equals(stop[0])) {
            throw new VcardAbortException("vCard inside a vCard");
        }
        if (stop[0] != null) {
            throw new VcardVersionException("vCard version " + stop[0]);
        }
        callback.end();
    }
}
