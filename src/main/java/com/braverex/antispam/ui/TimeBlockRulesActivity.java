package com.braverex.antispam.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;

import com.braverex.android.antispam.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AntiSpamDatabaseHelper;
import unnamed.BackClickListener;

/** Lists the time rules: name, days and hours. */
public class TimeBlockRulesActivity extends Activity {
    private static final int[] DAYS = {R.string.th2, R.string.th3, R.string.th4, R.string.th5,
            R.string.th6, R.string.th7, R.string.th8};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = AntiSpamDatabaseHelper.getInstance(this).getReadableDatabase().query("spam_time_block",
                new String[]{"name_rule", "day_block", "time_start", "time_end"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                StringBuilder detail = new StringBuilder();
                for (int i = 0; i < DAYS.length; i++) {
                    if ((c.getInt(1) & (1 << i)) != 0) {
                        detail.append(getString(DAYS[i])).append(' ');
                    }
                }
                detail.append(String.format(Locale.US, "%02d:%02d - %02d:%02d",
                        c.getInt(2) / 60, c.getInt(2) % 60, c.getInt(3) / 60, c.getInt(3) % 60));
                rows.add(new String[]{c.getString(0), detail.toString()});
            }
        }
        SpamListRulesActivity.show(this, new BackClickListener(this), getString(R.string.privatemode_tit), rows);
    }
}
