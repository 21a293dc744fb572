package com.braverex.util.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braverex.android.antispam.R;
import com.braverex.antispam.ui.SpamListRulesActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.FinishClickListener;

/**
 * Picks a number from the phone's contacts for the blacklist (extra contacts_add 1) or the
 * whitelist (2): returns it like CallLogSmsActivity, as one-element lists contact_add_phone_number
 * and contact_add_phone_name.
 */
public class ContactsActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> numbers = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME)) {
            while (c != null && c.moveToNext()) {
                String name = c.getString(0) == null ? "" : c.getString(0);
                names.add(name);
                numbers.add(c.getString(1));
                rows.add(new String[]{name, c.getString(1)});
            }
        }
        ListView list = SpamListRulesActivity.show(this, new FinishClickListener(this),
                getString(R.string.add_from_contacts), rows);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> number = new ArrayList<>();
                number.add(AppUtils.normalizeNumber(numbers.get(position)));
                ArrayList<String> name = new ArrayList<>();
                name.add(names.get(position));
                Intent result = new Intent();
                result.putExtra("contact_add_phone_number", number);
                result.putExtra("contact_add_phone_name", name);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
