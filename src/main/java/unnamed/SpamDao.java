package unnamed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

@Dao
public interface SpamDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CallLogEntry entry);
}
