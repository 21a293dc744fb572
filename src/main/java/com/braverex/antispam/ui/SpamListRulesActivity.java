package com.braverex.antispam.ui;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.braverex.android.antispam.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AntiSpamDatabaseHelper;
import unnamed.BackClickListener;

/** Lists the blacklist (extra view_list_rule 1), the whitelist (2) or the blocked words (3). */
public class SpamListRulesActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int list = getIntent().getIntExtra("view_list_rule", 1);
        SQLiteDatabase db = AntiSpamDatabaseHelper.getInstance(this).getReadableDatabase();
        List<String[]> rows = new ArrayList<>();
        if (list == 3) {
            try (Cursor c = db.query("spam_block_content", new String[]{"word"}, null, null, null, null, "_id")) {
                while (c.moveToNext()) {
                    rows.add(new String[]{c.getString(0), ""});
                }
            }
        } else {
            try (Cursor c = db.query(list == 1 ? "spam_black_list" : "spam_white_list",
                    new String[]{"name", "phone", "type_block"}, null, null, null, null, "_id")) {
                while (c.moveToNext()) {
                    String name = c.getString(0);
                    String title = TextUtils.isEmpty(name) ? c.getString(1) : name + ": " + c.getString(1);
                    int type = c.getInt(2);
                    String blocks = (type & 0x01) != 0 ? getString(R.string.sms_block_) : "";
                    if ((type & 0x02) != 0) {
                        blocks += (blocks.isEmpty() ? "" : ", ") + getString(R.string.call_block_);
                    }
                    rows.add(new String[]{title, list == 1 ? blocks : ""});
                }
            }
        }
        int title = list == 1 ? R.string.blacklist : list == 2 ? R.string.whitelist : R.string.block_content;
        show(this, new BackClickListener(this), getString(title), rows);
    }

    /**
     * Shows rows of (title, detail) on the list screen the pickers use, with the given back action
     * and title; says so when there are none.
     */
    public static ListView show(Activity activity, View.OnClickListener back, String title, List<String[]> rows) {
        activity.setContentView(R.layout.activity_sms_calllog_list);
        activity.findViewById(R.id.ib_banner_bms_back_back).setOnClickListener(back);
        ((TextView) activity.findViewById(R.id.tv_banner_bms_back_title)).setText(title);
        List<Map<String, String>> data = new ArrayList<>();
        for (String[] row : rows) {
            Map<String, String> item = new HashMap<>();
            item.put("title", row[0]);
            item.put("detail", row[1]);
            data.add(item);
        }
        ListView list = activity.findViewById(R.id.lv_listview_layout_content);
        list.setAdapter(new SimpleAdapter(activity, data, android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
        if (rows.isEmpty()) {
            ((TextView) activity.findViewById(android.R.id.empty)).setText(R.string.empty_list);
        }
        return list;
    }
}
