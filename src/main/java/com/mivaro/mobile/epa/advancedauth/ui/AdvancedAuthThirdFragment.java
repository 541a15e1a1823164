/*
 * Shows the final step. It reads the "authstatus" argument, inflates the success stub for "0000"
 * or the failure stub otherwise, and stores status 0, 1 or 2 on the host. For "A5" it reuses the
 * failure stub with new tip, cause and image and hides the call frame. Any other value shows the
 * failure reasons and a call dialog. Confirm finishes the host in every case.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.advancedauth.Utils.SNUtils;
import com.mivaro.mobile.epa.advancedauth.View.MyHintDialog;

public class AdvancedAuthThirdFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Set only on the failure path; the layout listener that uses them is registered only there.
     */
    private TextView textViewTip;
    private TextView textViewCause;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.advanced_auth_3,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // getArguments must be non-null. Calling equals on the "0000" literal makes a null status
        // take the failure path instead of throwing.
        if("0000".equals(getArguments().getString("authstatus"))){
            SNUtils.sc(getString(R.string.sn_300412));
            ((ViewStub)view.findViewById(R.id.success)).inflate();
            ((AdvancedAuthActivity)getActivity()).setAuthStatus(0);
        }else{
            ((ViewStub)view.findViewById(R.id.fail)).inflate();
            // Looked up after the stub is inflated, since its views exist only once it replaces
            // itself.
            textViewTip = (TextView) view.findViewById(R.id.tip);
            textViewCause = (TextView) view.findViewById(R.id.cause);
            // Rewrites the failure stub's tip, cause and image. INVISIBLE hides the call frame but
            // keeps its space.
            if("A5".equals(getArguments().getString("authstatus"))){
                ((AdvancedAuthActivity)getActivity()).setAuthStatus(1);
                textViewTip.setText("您的实名申请已提交");
                textViewCause.setText("我们会在2个工作日内完成审核，\n并以短信形式告知到您");
                ((ImageView)view.findViewById(R.id.image)).setImageResource(R.drawable.advanced_auth_success);
                view.findViewById(R.id.frame).setVisibility(View.INVISIBLE);
            }else {
                // Any other status, null included, is stored as 2 and keeps the call frame active.
                SNUtils.sc(getString(R.string.sn_300411));
                ((AdvancedAuthActivity)getActivity()).setAuthStatus(2);
                textViewTip.setText("认证未通过");
                textViewCause.setText("可能的原因：\n1.身份证有效期已过期；\n2.身份证与人脸识别信息不匹配");
                ((ImageView)view.findViewById(R.id.image)).setImageResource(R.drawable.advanced_auth_idcard_fail);
                TextView textView = (TextView) view.findViewById(R.id.frame);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                // Colours the last five characters blue, the same way as the second fragment.
                textView.getEditableText().setSpan(new ForegroundColorSpan(Color.parseColor("#909090")),0,textView.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.getEditableText().setSpan(new ForegroundColorSpan(Color.parseColor("#3399ff")),textView.length() - 5,textView.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Registered for both failure variants, since both put text into tip and cause.
            textViewTip.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        // Looked up on the whole view, so it works with whichever stub was inflated.
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AdvancedAuthActivity)getActivity()).finish();
            }
        });
    }

    @Override
    public void onGlobalLayout() {
        // The tip's left edge is valid only after layout. The listener removes itself so the
        // relayout caused by the new params does not run this again.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textViewCause.getLayoutParams();
        params.setMargins(textViewTip.getLeft(),params.topMargin,params.rightMargin,params.bottomMargin);
        textViewCause.setLayoutParams(params);
        textViewCause.invalidate();
        textViewTip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
