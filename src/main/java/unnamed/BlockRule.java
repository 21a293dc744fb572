package unnamed;

/** A time-block rule: on the days of the mask, from the start to the end minute. */
public class BlockRule {
    public final String name;
    /** 1 same day, 2 across midnight; 3 and 4 the same for every number, not only unknown ones. */
    public final int type;
    /** Days mask: 0x01 Monday to 0x40 Sunday. */
    public final int days;
    /** Start minute of the day. */
    public final int startMinute;
    /** End minute of the day. */
    public final int endMinute;

    public BlockRule(String name, int type, int days, int startMinute, int endMinute) {
        this.name = name;
        this.type = type;
        this.days = days;
        this.startMinute = startMinute;
        this.endMinute = endMinute;
    }
}
