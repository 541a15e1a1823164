package com.veltara.mapkit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalbemex.common.model.POI;

/**
 * Picks the start (extra selectmode 300) or the end (301) of a route in a building (extra
 * buildId). Returns RESULT_OK with "mypoi"=302 (my position), "action"="show_map" (the next POI
 * tapped on the map) or "selectpoi" (a search hit).
 */
public class SelectPoiActivity extends ASearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        offerGo = false;
        super.onCreate(savedInstanceState);
        boolean start = getIntent().getIntExtra("selectmode", 300) == 300;
        ((TextView) findViewById(R.id.tv_search_title)).setText(start ? "选择起点" : "选择终点");
        findViewById(R.id.ll_category).setVisibility(View.GONE);
        findViewById(R.id.ll_select_extra).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_my_loc).setOnClickListener(this);
        findViewById(R.id.tv_pick_map).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_my_loc) {
            finishWith("mypoi", 302);
        } else if (v.getId() == R.id.tv_pick_map) {
            finishWith("action", "show_map");
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onPoiPicked(POI poi) {
        finishWith("selectpoi", poi);
    }
}
