/*
 * Hosts one store-search fragment in the content frame and sends the hardware back key into that
 * fragment's web history before closing the screen.
 */
package com.mivaro.plaza.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.mivaro.plaza.R;

public class SearchStoreActivity extends BaseActivity {

    /**
     * Kept so onKeyDown can reach the fragment's web view; it is null until setContentData runs.
     */
    private SearchStoreFragment mStoreFragment;

    @Override
    protected void onCreateActivity(@Nullable Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_search_store);
    }

    @Override
    protected void setContentData() {
        super.setContentData();
        // Passing true lets the fragment's back button and location bridge finish this activity
        // once web history runs out.
        mStoreFragment =    SearchStoreFragment.newInstance(true);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content_frame, mStoreFragment, SearchStoreFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back is handled here. Repeats from a held key and all other keys
        // go to the superclass. The key is consumed even when the fragment or web view is absent.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(mStoreFragment != null && mStoreFragment.getWebView() != null){
                if (mStoreFragment.getWebView().canGoBack()) {
                    mStoreFragment.getWebView().goBack();
                }else{
                    finish();
                }
            }
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
