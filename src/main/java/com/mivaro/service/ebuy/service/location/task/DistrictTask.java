/*
 * Loads the district list of one city, preferring the local database over the network.
 * execute(helper, handler) creates the DAO, keeps the handler and starts a thread whose run()
 * queries stored districts. Stored rows are posted to the handler's thread for the
 * QueryDistrictCallback held as the task tag, while nothing stored starts the inherited
 * no-argument execute() request. onNetResponse turns the reply into District objects and replaces
 * the city's stored rows before returning them. execute(helper, handler) must come first because
 * run() and onNetResponse use the DAO it creates, and setVersion must precede the request for the
 * version to reach the URL.
 */
package com.mivaro.service.ebuy.service.location.task;

import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.location.dao.DistrictDao;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistrictTask extends SuningJsonTask implements Runnable{

    private City city;
    private DistrictDao districtDao;
    private Handler mHandler;
    private String mVersion;

    public DistrictTask(City city) {
        this.city = city;
    }

    public void execute(SuningDBHelper helper, Handler handler){
        districtDao = new DistrictDao(helper);
        mHandler = handler;
        new Thread(this).start();
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    /**
     * 先查本地数据库，无数据时再请求网络
     */
    @Override
    public void run() {
        // A null list and an empty list both count as nothing stored and lead to the network
        // request.
        List<District> districtList = districtDao.queryDistrictList(city);
        if(districtList != null && !districtList.isEmpty()){
            mHandler.post(new CallbackRunnable(districtList));
        }else{
            execute();
        }
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        // With city code "X1" and version "3" the path after the base URL is
        // "app/getAllDistrict_X1_3.htm"; with no version it ends in "getAllDistrict_X1_.htm".
        return new StringBuffer(SuningUrl.IPSERVICE_SUNING_COM)
                .append("app/getAllDistrict_")
                .append(city.getB2cCode())
                .append("_")
                .append(TextUtils.isEmpty(mVersion) ? "" : mVersion)
                .append(".htm")
                .toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        if(response != null){
            JSONArray jsonArray = response.optJSONArray("data");
            if(jsonArray != null){
                List<District> districtList = new ArrayList<District>();
                // One timestamp is shared by every district of this reply.
                long updateDate = System.currentTimeMillis();
                for(int i = 0; i < jsonArray.length(); i++){
                    District district = new District(city, jsonArray.optJSONObject(i), updateDate);
                    districtList.add(district);
                }
                // The city's existing rows are deleted before inserting so districts missing from
                // the reply don't remain; an empty data array therefore clears the city and still
                // returns success with an empty list.
                districtDao.deleteAll(city.getB2cCode());
                districtDao.insertDistrictList(districtList);
                return new BasicNetResult(true, districtList);
            }
        }
        // A null response, or one without a data array, returns failure and leaves the database
        // untouched.
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }

    private class CallbackRunnable implements Runnable{

        final List<District> districtList;

        CallbackRunnable(List<District> districtList){
            this.districtList = districtList;
        }

        @Override
        public void run() {
            // If the tag is not a QueryDistrictCallback, the stored list is dropped without
            // notice.
            if (getTag() != null && getTag() instanceof LocationService.QueryDistrictCallback) {
                LocationService.QueryDistrictCallback qdc = (LocationService.QueryDistrictCallback) getTag();
                qdc.onQueryResult(districtList);
            }
        }
    }
}
