/*
 * Shows the second step: the ID card images from IDCardUtil and, from the arguments, the ID
 * number, validity and whether the check matched. On a match ("isoneself" is "1") the success
 * button runs liveness through LivenessUtil and then has the host send the auth request. Otherwise
 * a failure panel offers the normal auth route and a call dialog. Re-capture runs the card scan
 * again and uploads through sendIdRequest. The liveness and card callbacks cast the host to
 * AdvancedAuthActivity.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.advancedauth.Utils.SNUtils;
import com.mivaro.mobile.epa.advancedauth.View.MyHintDialog;
import com.mivaro.mobile.epa.advancedauth.View.ProgressBarDialog;
import com.mivaro.mobile.faceid.IDCardUtil;
import com.mivaro.mobile.faceid.IIdCard;
import com.mivaro.mobile.faceid.ILiveness;
import com.mivaro.mobile.faceid.LivenessUtil;

public class AdvancedAuthSecondFragment extends Fragment implements View.OnClickListener,ViewTreeObserver.OnGlobalLayoutListener {

    TextView textViewCArdSuccess;
    TextView textViewAuthNormalStyle;
    /**
     * Assigned only in the not-matched branch, which is also the only place the layout listener
     * that reads it is added.
     */
    TextView textViewTip;
    TextView textViewIdNo;
    TextView textViewIdvalidity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.advanced_auth_2,null);
        initView(view);
        return view;
    }

    /**
     * The bitmaps come from the IDCardUtil singleton, so they show the last scan. All three
     * buttons share this fragment's onClick.
     */
    private void initView(View view) {
        ((ImageView)view.findViewById(R.id.id_image_front)).setImageBitmap(IDCardUtil.instance.getIdFrontBitmap());
        ((ImageView)view.findViewById(R.id.id_image_back)).setImageBitmap(IDCardUtil.instance.getIdBackBitmap());
        textViewIdNo = (TextView) view.findViewById(R.id.id_No);
        textViewIdvalidity = (TextView) view.findViewById(R.id.id_validity);
        textViewCArdSuccess = (TextView) view.findViewById(R.id.Card_success);
        textViewCArdSuccess.setOnClickListener(this);
        textViewAuthNormalStyle = (TextView) view.findViewById(R.id.auth_normal_style);
        textViewAuthNormalStyle.setOnClickListener(this);
        view.findViewById(R.id.reCapture).setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Density turns the 16 and 15 dp sizes into pixels, and the added 0.5 rounds them. For
        // example, at density 2.0, 16 * 2 + 0.5 = 32.5 truncates to 32 px, and 15 gives 30 px.
        float scale = getResources().getDisplayMetrics().density;

        // Without arguments, the labels keep their layout text and both panels keep their layout
        // visibility.
        if(getArguments() != null){
            if(!TextUtils.isEmpty(getArguments().getString("idnumber"))){
                String temp = getString(R.string.advanced_auth_idno);
                textViewIdNo.setText(temp + getArguments().getString("idnumber"));
                // Needs an editable buffer, since getEditableText returns null otherwise. The
                // label prefix [0, temp.length()) gets the dark colour and 16 dp, and the value
                // after it gets the grey and 15 dp. For example, a 5-character label followed by
                // an 18-character number is styled as 0–5 and 5–23.
                textViewIdNo.getEditableText().setSpan(new ForegroundColorSpan(Color.parseColor("#353d44")),0,temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewIdNo.getEditableText().setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),temp.length(),textViewIdNo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewIdNo.getEditableText().setSpan(new AbsoluteSizeSpan((int)(16 * scale + 0.5)),0,temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewIdNo.getEditableText().setSpan(new AbsoluteSizeSpan((int)(15 * scale + 0.5)),temp.length(),textViewIdNo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if(!TextUtils.isEmpty(getArguments().getString("idvalidity"))){
                String temp = getString(R.string.advanced_auth_idvalidity);
                // Same two-part styling, with the validity label as the prefix.
                textViewIdvalidity.setText(temp + getArguments().getString("idvalidity"));
                textViewIdvalidity.getEditableText().setSpan(new ForegroundColorSpan(Color.parseColor("#353d44")),0,temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewIdvalidity.getEditableText().setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),temp.length(),textViewIdvalidity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewIdvalidity.getEditableText().setSpan(new AbsoluteSizeSpan((int)(16 * scale + 0.5)),0,temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewIdvalidity.getEditableText().setSpan(new AbsoluteSizeSpan((int)(15 * scale + 0.5)),temp.length(),textViewIdvalidity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            // Checked for null first, so a missing flag, or any value other than "1", takes the
            // not-matched branch.
            if(getArguments().getString("isoneself") != null && getArguments().getString("isoneself").equals("1")){
                textViewCArdSuccess.setVisibility(View.VISIBLE);
                // getView is non-null here because onCreateView already returned the view.
                getView().findViewById(R.id.cardFail).setVisibility(View.GONE);
            }else{
                textViewCArdSuccess.setVisibility(View.GONE);
                // On failure, the normal-style button is hidden and to_normal_auth is shown
                // instead; onClick handles both ids the same way.
                getView().findViewById(R.id.auth_normal_style).setVisibility(View.GONE);
                getView().findViewById(R.id.cardFail).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.to_normal_auth).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.to_normal_auth).setOnClickListener(this);
                textViewTip = (TextView) getView().findViewById(R.id.tip);
                // The cause margin depends on the tip's laid-out left edge, which is known only
                // after layout, so the work waits for onGlobalLayout.
                textViewTip.getViewTreeObserver().addOnGlobalLayoutListener(this);

                TextView textView = (TextView) getView().findViewById(R.id.frame);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The call button dials with ACTION_CALL only when some activity resolves
                        // the intent, then dismisses the dialog in either case.
                        MyHintDialog.showMyHintDialog("55501", "取消", "呼叫", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:55501"));
                                if(intent.resolveActivity(getActivity().getPackageManager()) != null){
                                    getActivity().startActivity(intent);
                                }
                                MyHintDialog.dismissDialog();
                            }
                        }, getFragmentManager());
                    }
                });
                // The last five characters get the blue link colour and the rest grey. For
                // example, 12 characters colour 0–7 grey and 7–12 blue.
                textView.getEditableText().setSpan(new ForegroundColorSpan(Color.parseColor("#909090")),0,textView.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.getEditableText().setSpan(new ForegroundColorSpan(Color.parseColor("#3399ff")),textView.length() - 5,textView.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // On a match it logs an event and starts liveness; only when liveness confirms does it
        // show progress and send the auth request.
        if (v.getId() == R.id.Card_success) {
            SNUtils.sc(getString(R.string.sn_300407));
            LivenessUtil.instance.callLiveness(getActivity(), new ILiveness() {
                @Override
                public void confirm() {
                    // The progress dialog goes on the fragment manager of LivenessUtil's activity,
                    // not on this fragment's.
                    ProgressBarDialog.show(LivenessUtil.instance.getActivity().getFragmentManager(),"正在处理...",false);
                    ((AdvancedAuthActivity)getActivity()).sendAuthRequest();

                }
            });

        }else if (v.getId() == R.id.reCapture) {
            SNUtils.sc(getString(R.string.sn_300408));
            // TOIDCARD is passed through to the card scan as its request code.
            IDCardUtil.instance.callIdCard(getActivity(), new IIdCard() {
                @Override
                public void confirm() {
                    // After the re-scan confirms, progress is shown on IDCardUtil's activity and
                    // the ID request is sent.
                    ProgressBarDialog.show(IDCardUtil.instance.getActivity().getFragmentManager(),"正在上传",false);
                    ((AdvancedAuthActivity)getActivity()).sendIdRequest();
                }
            },AdvancedAuthActivity.TOIDCARD);
        } else if (v.getId() == R.id.auth_normal_style || v.getId() == R.id.to_normal_auth) {
            // Started from the activity, so the NORMAL_STYLE result is delivered to the activity rather
            // than to this fragment.
            getActivity().startActivityForResult(new Intent(getActivity(), LatestAdvancedAuthActivity.class), AdvancedAuthActivity.NORMAL_STYLE);
        }

    }

    @Override
    public void onGlobalLayout() {
        // Lines the cause text up with the tip's left edge while keeping its other margins. For
        // example, a tip at left 48 px gives the cause a 48 px left margin.
        TextView textView = (TextView) getView().findViewById(R.id.cause);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params.setMargins(textViewTip.getLeft(),params.topMargin,params.rightMargin,params.bottomMargin);
        textView.setLayoutParams(params);
        getView().invalidate();
        // Removed after the first pass, because setLayoutParams starts another layout that would
        // otherwise call this again.
        textViewTip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
