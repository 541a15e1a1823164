/*
 * Shows the agreement layout with its title and closes when the back button is tapped.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.advancedauth.R;

/**
 * The advanced real-name agreement, opened from the first step's link.
 */
public class AdvancedAuthTreatyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced_auth_treaty);
        ((TextView) findViewById(R.id.title)).setText(R.string.advanced_auth_treaty_title);
        // finish() sets no result, so an opener waiting for one gets the default cancelled result.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
