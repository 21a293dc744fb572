package unnamed;

import java.util.ArrayList;
import java.util.List;

/** One contact read from a vCard: its name, phone numbers and e-mail addresses. */
public class VcardCodec {
    public String name;
    public String familyName;
    public String givenName;
    /** {value, vCard TYPEs comma-joined}. */
    public final List<String[]> phones = new ArrayList<>();
    public final List<String[]> emails = new ArrayList<>();

    public void add(Decoder property) {
        if (property.values.isEmpty() || property.name == null) {
            return;
        }
        String value = property.values.get(0);
        String type = String.join(",", property.types);
        switch (property.name.toUpperCase()) {
            case "FN":
                name = value;
                break;
            case "N":
                familyName = value;
                givenName = property.values.size() > 1 ? property.values.get(1) : null;
                break;
            case "TEL":
                phones.add(new String[]{value, type});
                break;
            case "EMAIL":
                emails.add(new String[]{value, type});
                break;
            default:
                break;
        }
    }

    /** The name shown for the contact: FN, else the given and family names. */
    public String displayName() {
        if (name != null && name.length() > 0) {
            return name;
        }
        return ((givenName == null ? "" : givenName) + " " + (familyName == null ? "" : familyName)).trim();
    }

    /** Tells the same contact apart: its name and phone numbers. */
    public String key() {
        StringBuilder key = new StringBuilder(displayName());
        for (String[] phone : phones) {
            key.append('|').append(phone[0]);
        }
        return key.toString();
    }

    /** The property being read. */
    public static class Decoder {
        public String name;
        public final List<String> types = new ArrayList<>();
        public List<String> values = new ArrayList<>();

        public void clear() {
            name = null;
            types.clear();
            values = new ArrayList<>();
        }
    }
}
