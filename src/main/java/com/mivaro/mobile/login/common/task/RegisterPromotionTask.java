/*
 * Fetches promotional images and buttons for the login and registration screens with a GET
 * request, then turns the JSON reply into a map from slot name to a list of EbuyFloorItem.
 * onNetResponse checks the reply code and walks a fixed set of slot keys under "data". Each slot
 * that passes its modelFullCode check is handed to acquireAssets, which builds one item per "tag"
 * element. acquireAssets in turn calls contactPicUrl so every non-blank picture path becomes an
 * absolute URL for the current environment.
 */
package com.mivaro.mobile.login.common.task;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.common.model.EbuyFloorItem;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  
 *获取推广广告图
 */
public class RegisterPromotionTask extends SuningJsonTask {

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.CMS_API_SUNING_COM + "api/app/sighAd.json";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The request sends no form parameters, so the call is a plain GET to the URL above.
        return null;
    }
    
    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
    	// Logs the whole reply before parsing, which helps when a slot unexpectedly comes back
    	// empty.
    	SuningLog.i("RegisterPromotionTask response "+jsonObject);
        // 判断接口返回的数据是否能用
        String code = jsonObject.has("code") ? jsonObject.optString("code") : "";
        
        // 是否解析出广告图
        HashMap<String, List<EbuyFloorItem>> promotionPart = new HashMap<String, List<EbuyFloorItem>>();

        // Any code other than "1" skips all parsing and leaves the map empty, but the result below
        // is still built as successful.
        if ("1".equals(code)) { // 只用确认返回值为"1",就用所有元素
            // 找到楼层模块
            JSONObject data = jsonObject.has("data") ? jsonObject.optJSONObject("data") : null;
            // Without a "data" object no slot is read, giving the same empty map as a bad code.
            if (null != data) {
            	// A slot is kept only if its value is a JSON object and its modelFullCode contains
            	// "ad" anywhere. For example, "app_ad1" passes, while a missing modelFullCode
            	// becomes "" and fails.
            	if(data.optJSONObject("ad1")!=null){
            		JSONObject datas = data.optJSONObject("ad1");
            		String modelFullCode = datas.has("modelFullCode") ? datas.optString("modelFullCode") : "";
            		SuningLog.i("RegisterPromotionTask modelFullCode "+modelFullCode);
            		if (modelFullCode.contains("ad")) {
            			promotionPart.put("ad1", acquireAssets(datas));
            		}
            	}
            	if(data.optJSONObject("ad2")!=null){
            		JSONObject datas = data.optJSONObject("ad2");
            		String modelFullCode = datas.has("modelFullCode") ? datas.optString("modelFullCode") : "";
            		SuningLog.i("RegisterPromotionTask modelFullCode "+modelFullCode);
            		if (modelFullCode.contains("ad")) {
            			promotionPart.put("ad2", acquireAssets(datas));
            		}
            	}
            	
            	if(data.optJSONObject("ad2")!=null){
            		JSONObject datas = data.optJSONObject("ad2");
            		String modelFullCode = datas.has("modelFullCode") ? datas.optString("modelFullCode") : "";
            		SuningLog.i("RegisterPromotionTask modelFullCode "+modelFullCode);
            		if (modelFullCode.contains("ad")) {
            			promotionPart.put("ad2", acquireAssets(datas));
            		}
            	}
                
            	// From here on, each slot's modelFullCode must contain that slot's own key name,
            	// e.g. "freshLeftButton", rather than just "ad".
            	if(data.optJSONObject("freshLeftButton")!=null){
            		JSONObject datas = data.optJSONObject("freshLeftButton");
            		String modelFullCode = datas.has("modelFullCode") ? datas.optString("modelFullCode") : "";
            		SuningLog.i("RegisterPromotionTask modelFullCode "+modelFullCode);
            		if (modelFullCode.contains("freshLeftButton")) {
            			promotionPart.put("freshLeftButton", acquireAssets(datas));
            		}
            	}
            	
            	if(data.optJSONObject("freshRightButton")!=null){
            		JSONObject datas = data.optJSONObject("freshRightButton");
            		String modelFullCode = datas.has("modelFullCode") ? datas.optString("modelFullCode") : "";
            		SuningLog.i("RegisterPromotionTask modelFullCode "+modelFullCode);
            		if (modelFullCode.contains("freshRightButton")) {
            			promotionPart.put("freshRightButton", acquireAssets(datas));
            		}
            	}
            	
            	// The registration slots follow the same pattern, and a slot that passes replaces
            	// any earlier entry under the same key.
            	if(data.optJSONObject("registerAd")!=null){
            		JSONObject datas = data.optJSONObject("registerAd");
            		String modelFullCode = datas.has("modelFullCode") ? datas.optString("modelFullCode") : "";
            		SuningLog.i("RegisterPromotionTask modelFullCode "+modelFullCode);
            		if (modelFullCode.contains("registerAd")) {
            			promotionPart.put("registerAd", acquireAssets(datas));
            		}
            	}
            	
            	if(data.optJSONObject("registerButton")!=null){
            		JSONObject datas = data.optJSONObject("registerButton");
            		String modelFullCode = datas.has("modelFullCode") ? datas.optString("modelFullCode") : "";
            		SuningLog.i("RegisterPromotionTask modelFullCode "+modelFullCode);
            		if (modelFullCode.contains("registerButton")) {
            			promotionPart.put("registerButton", acquireAssets(datas));
            		}
            	}
            	
            	if(data.optJSONObject("registerLink")!=null){
            		JSONObject datas = data.optJSONObject("registerLink");
            		String modelFullCode = datas.has("modelFullCode") ? datas.optString("modelFullCode") : "";
            		SuningLog.i("RegisterPromotionTask modelFullCode "+modelFullCode);
            		if (modelFullCode.contains("registerLink")) {
            			promotionPart.put("registerLink", acquireAssets(datas));
            		}
            	}
            }
        } 
        SuningLog.i("RegisterPromotionTask promotionPart size "+promotionPart.size());
        
        // Every parsed reply is reported as success, so an empty map is the only sign that nothing
        // usable came back.
        return new BasicNetResult(true, promotionPart);
    }
    

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // On a network failure, the result carries only the error's message and no map, so callers
        // must not expect slot data here.
        return new BasicNetResult(suningNetError.getMessage());
    }

/**
 * Returns one EbuyFloorItem per element of the slot's "tag" array, in array order. A missing or
 * empty array gives an empty list, never null.
 */
private List<EbuyFloorItem> acquireAssets(JSONObject datas) {
        List<EbuyFloorItem> assets = new ArrayList<EbuyFloorItem>();
        JSONArray locations = datas.has("tag") ? datas.optJSONArray("tag") : null;
        if (null != locations && locations.length() > 0) {
        	for (int i = 0; i < locations.length(); i++) {
        		JSONObject location = locations.optJSONObject(i);
        		EbuyFloorItem asset = new EbuyFloorItem();
        		
                // Any absent field becomes "", so the item's setters always receive non-null
                // strings.
                String name = location.has("elementName") ? location.optString("elementName") : "";
                String descContent =  location.has("elementDesc") ? location.optString("elementDesc") : "";
                String picUrl = location.has("picUrl") ? location.optString("picUrl") : "";
                // Turns the relative picture path into a full URL before it is stored as the icon.
                picUrl = contactPicUrl(picUrl);
                String linkUrl = location.has("linkUrl") ? location.optString("linkUrl") : "";
                String productSpecialFlag = location.has("productSpecialFlag") ? location.optString("productSpecialFlag") : "";
                
                asset.setName(name);
                asset.setDescContent(descContent);
                asset.setIconUrl(picUrl);
                asset.setLinkUrl(linkUrl);
                asset.setProductSpecialFlag(productSpecialFlag);
                
                assets.add(asset);
            }
        }
        
        return assets;
    }

    
    /**
     * A null, empty or whitespace-only path is returned unchanged. Otherwise the environment's
     * image host is prepended, and the system property server.base can then replace the scheme.
     */
    private String contactPicUrl(String picUrl) {
        
        if (picUrl != null && !picUrl.trim().equals("")) {
        	// 按环境拼接图片域名
        	if("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)){
        		picUrl = "http://img.shop.example/" + picUrl;
        	}else{
        		picUrl = "http://img-pre.shop.example/" + picUrl;
        	}
        	String base = System.getProperty("server.base");
        	if (base != null) picUrl = picUrl.replaceFirst("^https?://", base + "/");
        }
        
        return picUrl;
    }

}
