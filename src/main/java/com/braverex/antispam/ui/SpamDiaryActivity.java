package com.braverex.antispam.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;

import com.braverex.android.antispam.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AntiSpamDatabaseHelper;
import unnamed.AppUtils;
import unnamed.BackClickListener;

/** Lists what was blocked (the spam diary), newest first: sender, time and text. */
public class SpamDiaryActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = AntiSpamDatabaseHelper.getInstance(this).getReadableDatabase().query("SpamDiaryTable",
                new String[]{"address", "date", "body"}, null, null, null, null, "date DESC")) {
            while (c.moveToNext()) {
                String body = c.getString(2);
                rows.add(new String[]{c.getString(0), AppUtils.formatDate(c.getLong(1))
                        + (body == null || body.isEmpty() ? "" : "\n" + body)});
            }
        }
        SpamListRulesActivity.show(this, new BackClickListener(this), getString(R.string.spam_diary), rows);
    }
}
