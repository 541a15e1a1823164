/*
 * Shows a search field, three category buttons and a result list for one building. Each search
 * logs a statistics event, then queries RMSearchPoiUtil asynchronously, and the callback refills
 * the list behind the adapter. The activity ends through finishWith, which subclasses reuse by
 * overriding onClick and onPoiPicked. A category search that finds anything ends at once with the
 * whole list.
 */
package com.veltara.mapkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbemex.common.model.POI;
import com.jalbemex.common.utils.RMConfig;
import com.jalbemex.core.model.RMPOIExts;
import com.jalbemex.core.utils.Utils;
import com.jalbemex.net.RMSearchPoiUtil;
import com.jalbemex.net.ifs.OnSearchPOIExtListener;
import com.solrotro.libstatistics.RMStatistics;
import com.veltara.mapkit.model.PoiArray;
import com.veltara.mapkit.utils.TipsToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the POIs of a building (extras buildId, floor) by keyword or by category. Returns
 * RESULT_OK with "poi" (a hit to show), "endpoi" (a hit to go to) or "pois" (a category's hits).
 */
public class ASearchActivity extends AppCompatActivity implements View.OnClickListener {

    protected String buildId;
    protected String floor;
    /** Whether each hit offers "到这里去". */
    protected boolean offerGo = true;
    /**
     * Backing list of the adapter. It must be changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private final List<POI> result = new ArrayList<POI>();
    private ArrayAdapter<POI> adapter;
    private EditText etSearch;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_search_lay);
        buildId = getIntent().getStringExtra("buildId");
        floor = getIntent().getStringExtra("floor");
        etSearch = (EditText) findViewById(R.id.et_search);
        tvEmpty = (TextView) findViewById(R.id.tv_search_empty);
        findViewById(R.id.iv_search_back).setOnClickListener(this);
        findViewById(R.id.tv_search_go).setOnClickListener(this);
        // The category buttons share onClick, and their visible text becomes the keyword.
        for (int id : new int[]{R.id.tv_cate_food, R.id.tv_cate_cloth, R.id.tv_cate_fun}) {
            findViewById(id).setOnClickListener(this);
        }
        ListView lvResult = (ListView) findViewById(R.id.lv_search_result);
        adapter = new ArrayAdapter<POI>(this, R.layout.i_search_poi, R.id.tv_item_name, result) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The default binding writes POI.toString into tv_item_name, and the lines below
                // overwrite it with the name and floor.
                View row = super.getView(position, convertView, parent);
                final POI poi = getItem(position);
                ((TextView) row.findViewById(R.id.tv_item_name)).setText(poi.getName());
                ((TextView) row.findViewById(R.id.tv_item_floor)).setText(poi.getFloor());
                View go = row.findViewById(R.id.tv_item_go);
                // Read on every bind, so a subclass must set offerGo before calling
                // super.onCreate.
                go.setVisibility(offerGo ? View.VISIBLE : View.GONE);
                // Each bind attaches a new listener capturing this row's POI, so a recycled row
                // never acts on a stale hit.
                go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWith("endpoi", poi);
                    }
                });
                return row;
            }
        };
        lvResult.setAdapter(adapter);
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps go through onPoiPicked, which subclasses override to change the result
                // key.
                onPoiPicked(result.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_search_back) {
            finish();
        } else if (id == R.id.tv_search_go) {
            // Entry that is blank or only whitespace trims to empty, and search refuses it with a
            // warning.
            search(etSearch.getText().toString().trim(), false);
        } else {
            search(((TextView) v).getText().toString(), true);
        }
    }

    private void search(String keywords, final boolean category) {
        if (TextUtils.isEmpty(keywords)) {
            TipsToast.showTips(this, R.drawable.ic_tips_warning, "请输入搜索内容");
            return;
        }
        if (category) {
            // Logs the device MAC, building, floor and keyword before the network call, so an
            // attempt is counted even when the search fails.
            RMStatistics.searchCateStatistics(Utils.getMac(this), buildId, floor, keywords);
        } else {
            RMStatistics.searchStatistics(Utils.getMac(this), buildId, floor, keywords);
        }
        new RMSearchPoiUtil(RMConfig.getMetaData(this, "RTMAP_KEY")).setBuildid(buildId).setKeywords(keywords)
                .setOnSearchPOIExtListener(new OnSearchPOIExtListener() {
                    @Override
                    public void onSearchPOI(RMPOIExts pois) {
                        // The result may arrive after the user has left, and a finishing activity
                        // ignores it.
                        if (isFinishing()) return;
                        // Any non-zero error code keeps the previous results on screen.
                        if (pois.getError_code() != 0) {
                            TipsToast.showTips(ASearchActivity.this, R.drawable.ic_tips_error, "搜索失败");
                            return;
                        }
                        result.clear();
                        result.addAll(pois.getPoilist());
                        adapter.notifyDataSetChanged();
                        tvEmpty.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
                        // A category search with hits returns them all as a PoiArray. An empty one
                        // stays open and shows the empty notice.
                        if (category && !result.isEmpty()) {
                            finishWith("pois", new PoiArray(result));
                        }
                    }
                }).searchPoi();
    }

    /** A hit tapped in the list. */
    protected void onPoiPicked(POI poi) {
        finishWith("poi", poi);
    }

    protected void finishWith(String name, Serializable value) {
        // The value travels in the result Intent, hence Serializable.
        setResult(Activity.RESULT_OK, new Intent().putExtra(name, value));
        finish();
    }
}
