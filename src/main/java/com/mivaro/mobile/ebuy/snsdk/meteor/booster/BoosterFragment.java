/*
 * Passes the lifecycle of a plain Android fragment on to one Booster: the Booster last given to
 * setBooster receives onStart, onStop and onDestroy, each after the fragment's own super call.
 * toString appends the target fragment, or "none" when there is none.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.app.Fragment;

import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;

/**
 * fragment to solve the lifecycle problem
 */
public class BoosterFragment extends Fragment {
    /**
     * default request code
     */
    private static final int DEFAULT_REQUEST_CODE = 1;
    /**
     * booster
     */
    private Booster mBooster;


    public void setBooster(Booster booster) {
        mBooster = booster;
    }

    public Booster getBooster() {
        return mBooster;
    }


    @Override
    public String toString() {
        return super.toString() + "{target =" + this.getTargetFragmentInfo() + "}";
    }

    private String getTargetFragmentInfo() {
        Fragment target = this.getTargetFragment();
        return target == null ? "none" : target.toString();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The booster may be unset, so each callback checks for null and then does only the
        // framework's own handling.
        if (mBooster != null) {
            mBooster.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBooster != null) {
            mBooster.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBooster != null) {
            mBooster.onDestroy();
        }
    }
}
