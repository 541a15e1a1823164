/*
 * Issues a GET for one named switch configuration and hands back the returned JSON object,
 * unparsed, as the result data.
 */
package com.mivaro.service.ebuy.service.switchs.task;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fetches one named switch configuration: GET MOIS switch/getSwitchConfig.htm?name=NAME answers
 * the configuration's JSON object, which becomes the result data.
 */
public class SwitchConfigTask extends SuningJsonTask {

    private final String mName;

    public SwitchConfigTask(String name) {
        mName = name;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.MOIS_SUNING_COM + "switch/getSwitchConfig.htm";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The configuration name travels as the request parameter "name", so one task fetches
        // exactly one configuration.
        params.add(new BasicNameValuePair("name", mName));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // Counts as success only when a body object arrived; that object itself becomes the data.
        return new BasicNetResult(response != null, response);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Keeps the network error's type and message, so the listener can tell a failure from an
        // empty answer.
        return new BasicNetResult(error.errorType, error.getMessage());
    }
}
