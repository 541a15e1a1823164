/*
 * Hosts a multi-step identity check: a first screen, an ID card upload, a liveness upload and a
 * result screen, each shown as a fragment swapped into one container. On creation it fetches a
 * switch that sets AdvancedAuthHelper.instance.isFaceOn. QueryAuthStatus later reads that switch
 * to choose between uploading the captured ID card and starting LatestAdvancedAuthActivity. Upload
 * replies pick the next fragment, or on code 5015 record a need to log in and finish. finish turns
 * authStatus into an IAdvancedAuth.AuthResult before closing, and network errors reach the user as
 * toasts through a handler or as a retry dialog.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.advancedauth.Utils.LogUtils;
import com.mivaro.mobile.epa.advancedauth.Utils.SNUtils;
import com.mivaro.mobile.epa.advancedauth.View.MyHintDialog;
import com.mivaro.mobile.epa.advancedauth.View.ProgressBarDialog;
import com.mivaro.mobile.epa.advancedauth.bean.AdvanceAuthInfoBean;
import com.mivaro.mobile.epa.advancedauth.bean.BasicBean;
import com.mivaro.mobile.epa.advancedauth.bean.IdCardBean;
import com.mivaro.mobile.epa.advancedauth.net.EpaBeanRequset;
import com.mivaro.mobile.epa.advancedauth.net.UploadRequest;
import com.mivaro.mobile.faceid.IDCardUtil;
import com.mivaro.mobile.faceid.IIdCard;
import com.mivaro.mobile.faceid.LivenessUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdvancedAuthActivity extends AdvancedAuthBaseActivity {
    /**
     * Message code that the error listeners use to post toast text to handler.
     */
    private static final int ERROR_VOLLEY = 1010;
    /**
     * Request code checked in onActivityResult; a cancelled result with it pops the back stack.
     */
    public static final int TOIDCARD = 1011;
    /**
     * Request code for LatestAdvancedAuthActivity; an OK result shows the result fragment with
     * status A5.
     */
    public static final int NORMAL_STYLE = 1012;
    /**
     * Bound to the looper of the thread that creates the activity, so the toasts built in
     * handleMessage run there; onDestroy clears any pending messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR_VOLLEY:
                    Toast.makeText(AdvancedAuthActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null auth skips all setup: no layout, no switch request and no first fragment.
        if (auth == null) {
            return;
        }
        setContentView(R.layout.activity_advanced_auth);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }

        });
        ((TextView) findViewById(R.id.title)).setText("高级实名");
        // The switch request is sent before the first fragment appears, so isFaceOn can be set by
        // the time QueryAuthStatus reads it. Nothing waits for the reply, so a late reply leaves
        // the earlier value in place until it arrives.
        sendFaceIdSwitchRequest();
        replaceFragment(new AdvancedAuthFirstFragment(), AdvancedAuthFirstFragment.class.getSimpleName(), true);
    }

    private void sendFaceIdSwitchRequest() {
        EpaBeanRequset requset = new EpaBeanRequset(UrlUtils.getFaceIdSwitchUrl(), null, new Response.Listener<BasicBean>() {
            @Override
            public void onResponse(BasicBean response) {
                // Replies that arrive after the activity is finishing or destroyed are ignored;
                // isDestroyed is consulted only above API level 17.
                if (AdvancedAuthActivity.this == null || AdvancedAuthActivity.this.isFinishing() || Build.VERSION.SDK_INT > 17 && AdvancedAuthActivity.this.isDestroyed()) {
                    return;
                }
                try {
                    // Only a 0000 reply changes isFaceOn: a switch value of open turns it on, and
                    // anything else, including a missing key, turns it off. Failed requests and
                    // unreadable data leave it unchanged.
                    if ("0000".equals(response.getResponseCode())) {
                        JSONObject object = response.getJSONObjectData();
                        if (object.has("switch") && object.getString("switch").equals("open")) {
                            AdvancedAuthHelper.instance.isFaceOn = true;
                        } else {
                            AdvancedAuthHelper.instance.isFaceOn = false;
                        }
                    }
                } catch (Exception e) {
                    // switch state stays unchanged when the response cannot be read
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        addRequest(requset);
    }

    /**
     * Replaces the fragment in layout_frament and tags the new one with tagString, which
     * onBackPressed uses to find the current step. commitAllowingStateLoss is used because callers
     * include network callbacks that may run after state has been saved.
     */
    public void replaceFragment(Fragment fragment, String tagString, boolean isAddBackStack) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout_frament, fragment, tagString);
        if (isAddBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Tests the steps from last to first by tag. The result fragment closes the activity at
        // once. The second fragment asks before popping back. Otherwise, a non-empty dialogStr
        // asks before finishing.
        if (getFragmentManager().findFragmentByTag(AdvancedAuthThirdFragment.class.getSimpleName()) != null) {
            finish();
        } else if (getFragmentManager().findFragmentByTag(AdvancedAuthSecondFragment.class.getSimpleName()) != null) {
            SNUtils.sc(getString(R.string.sn_300406));
            // The first button (give up) closes the dialog and pops back to the previous step; the
            // second only closes the dialog and stays on the second fragment.
            MyHintDialog.showMyHintDialog("身份证信息未完成上传,请继续完善", "放弃", "好的", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyHintDialog.dismissDialog();
                    getFragmentManager().popBackStack();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyHintDialog.dismissDialog();
                }
            }, getFragmentManager(), false, "再努力一下吧！");
        } else {
            SNUtils.sc(getString(R.string.sn_300403));
            // With no dialogStr set, back leaves at once, and finish reports according to
            // authStatus.
            if (TextUtils.isEmpty(AdvancedAuthHelper.instance.dialogStr)) {
                finish();
            } else {
                MyHintDialog.showMyHintDialog(AdvancedAuthHelper.instance.dialogStr, "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyHintDialog.dismissDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }, getFragmentManager(), false);
            }

        }
    }


    public void sendIdRequest() {
        // Both ID card images are required; if either is missing, the user is told and the
        // activity finishes with the current authStatus.
        if (IDCardUtil.instance.getIdFrontByte() == null || IDCardUtil.instance.getIdBackByte() == null) {
            Toast.makeText(AdvancedAuthActivity.this, "拍摄数据为空，请重试。", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // A LinkedHashMap keeps the front image before the back one, and UploadRequest adds parts
        // in that order.
        Map<String, Object> params = new LinkedHashMap<>();
        byte[] byteArray = IDCardUtil.instance.getIdFrontByte();
        params.put("idFront", byteArray);
        params.put("idBack", IDCardUtil.instance.getIdBackByte());
        UploadRequest requset = new UploadRequest(UrlUtils.getCardUploadUrl(), params, new Response.Listener<BasicBean>() {
            @Override
            public void onResponse(BasicBean response) {
                if (AdvancedAuthActivity.this == null || AdvancedAuthActivity.this.isFinishing() || Build.VERSION.SDK_INT > 17 && AdvancedAuthActivity.this.isDestroyed()) {
                    return;
                }
                ProgressBarDialog.dismissDialog();
                // 5015 is also what the request classes produce for a session marker header;
                // status 3 makes finish report NEEDLOGON.
                if ("5015".equals(response.getResponseCode())) {
                    IDCardUtil.instance.closeIdCArd(AdvancedAuthActivity.this);
                    setAuthStatus(3);
                    finish();
                } else if ("0000".equals(response.getResponseCode())) {
                    IDCardUtil.instance.closeIdCArd(AdvancedAuthActivity.this);
                    IdCardBean bean = new IdCardBean(response.getJSONObjectData());
                    AdvancedAuthSecondFragment f = new AdvancedAuthSecondFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("isoneself", bean.isoneself);
                    bundle.putString("idnumber", bean.idnumber);
                    bundle.putString("idvalidity", bean.idvalidity);
                    f.setArguments(bundle);
                    replaceFragment(f, AdvancedAuthSecondFragment.class.getSimpleName(), true);
                } else {
                    // Any other code keeps the user on the current screen and shows the server
                    // message followed by its code in parentheses.
                    Toast.makeText(AdvancedAuthActivity.this, response.getResponseMsg() + "(" + response.getResponseCode() + ")", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ProgressBarDialog.dismissDialog();
                // The error text goes through handler instead of being shown directly; onDestroy
                // clears queued messages, so no toast follows a destroyed activity.
                Message msg = new Message();
                msg.what = ERROR_VOLLEY;
                msg.obj = UrlUtils.getVolleyError(volleyError);
                handler.sendMessage(msg);
            }
        });
        addRequest(requset);

    }

    public void sendAuthRequest() {
        // All six liveness values must be present; a single null aborts the upload and finishes
        // the activity.
        if (LivenessUtil.instance.getDelta() == null || LivenessUtil.instance.getImage_action1() == null ||
                LivenessUtil.instance.getImage_action2() == null || LivenessUtil.instance.getImage_action3() == null
                || LivenessUtil.instance.getImage_env() == null || LivenessUtil.instance.getImage_best() == null) {
            Toast.makeText(AdvancedAuthActivity.this, "拍摄数据为空，请重试。", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("delta", LivenessUtil.instance.getDelta());
        params.put("imageAction1", LivenessUtil.instance.getImage_action1());
        params.put("imageAction2", LivenessUtil.instance.getImage_action2());
        params.put("imageAction3", LivenessUtil.instance.getImage_action3());
        params.put("imageEnvLive", LivenessUtil.instance.getImage_env());
        params.put("imageBestLive", LivenessUtil.instance.getImage_best());
        // Every reply closes the liveness screen. 5015 then finishes with a logon-required status.
        // Any other code shows the result fragment, with authstatus 0000 for 0000, A5 for A541 or
        // A543, and no argument otherwise.
        UploadRequest requset = new UploadRequest(UrlUtils.getAuthUploadUrl(), params, new Response.Listener<BasicBean>() {
            @Override
            public void onResponse(BasicBean response) {

                if (AdvancedAuthActivity.this == null || AdvancedAuthActivity.this.isFinishing() || Build.VERSION.SDK_INT > 17 && AdvancedAuthActivity.this.isDestroyed()) {
                    return;
                }
                ProgressBarDialog.dismissDialog();
                AdvancedAuthThirdFragment f = new AdvancedAuthThirdFragment();
                Bundle bundle = new Bundle();
                if ("5015".equals(response.getResponseCode())) {
                    LivenessUtil.instance.closeLive(AdvancedAuthActivity.this);
                    setAuthStatus(3);
                    finish();
                } else if ("0000".equals(response.getResponseCode())) {
                    LivenessUtil.instance.closeLive(AdvancedAuthActivity.this);
                    bundle.putString("authstatus", "0000");
                    f.setArguments(bundle);
                    replaceFragment(f, AdvancedAuthThirdFragment.class.getSimpleName(), true);
                } else if ("A541".equals(response.getResponseCode()) || "A543".equals(response.getResponseCode())) {
                    LivenessUtil.instance.closeLive(AdvancedAuthActivity.this);
                    bundle.putString("authstatus", "A5");
                    f.setArguments(bundle);
                    replaceFragment(f, AdvancedAuthThirdFragment.class.getSimpleName(), true);
                }else {
                    LivenessUtil.instance.closeLive(AdvancedAuthActivity.this);
                    f.setArguments(bundle);
                    replaceFragment(f, AdvancedAuthThirdFragment.class.getSimpleName(), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure here offers a retry dialog instead of a toast.
                showDialog(UrlUtils.getVolleyError(volleyError));
                ProgressBarDialog.dismissDialog();
            }
        });
        addRequest(requset);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns to the previous fragment. An OK from
        // LatestAdvancedAuthActivity shows the result fragment with status A5, the same argument
        // used for codes A541 and A543.
        if (requestCode == TOIDCARD && resultCode == RESULT_CANCELED) {
            getFragmentManager().popBackStack();
        } else if (requestCode == NORMAL_STYLE && resultCode == RESULT_OK) {
            Bundle bundle = new Bundle();
            bundle.putString("authstatus", "A5");
            AdvancedAuthThirdFragment f = new AdvancedAuthThirdFragment();
            f.setArguments(bundle);
            replaceFragment(f, AdvancedAuthThirdFragment.class.getSimpleName(), true);
        }
    }

    @Override
    public void finish() {
        // Maps authStatus to the result passed to update before the activity closes: -1 abort, 0
        // success, 1 pending review, 3 logon needed, 4 earlier authentication, and any other value
        // failure. Back presses and aborted uploads close through this method, so they report a
        // result too.
        if (authStatus == -1) {
            update(IAdvancedAuth.AuthResult.ABORT);
        } else if (authStatus == 0) {
            update(IAdvancedAuth.AuthResult.SUCCESS);
        } else if (authStatus == 3) {
            update(IAdvancedAuth.AuthResult.NEEDLOGON);
        } else if (authStatus == 4) {
            update(IAdvancedAuth.AuthResult.PREVIOUS_AUTH);
        } else if (authStatus == 1) {
            update(IAdvancedAuth.AuthResult.PENGDING_REVIEW);
        } else {
            update(IAdvancedAuth.AuthResult.FAILURE);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued error toasts so that handler does not touch the activity after it is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The dialog is shown on the liveness activity's fragment manager. Give up closes liveness
     * capture, and try again restarts it through retryLiveness.
     */
    private void showDialog(String msg) {
        MyHintDialog.showMyHintDialog(msg, "放弃", "再试一次", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyHintDialog.dismissDialog();
                LivenessUtil.instance.closeLive(AdvancedAuthActivity.this);

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyHintDialog.dismissDialog();
                LivenessUtil.instance.retryLiveness();
            }
        }, LivenessUtil.instance.getActivity().getFragmentManager(), false);
    }

    /**
     * Shows a progress dialog, then asks for the saved authentication state. If getIdInfoReliable
     * returns 1 and the face switch is on, the captured ID card is uploaded under a new progress
     * dialog on the capture activity. Otherwise the capture is closed and
     * LatestAdvancedAuthActivity is started with NORMAL_STYLE. Errors dismiss the dialog and post
     * a toast.
     */
    public void QueryAuthStatus() {
        ProgressBarDialog.show(getFragmentManager());
        try {
            EpaBeanRequset requset = new EpaBeanRequset(UrlUtils.getAuthStatusUrl(), null, new Response.Listener<BasicBean>() {
                @Override
                public void onResponse(BasicBean response) {

                    if (AdvancedAuthActivity.this != null && !AdvancedAuthActivity.this.isFinishing() && (Build.VERSION.SDK_INT <= 17 || !AdvancedAuthActivity.this.isDestroyed())) {
                        ProgressBarDialog.dismissDialog();
                        AdvanceAuthInfoBean bean = new AdvanceAuthInfoBean(response.getJSONObjectData());
                        if ("1".equals(bean.getIdInfoReliable()) && AdvancedAuthHelper.instance.isFaceOn) {
                            ProgressBarDialog.show(IDCardUtil.instance.getActivity().getFragmentManager(), "正在上传", false);
                            sendIdRequest();
                        } else {
                            IDCardUtil.instance.closeIdCArd(AdvancedAuthActivity.this);
                            startActivityForResult(new Intent(AdvancedAuthActivity.this, LatestAdvancedAuthActivity.class), NORMAL_STYLE);
                        }
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ProgressBarDialog.dismissDialog();
                    Message msg = new Message();
                    msg.what = ERROR_VOLLEY;
                    msg.obj = UrlUtils.getVolleyError(error);
                    handler.sendMessage(msg);
                }
            });
            addRequest(requset);
        } catch (Exception e) {
            LogUtils.e(e);
        }

    }

    public void checkCamera() {
        try {
            // The camera is opened only to test access: a null result (no camera) or an exception
            // both lead to the settings dialog. On success, capture starts, and confirming it
            // queries the status; the test camera is released after callIdCard returns.
            Camera mCamera = Camera.open();
            if (mCamera == null) {// no camera available
                showComfirmDialog();
            } else {
                IDCardUtil.instance.callIdCard(AdvancedAuthActivity.this, new IIdCard() {
                    @Override
                    public void confirm() {
                        SNUtils.sc(getString(R.string.sn_300405));
                        QueryAuthStatus();
                    }
                });
                mCamera.release();
            }
        } catch (Exception e) {
            showComfirmDialog();
        }

    }

    private void showComfirmDialog() {
        // The first button has no listener. The second opens the app-management settings screen
        // with request code 0, which onActivityResult does not handle.
        MyHintDialog.showMyHintDialog("请在\"设置>隐私\"中，设置为打开状态", "取消", "去设置", null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyHintDialog.dismissDialog();
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
                startActivityForResult(intent, 0);
            }
        }, getFragmentManager(), false, "无法访问相机");
    }
}
