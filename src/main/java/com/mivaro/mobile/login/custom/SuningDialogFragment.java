/*
 * Abstract dialog fragment base that makes every subclass return a name from getName.
 */
package com.mivaro.mobile.login.custom;

import android.app.DialogFragment;

/**
 * SuningDialog基类
 */
public abstract class SuningDialogFragment extends DialogFragment {

    public abstract String getName();

}
