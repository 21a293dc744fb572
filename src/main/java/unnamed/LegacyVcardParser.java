package unnamed;

/** VcardParser for vCard 3.0, the format the 2.1 parser hands back. */
public class LegacyVcardParser extends VcardParser {
    public LegacyVcardParser() {
        super(null);
        version = "3.0";
    }
}
