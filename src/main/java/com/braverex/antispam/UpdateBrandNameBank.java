/*
 * Background worker that refreshes the local brand-name table from a server. It posts the stored
 * bank id (default "0") and parses the JSON reply. When the reply's version equals that id, the
 * local copy is current and nothing changes. Otherwise the table is emptied and refilled from the
 * "BDL" array inside one transaction, and the new version is saved only after that succeeds. No
 * network, an empty reply or any exception ends in Result.failure().
 */
package com.braverex.antispam;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.BrandNameDatabase;
import unnamed.ParcelHelper;
import unnamed.PreferenceStore;

public class UpdateBrandNameBank extends Worker {
    /**
     * JSON key of the server's bank version; on a successful import its value replaces the stored
     * id.
     */
    public String versionKey = "version";

    public UpdateBrandNameBank(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            // failure() rather than retry(), so WorkManager does not reschedule this run when the
            // device is offline.
            if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                return Result.failure();
            }
            String data = "";
            data += "id=" + URLEncoder.encode(PreferenceStore.of(getApplicationContext()).prefs.getString("id_brand_name_bank", "0"), "utf-8");
            data += "&api_version=1";
            String res = ParcelHelper.decode(AppUtils.post(getApplicationContext(), ParcelHelper.decode(""), data));
            if (TextUtils.isEmpty(res)) return Result.failure();
            JSONObject jsonObject = new JSONObject(res);
            String version = jsonObject.getString(versionKey);
            // The stored id doubles as the last imported version. A reply carrying the same value
            // skips the whole import and still counts as success.
            if (TextUtils.equals(version, PreferenceStore.of(getApplicationContext()).prefs.getString("id_brand_name_bank", "0")))
                return Result.success();
            BrandNameDatabase databaseHandler = BrandNameDatabase.getInstance(getApplicationContext());
            databaseHandler.open();
            // Clearing and refilling share one transaction. An exception before
            // setTransactionSuccessful rolls back the delete too, so the old rows survive a bad
            // reply.
            BrandNameDatabase.database.beginTransaction();
            try {
                try {
                    // A failure to clear is swallowed and the import continues with the existing
                    // rows.
                    BrandNameDatabase.database.execSQL("delete from table_name_brand_bank");
                } catch (Exception ignored) {
                }
                JSONArray jsonArray = jsonObject.getJSONArray("BDL");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    String brandname = object.getString("brandname");
                    // Brackets and quotes are stripped, then the string is split on commas. For
                    // example ["a.com","b.com"] becomes a.com,b.com, giving two rows that pair the
                    // same brand name with each domain.
                    String[] domains = object.getString("domain").replace("[", "").replace("]", "").replace("\"", "").split(",");
                    for (int j = 0; j < domains.length; j++) {
                        databaseHandler.addBrandName(brandname, domains[j]);
                    }
                }
                BrandNameDatabase.database.setTransactionSuccessful();
            } finally {
                BrandNameDatabase.database.endTransaction();
                databaseHandler.close();
            }
            // Reached only after the transaction committed, so a failed import keeps the old id
            // and the next run downloads again; commit() writes synchronously.
            PreferenceStore.of(getApplicationContext()).prefs.edit().putString("id_brand_name_bank", version).commit();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Result.failure();
        } catch (Exception e) {
            e.printStackTrace();
            return Result.failure();
        }
        return Result.success();
    }
}
