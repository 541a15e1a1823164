package com.mivaro.service.ebuy.service.location;

import android.os.Handler;
import android.os.Looper;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.task.DistrictTask;

import java.util.List;

/**
 * The user's city and the address tree below it (service "location").
 */
public class LocationService implements SuningService {

    /** The city code used until the user picks another. */
    public static final String DEFAULT_CITY_CODE = "9173";

    public interface QueryDistrictCallback {
        void onQueryResult(List<District> districtList);
    }

    private final SuningDBHelper mDBHelper;

    public LocationService(SuningDBHelper helper) {
        mDBHelper = helper;
    }

    public String getCityB2CCode() {
        return SuningSP.getInstance().getPreferencesVal("cityCode", DEFAULT_CITY_CODE);
    }

    /**
     * The city's districts on the main thread: from the table when stored, else from the server
     * (and stored). A failed request gives null.
     */
    public void queryDistrictList(City city, final QueryDistrictCallback callback) {
        DistrictTask task = new DistrictTask(city);
        task.setLoadingType(SuningNetTask.TL_TYPE_NONE);
        task.setTag(callback);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                callback.onQueryResult(result.isSuccess() ? (List<District>) result.getData() : null);
            }
        });
        task.execute(mDBHelper, new Handler(Looper.getMainLooper()));
    }
}
