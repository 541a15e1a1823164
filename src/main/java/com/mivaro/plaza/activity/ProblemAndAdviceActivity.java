/*
 * Feedback screen: the user types text, a counter shows its length, and submitting sends the text
 * through SquareAppController with the stored plaza code. The controller's answer arrives in
 * mHandler. Success shows a toast and closes the screen; failure shows the server's message. The
 * submit button stays disabled while a request is out.
 */
package com.mivaro.plaza.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.framework.application.App;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;

/**
 * 问题反馈：填写内容后提交到广场，成功后关闭。
 */
public class ProblemAndAdviceActivity extends BaseActivity implements View.OnClickListener {

    private EditText mContentEt;
    private TextView mCountTv;
    private View mSubmitBtn;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_problem_advice);
        setStatisticsTitle("我的-问题反馈");
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleAndNavigation(R.string.advice_title);
        mContentEt = (EditText) findViewById(R.id.advice_content_et);
        mCountTv = (TextView) findViewById(R.id.advice_count_tv);
        mSubmitBtn = findViewById(R.id.advice_submit_btn);
        mSubmitBtn.setOnClickListener(this);
        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 200, e.g. 15 characters give "15/200". The
                // counter itself doesn't limit input.
                mCountTv.setText(s.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        String content = mContentEt.getText().toString().trim();
        // The text is trimmed first, so text of only spaces counts as empty and nothing is sent.
        if (TextUtils.isEmpty(content)) {
            displayToast(getString(R.string.advice_empty));
        } else if (!NetUtils.isNetWorkAvailable(this)) {
            displayToast(getString(R.string.no_net));
        } else {
            // Stays disabled until mHandler gets any reply, so a second tap can't send the
            // feedback twice.
            mSubmitBtn.setEnabled(false);
            // Falls back to "E002" when no plaza code is stored.
            String plazaCode = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");
            // The handler must be set before the request so that the controller's reply reaches
            // this screen.
            SquareAppController.getInstance().setHandler(mHandler, this);
            SquareAppController.getInstance().submitProblemAndAdvice(content, plazaCode, "");
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Re-enabled for every message, including ones with other codes.
            mSubmitBtn.setEnabled(true);
            switch (msg.what) {
                case HttpType.REQUEST_PROBLEM_AND_ADVICE_SUCCESS:
                    displayToast(getString(R.string.advice_success));
                    finish();
                    break;
                case HttpType.REQUEST_PROBLEM_AND_ADVICE_FAIL:
                    // The failure message comes in a Bundle under "errorMsg"; without it, the
                    // toast text is empty.
                    displayToast(((Bundle) msg.obj).getString("errorMsg", ""));
                    break;
                default:
                    break;
            }
        }
    };
}
