package unnamed;

/** A time-block rule: on the days of the mask, from the start to the end minute. */
public class BlockRule {
    public final String name;
    /** 1 same day, 2 across midnight; 3 and 4 the same for every number, not only unknown ones. */
    public final int type;
    /** Days mask: 0x01 Monday to 0x40 Sunday. */
    public final int pattern;
    /** Start minute of the day. */
    public final int label;
    /** End minute of the day. */
    public final int extra;

    public BlockRule(String name, int type, int pattern, int label, int extra) {
        this.name = name;
        this.type = type;
        this.pattern = pattern;
        this.label = label;
        this.extra = extra;
    }
}
