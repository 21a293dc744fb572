package unnamed;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A call-log row as CallLogObserver saw it, kept in the Room database. */
@Entity(tableName = "call_log")
public class CallLogEntry {
    @PrimaryKey
    public long id;
    public String number;
    public long date;
    public int isNew;
    public int type;
    public long duration;

    public CallLogEntry(long id, String number, long date, int isNew, int type, long duration) {
        this.id = id;
        this.number = number;
        this.date = date;
        this.isNew = isNew;
        this.type = type;
        this.duration = duration;
    }
}
