package com.braverex.antispam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import testsupport.ServerTest;
import unnamed.BrandNameDatabase;
import unnamed.PreferenceStore;
import unnamed.SchedulerUtils;

public class UpdateBrandNameBankTest extends ServerTest {
    private SharedPreferences prefs;

    @Before
    public void keepOldBank() {
        prefs = PreferenceStore.getInstance(app).prefs;
        BrandNameDatabase bank = BrandNameDatabase.getInstance(app);
        bank.open();
        bank.addBrandName("OLDBRAND", "old.example");
    }

    /** Enqueues the update as the app does and waits until WorkManager has run it. */
    private WorkInfo.State runUpdate() throws Exception {
        SchedulerUtils.schedule(app);
        await(() -> {
            List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(UpdateBrandNameBank.class.getName()).get();
            return !work.isEmpty() && work.stream().allMatch(w -> w.getState().isFinished());
        });
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(UpdateBrandNameBank.class.getName()).get();
        return work.get(work.size() - 1).getState();
    }

    private String bank() {
        StringBuilder rows = new StringBuilder();
        try (Cursor c = BrandNameDatabase.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT brandname, domain FROM table_name_brand_bank ORDER BY _id", null)) {
            while (c.moveToNext()) {
                rows.append(c.getString(0)).append(' ').append(c.getString(1)).append(';');
            }
        }
        return rows.toString();
    }

    @Test
    public void newerBankReplacesTheTable() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, runUpdate());
        assertEquals("2", prefs.getString("id_brand_name_bank", "0"));
        assertEquals("EXAMPLEBANK examplebank.example;EXAMPLEBANK ebank.example;SHOPNOW shopnow.example;", bank());
    }

    @Test
    public void sameVersionChangesNothing() throws Exception {
        prefs.edit().putString("id_brand_name_bank", "2").commit();
        runUpdate();
        assertEquals("OLDBRAND old.example;", bank());
    }

    @Test
    public void withoutNetworkOrServerNothingIsFetched() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        runUpdate();
        assertEquals("0", prefs.getString("id_brand_name_bank", "0"));
        shadowOf(cm).setActiveNetworkInfo(network);
        server.stop(0);
        runUpdate();
        assertEquals("0", prefs.getString("id_brand_name_bank", "0"));
        assertEquals("OLDBRAND old.example;", bank());
    }
}
