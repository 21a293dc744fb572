/*
 * Lets the user pick one phone number from the call log (extra type_add 1, the default) or from
 * SMS conversations (type_add 2) and returns it as the activity result. LoadTask reads entries on
 * a background thread and publishes them one ContactItem at a time; onProgressUpdate appends each
 * to the list that RowAdapter shows. Loading is paced: after 20 items the worker spins until
 * ScrollListener sees the user near the end of the list and resets loadedCount and batchDone.
 * Tapping a row returns its normalized number and name and finishes, and both finish and onDestroy
 * cancel the task so the spin ends.
 */
package com.braverex.antispam.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.Telephony;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import com.braverex.android.antispam.R;

import unnamed.AppUtils;
import unnamed.BackClickListener;
import unnamed.PreferenceStore;

public class CallLogSmsActivity extends Activity {

    /**
     * Fields start empty so getView can test and show them without null checks; photo stays null
     * when the contact has none, and a placeholder is drawn instead.
     */
    public class ContactItem {
        public String  snippet     = "";
        public String  number      = "";
        public String  contactName = "";
        public Bitmap  photo       = null;
    }

    public class LoadTask extends AsyncTask<Void, ContactItem, Void> {
        @Override
        @TargetApi(Build.VERSION_CODES.FROYO)
        protected Void doInBackground(Void... params) {

            // batchDone starts true so the wait loop lets the first batch of 20 through.
            loadedCount = 0;
            batchDone = true;
            if (listType == 1) {
                callLogEntries.clear();
            } else if (listType == 2) {
                smsEntries.clear();
            }

            if (listType == 1) {
                // Numbers already shown. Because rows arrive newest first, only the latest call
                // per number is kept: two calls from one number yield one row with the newer time.
                ArrayList<String> numbers = new ArrayList<String>();
                try {
                    Cursor c = getApplicationContext().getContentResolver().query(
                            CallLog.Calls.CONTENT_URI, null, null, null,
                            android.provider.CallLog.Calls.DATE + " DESC");
                    if (c != null) {
                        int numberIndex = c.getColumnIndex(android.provider.CallLog.Calls.NUMBER);
                        int dateIndex = c.getColumnIndex(android.provider.CallLog.Calls.DATE);
                        if (c.getCount() > 0) {
                            while (c.moveToNext() && !isCancelled()) {
                                String number1 = c.getString(numberIndex);
                                if (!numbers.contains(number1)) {
                                    ContactItem ci = new ContactItem();
                                    numbers.add(number1);
                                    ci.number = number1;
                                    ci.contactName = AppUtils.getContactName(getApplicationContext(), number1);

                                    Date callAction = new Date(c.getLong(dateIndex));
                                    // The row's second line shows the call time as hours:minutes,
                                    // then day/month/year.
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault());
                                    ci.snippet = sdf.format(callAction);

                                    long contactId = AppUtils.getContactId(getApplicationContext(), number1);
                                    // The photo is requested at 128 by 128.
                                    Bitmap photo = AppUtils.loadPhoto(getContentResolver(), contactId, 128, 128);
                                    if (photo != null) {
                                        ci.photo = photo;
                                    }

                                    // publishProgress only queues the item; it reaches the list
                                    // later on the UI thread in onProgressUpdate.
                                    publishProgress(ci);
                                    loadedCount += 1;

                                    // Once 20 items are out since the last reset, the loop below
                                    // holds the thread. After ScrollListener zeroes the count, the
                                    // next hold comes 20 items later, at 40, 60 and so on.
                                    if (loadedCount >= 20) {
                                        batchDone = false;
                                    }

                                    // wait for view list to process
                                    while (batchDone == false && !isCancelled()) {
                                    }
                                }
                            }
                        }
                        c.close();
                    }
                } catch (Exception ex) {
                }
            } else if (listType == 2) {
                // One row per conversation; only thread_id is read, and loadSmsEntry fetches the
                // message details.
                Uri uriSMSURI = Uri.parse("content://sms/conversations");
                try {

                    Cursor c = getApplicationContext().getContentResolver().query(uriSMSURI,
                            new String[] { "thread_id" },
                            null, null, "date desc");

                    if (c != null) {
                        if (c.getCount() > 0) {
                            while (c.moveToNext() && !isCancelled()) {
                                ContactItem ci = loadSmsEntry(getApplicationContext(), c.getLong(0));
                                // Threads with no received message return null; they add no row
                                // and do not count toward the batch of 20.
                                if (ci != null) {
                                    long contactId = AppUtils.getContactId(getApplicationContext(), ci.number);
                                    Bitmap photo = AppUtils.loadPhoto(getContentResolver(), contactId, 128, 128);
                                    if (photo != null) {
                                        ci.photo = photo;
                                    }

                                    publishProgress(ci);
                                    loadedCount += 1;
                                    if (loadedCount >= 20) {
                                        batchDone = false;
                                    }
                                    // wait for view list to process
                                    while (batchDone == false && !isCancelled()) {
                                    }
                                }
                            }
                        }
                        c.close();
                    }
                } catch (Exception ex) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after the loop ends; an empty result sets the text of the
            // layout's android.R.id.empty view.
            getAdapter().notifyDataSetChanged();
            if (listType == 1) {
                if (callLogEntries != null && callLogEntries.size() == 0) {
                    TextView tv = (TextView) findViewById(android.R.id.empty);
                    tv.setText(getString(R.string.empty_list));
                }
            } else if (listType == 2) {
                if (smsEntries != null && smsEntries.size() == 0) {
                    TextView tv = (TextView) findViewById(android.R.id.empty);
                    tv.setText(getString(R.string.empty_list));
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(ContactItem... values) {
            // Each publishProgress call carries exactly one item, so only values[0] is used.
            ContactItem ci = values[0];
            if (listType == 1) {
                callLogEntries.add(ci);
            } else if (listType == 2) {
                smsEntries.add(ci);
            }
            getAdapter().notifyDataSetChanged();
            super.onProgressUpdate(values);
        }
    }

    public class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True when the last visible row is within 10 of the end. For example first 3 +
            // visible 8 + 10 = 21 >= 20 items releases a waiting batch.
            if ((firstVisibleItem + visibleItemCount + 10) >= totalItemCount) {
                // The reset happens only while the worker is waiting, so a batch in progress keeps
                // its count.
                if (batchDone == false) {
                    loadedCount = 0;
                    batchDone = true;
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    public class RowAdapter extends ArrayAdapter<ContactItem> {

        public ArrayList<ContactItem> items;

        public RowAdapter(Context context, int textViewResourceId, ArrayList<ContactItem> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; every shown field is set again below, so no data from the
            // previous item remains.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.row_main_bms, parent, false);
            }
            ContactItem item = items.get(position);
            if (item != null) {
                TextView titleView = (TextView) v.findViewById(R.id.tv_row_main_bms_title);
                TextView contentView = (TextView) v.findViewById(R.id.tv_row_main_bms_content);
                ImageView imgicon = (ImageView) v.findViewById(R.id.iv_row_main_bms_icon);

                // thumbnail
                if (item.photo != null) {
                    imgicon.setImageBitmap(item.photo);
                } else {
                    Drawable thumb = getApplicationContext().getResources().getDrawable(R.drawable.person1);
                    // Contacts without a photo cycle through seven placeholders by position: row 9
                    // gives 9 % 7 = 2, so person3. The cases cover 0 to 6, replacing the default
                    // on the line above.
                    switch (position % 7) {
                        case 0:
                            thumb = getApplicationContext().getResources().getDrawable(R.drawable.person1);
                            break;
                        case 1:
                            thumb = getApplicationContext().getResources().getDrawable(R.drawable.person2);
                            break;
                        case 2:
                            thumb = getApplicationContext().getResources().getDrawable(R.drawable.person3);
                            break;
                        case 3:
                            thumb = getApplicationContext().getResources().getDrawable(R.drawable.person4);
                            break;
                        case 4:
                            thumb = getApplicationContext().getResources().getDrawable(R.drawable.person5);
                            break;
                        case 5:
                            thumb = getApplicationContext().getResources().getDrawable(R.drawable.person6);
                            break;
                        case 6:
                            thumb = getApplicationContext().getResources().getDrawable(R.drawable.person7);
                            break;
                    }
                    imgicon.setImageDrawable(thumb);
                }

                if (titleView != null) {
                    // With no contact name the title is the bare number; otherwise it reads "name:
                    // number".
                    if (item.contactName.length() < 1) {
                        titleView.setText(item.number);
                    } else {
                        titleView.setText(item.contactName + ": " + item.number);
                    }
                }
                if (contentView != null) {
                    contentView.setText(item.snippet);
                }
            }
            return v;
        }
    }

    public LoadTask                    loadTask;
    /**
     * onCreate creates only the list matching listType; the other stays null for the life of the
     * activity.
     */
    public ArrayList<ContactItem>      callLogEntries = null;
    public ArrayList<ContactItem>      smsEntries     = null;
    public RowAdapter                  adapter;
    public int                         listType; // 1: calllog, 2:sms
    public PreferenceStore             settings;

    public int                         loadedCount    = 0;
    /**
     * Volatile so the UI thread's write in ScrollListener is seen by the spinning worker thread.
     */
    public volatile boolean            batchDone      = false;

    private RowAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void finish() {
        super.finish();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = PreferenceStore.of(this);

        // Any value other than 1 or 2 leaves both lists and the adapter unset.
        listType = getIntent().getIntExtra("type_add", 1);

        setContentView(R.layout.activity_sms_calllog_list);

        ImageButton ibBack = (ImageButton) findViewById(R.id.ib_banner_bms_back_back);
        ibBack.setOnClickListener(new BackClickListener(this));

        TextView titleText = (TextView) findViewById(R.id.tv_banner_bms_back_title);

        if (listType == 1) {
            titleText.setText(getString(R.string.add_from_call_log));
            callLogEntries = new ArrayList<ContactItem>();
        } else if (listType == 2) {
            titleText.setText(getString(R.string.add_from_sms));
            smsEntries = new ArrayList<ContactItem>();
        }
        if (listType == 1)
            adapter = new RowAdapter(this, R.layout.row_main_bms, callLogEntries);
        else if (listType == 2)
            adapter = new RowAdapter(this, R.layout.row_main_bms, smsEntries);

        ListView lv = (ListView) findViewById(R.id.lv_listview_layout_content);
        lv.setAdapter(adapter);
        lv.setOnScrollListener(new ScrollListener());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view,
                    int position, long idLong) {
                try {
                    ContactItem item = null;
                    if (listType == 1) {
                        // Any listType other than 1 reads the SMS list.
                        item = callLogEntries.get(position);
                    } else {
                        item = smsEntries.get(position);
                    }

                    ArrayList<String> tmp = new ArrayList<String>();
                    // The number is normalized before returning; the name is returned as loaded
                    // and may be empty.
                    String n = AppUtils.normalizeNumber(item.number);
                    tmp.add(n);
                    ArrayList<String> tmp2 = new ArrayList<String>();
                    tmp2.add(item.contactName);
                    Intent result = new Intent();
                    // Both extras are single-element lists, one for the number and one for the
                    // name.
                    result.putExtra("contact_add_phone_number", tmp);
                    result.putExtra("contact_add_phone_name", tmp2);
                    setResult(RESULT_OK, result);
                    finish();
                } catch (Exception ex) {
                    // On an exception no result is set and the activity stays open.
                    ex.printStackTrace();
                }
            }
        });

        loadTask = new LoadTask();
        // The three null arguments are ignored by doInBackground.
        loadTask.execute(new Void[] { null, null, null });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onStart() {
        if (settings.isLogEnabled(false)) {
            // settings is assigned in onCreate before onStart runs.
            AppUtils.log("LOG::BlackList::onStart()");
        }

        super.onStart();
    }

    /**
     * Loads the latest received message of the given SMS thread, or null if there is none.
     */
    public final ContactItem loadSmsEntry(Context ctx, long tid) {
        Uri inboxURI = Uri.parse("content://sms");
        ContactItem ci = null;

        // "limit 1" is appended to the sort clause, so at most one row, the newest, comes back.
        Cursor c = ctx.getContentResolver().query(inboxURI,
                new String[] { "thread_id", "address", "person", "date", "body", "type" },
                "thread_id=" + Long.toString(tid) + " AND type = "
                        + Telephony.Sms.MESSAGE_TYPE_INBOX, null, "date desc limit 1");

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                // Column indexes follow the projection: 1 is address and 4 is body. A null address
                // yields no item, and a null body becomes an empty snippet.
                String number = c.getString(1);
                if (number != null) {
                    ci = new ContactItem();
                    ci.number = number;

                    ci.contactName = AppUtils.getContactName(getApplicationContext(), number);

                    String body = c.getString(4);
                    if (body == null) {
                        body = "";
                    }
                    ci.snippet = body;
                }
            }
            c.close();
        }
        return ci;
    }
}
