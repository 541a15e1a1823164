/*
 * Modal dialog with one confirm button for the voice verification code option. The caller
 * registers an OnVoiceVerifycodeListener; tapping the button dismisses the dialog first and then
 * calls voiceVerifycodeClick, if a listener was set.
 */
package com.mivaro.mobile.login.register.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.mobile.login.R;

public class RegisterVoiceVerifycodeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView mTvConfirm;
    private OnVoiceVerifycodeListener mOnVoiceVerifycodeListener;

    public void setOnVoiceVerifycodeListener(
            OnVoiceVerifycodeListener onVoiceVerifycodeListener) {
        this.mOnVoiceVerifycodeListener = onVoiceVerifycodeListener;
    }

    public RegisterVoiceVerifycodeDialog(Context context){
        // The style resource supplies the dialog's theme; mContext is kept for inflating the
        // layout in onCreate.
        super(context,R.style.dialog_register_voice_verifycode);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_voice_verifycode, null, false);

        mTvConfirm = (TextView) layout.findViewById(R.id.btn_register_voice_verifycode);
        mTvConfirm.setOnClickListener(this);
        setContentView(layout);

        // The window is centered and set to fill the screen in both directions, and a touch
        // outside the content cancels the dialog.
        if (getWindow().getAttributes() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_register_voice_verifycode) {
            this.dismiss();

            // Without a listener the button only dismisses the dialog.
            if(mOnVoiceVerifycodeListener != null){
                mOnVoiceVerifycodeListener.voiceVerifycodeClick();
            }
        }

    }

    public interface OnVoiceVerifycodeListener{
        void voiceVerifycodeClick();
    }
}
