package unnamed;

/** One row of the spam diary (SpamDiaryTable): what was blocked, from whom and when. */
public class SpamRecord {
    public final int itemTypeBlocked;
    public final String address;
    public final long date;
    public final int threadId;
    public final String body;
    public final int blockType;

    SpamRecord(SpamRecordBuilder builder) {
        itemTypeBlocked = builder.itemTypeBlocked;
        address = builder.address;
        date = builder.date;
        threadId = builder.threadId;
        body = builder.body;
        blockType = builder.blockType;
    }

    public static class SpamRecordBuilder {
        final int itemTypeBlocked;
        final String address;
        final long date;
        public int threadId;
        public String body;
        public int blockType;

        public SpamRecordBuilder(int itemTypeBlocked, String address, long date) {
            this.itemTypeBlocked = itemTypeBlocked;
            this.address = address;
            this.date = date;
        }

        public SpamRecord build() {
            return new SpamRecord(this);
        }
    }
}
