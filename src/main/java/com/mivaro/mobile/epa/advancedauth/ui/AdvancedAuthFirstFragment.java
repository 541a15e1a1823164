/*
 * Builds the first auth step: the capture text starts the camera check on the host and logs an
 * event, the checkbox switches that text on or off, and the treaty link opens
 * AdvancedAuthTreatyActivity.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.advancedauth.Utils.SNUtils;

public class AdvancedAuthFirstFragment extends Fragment{

    private TextView textViewToCapture;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.advanced_auth_1,null);

        // Kept as a field because the checkbox listener changes its enabled state.
        textViewToCapture = (TextView) view.findViewById(R.id.toCardId);
        textViewToCapture.setOnClickListener(new View.OnClickListener() {
            // The host must be an AdvancedAuthActivity, or the cast throws ClassCastException.
            @Override
            public void onClick(View v) {
                ((AdvancedAuthActivity)getActivity()).checkCamera();
                SNUtils.sc(getString(R.string.sn_300404));
            }
        });

        ((CheckBox)view.findViewById(R.id.checkBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Capture can be clicked only while the box is ticked.
                if (isChecked) {
                    textViewToCapture.setEnabled(true);
                } else {
                    textViewToCapture.setEnabled(false);
                }
            }
        });
        view.findViewById(R.id.treaty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(),AdvancedAuthTreatyActivity.class));
            }
        });
        return view;
    }
}
