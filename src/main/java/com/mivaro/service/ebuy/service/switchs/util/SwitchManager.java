/*
 * Serves remote feature switches from the switch_manager preferences. The first getInstance
 * creates the singleton and starts a GET of the switch list; the answer stores a value and a
 * key#url link for each listed key. Reads go straight to the preferences. Until the answer is
 * stored, callers get the previous run's values or their own defaults. refresh is reached only
 * from that first getInstance, so the list is requested once per process.
 */
package com.mivaro.service.ebuy.service.switchs.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Remote feature switches. The first getInstance loads the list once from GET MOIS
 * switch/getSwitchList.htm, answered {"data":[{"key","value","url"}]}, and keeps it for later
 * runs; until it has come, the values of the last run (or the callers' defaults) apply.
 */
public class SwitchManager {

    private static final String PREFS_NAME = "switch_manager";
    /**
     * Appended to a switch key to name the entry that holds its link; for example, key "ad" keeps
     * its link under "ad#url".
     */
    private static final String URL_SUFFIX = "#url";
    private static SwitchManager sInstance;

    private final SharedPreferences mPreferences;

    private SwitchManager(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SwitchManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SwitchManager(context);
            // Runs only when the instance is created; later calls just return it.
            sInstance.refresh();
        }
        return sInstance;
    }

    public String getSwitchValue(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /** The link that goes with a switch (e.g. an ad's target), "" when none. */
    public String getSwitchUrl(String key) {
        // Falls back to "" both when the key was never listed and when its list item had no url,
        // since optString gives "" for a missing field.
        return mPreferences.getString(key + URL_SUFFIX, "");
    }

    private void refresh() {
        SuningJsonTask task = new SuningJsonTask() {
            @Override
            public int getMethod() {
                return Request.Method.GET;
            }

            @Override
            public String getUrl() {
                return SuningUrl.MOIS_SUNING_COM + "switch/getSwitchList.htm";
            }

            @Override
            public List<NameValuePair> getRequestBody() {
                return null;
            }

            @Override
            public SuningNetResult onNetResponse(JSONObject response) {
                // An answer without a data array counts as a failure and leaves the stored
                // switches as they were.
                JSONArray list = response.optJSONArray("data");
                if (list == null) {
                    return new BasicNetResult(false);
                }
                SharedPreferences.Editor editor = mPreferences.edit();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    // Items that are not objects or have no key are skipped. A missing value or
                    // url is stored as "". Listed keys are overwritten, and keys the answer leaves
                    // out stay stored.
                    if (item != null && item.has("key")) {
                        editor.putString(item.optString("key"), item.optString("value"));
                        editor.putString(item.optString("key") + URL_SUFFIX, item.optString("url"));
                    }
                }
                // apply updates the in-memory preferences at once and writes to disk later, so
                // getSwitchValue sees the new values straight away.
                editor.apply();
                return new BasicNetResult(true);
            }

            @Override
            public SuningNetResult onNetErrorResponse(SuningNetError error) {
                return new BasicNetResult(error.errorType, error.getMessage());
            }
        };
        task.setLoadingType(SuningNetTask.TL_TYPE_NONE);
        task.execute();
    }
}
