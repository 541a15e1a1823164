/*
 * Edits the user's cached profile: avatar, nickname, birthday and gender, with the phone number
 * shown partly masked. initViews fills the screen from CacheData, and the click handler opens a
 * date picker or a gender chooser. The save button checks the fields, locks itself and sends them
 * through SquareAppController. mHandler then either writes the saved values back to the cache and
 * tells every registered handler, or shows the server's error. The one OperationCompletedDialog is
 * used both as the saving spinner and as the "saved" notice.
 */
package com.mivaro.plaza.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.framework.notify.HandleManager;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.cache.CacheData;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.PersonalInfo;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.view.CircleImageView;
import com.mivaro.plaza.view.OperationCompletedDialog;
import com.mivaro.plaza.view.TopbarView;

import java.util.Calendar;

/**
 * 个人资料
 *
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

	private TopbarView mTopbarView;
	//头像
	private CircleImageView mAvatarIv;
	//昵称
	private EditText nickNameEd;
	//修改生日
	private TextView tvBirth;
	// 修改性别
	private TextView tvSex;
	//绑定手机号
	private TextView phoneNumEd;

	/**
	 * These three fields keep the values read when save was tapped; on success the handler copies
	 * these into the cache, not whatever the views show by then.
	 */
	private String mNickName = "";
	private String mBirthday = "";
	private String mGender = "";
	private PersonalInfo personalInfo;
	private OperationCompletedDialog mWaitLoadingDialog;


	@Override
	protected void onCreateActivity(@Nullable Bundle bundle) {
		super.onCreateActivity(bundle);

		setContentView(R.layout.activity_personal_info);
		// Created before the views, so both displayLoadingDialog and cancleLoadingDialog can use
		// it.
		mWaitLoadingDialog = new OperationCompletedDialog(this);
		setStatisticsTitle("我的-个人资料");
	}

	@Override
	protected  void initViews() {
		mTopbarView = (TopbarView) findViewById(R.id.activity_personal_info_topbar);
		mTopbarView.setViewByData("个人资料", this);
		mTopbarView.setUpDownImgGone();
		mTopbarView.setTopRightText("保存");
		mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
		mTopbarView.setHeadColor(ContextCompat.getColor(this, R.color.white));
		mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(this, R.color.color_purple));
		mTopbarView.setTopRightTextColor("#6F5DE5");
		if (BarResult != 0) {
			ImmersedStatusbarUtils.setStatusBarColor(this, mTopbarView, false);
		}

		mAvatarIv = (CircleImageView)findViewById(R.id.personal_head_pic);

		nickNameEd = (EditText) findViewById(R.id.nick_name_edittext);

		//修改生日
		tvBirth = (TextView) findViewById(R.id.tv_birth);
		tvBirth.setOnClickListener(this);
		// 修改性别
		tvSex = (TextView) findViewById(R.id.tv_sex);
		tvSex.setOnClickListener(this);

		phoneNumEd = (TextView) findViewById(R.id.phone_num_edittext);
		mAvatarIv.setOnClickListener(this);

		// The cached profile fills every field; only the phone-number code below checks it for
		// null.
		personalInfo = CacheData.getPersonalInfo();
		mWorker.setLoadingImage(R.drawable.me_img_avatar);
		mWorker.loadImage(personalInfo.hreadImgUrl,mAvatarIv);
		nickNameEd.setText(personalInfo.nickName);
		nickNameEd.setCursorVisible(false);
		nickNameEd.setSelection(nickNameEd.getText().length());
		tvBirth.setText(personalInfo.birthday);
		// Gender "1" shows 男 and "0" shows 女; any other value, including none, also shows 男.
		if ("1".equals(personalInfo.gender)){
			tvSex.setText("男");
		}else if ("0".equals(personalInfo.gender)){
			tvSex.setText("女");
		}else {
			tvSex.setText("男");
		}

		// 手机号中间四位以星号显示
		if (personalInfo!=null&&!TextUtils.isEmpty(personalInfo.mobileNum)
				&&personalInfo.mobileNum.length() == 11){
			// An 11-character number keeps its first three and last four characters, so
			// "abcdefghijk" is shown as "abc****hijk"; numbers of any other length are not shown.
			String tempNum =  personalInfo.mobileNum.substring(0,3)+"****"+personalInfo
					.mobileNum.substring(7,personalInfo.mobileNum.length());
			phoneNumEd.setText(tempNum);
		}
	}


	@Override
	protected void setContentData() {

		initListener();
	}

	private void initListener() {

		nickNameEd.setOnTouchListener(new View.OnTouchListener() {
			// The counter goes up on every touch event, not every tap, so the cursor appears at
			// the second event, usually when the first tap is lifted. Returning false lets the
			// EditText still take focus and input.
			int touchFlag = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touchFlag++;
				if (touchFlag==2){
					nickNameEd.setCursorVisible(true);
				}
				return false;
			}
		});

	}
	@Override
	public void onClick(View v) {

		switch (v.getId()){
			case R.id.top_bar_left_layout:
				onBackPressed();
				break;
			case R.id.tv_birth:
				// The picker opens on today's date, not on the birthday already shown.
				Calendar c  = Calendar.getInstance();
				DatePickerDialog dialog = new DatePickerDialog(PersonalInfoActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

						// The month from the picker starts at zero, so it is raised by one;
						// picking 5 March 2000 gives "2000-3-5", with no zero padding.
						tvBirth.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
				dialog.show();
				break;
			case R.id.tv_sex:

				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setTitle("性别");

                // The chosen item's index selects its label, and that text becomes the gender
                // shown and later sent.
                final String[] cities = {"男", "女" };
                builder.setItems(cities, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tvSex.setText(cities[which]);
                    }
                });

                builder.show().setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {

                    }
                });
                break;
            case R.id.top_bar_right_layout:
                // 去后台保存个人资料
                if (!NetUtils.isNetWorkAvailable(this)) {
                    Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Values are trimmed before checking, so a nickname made only of spaces counts as
                // empty and is refused.
                mNickName = nickNameEd.getText().toString().trim();
				mBirthday = tvBirth.getText().toString().trim();
				mGender = tvSex.getText().toString().trim();

                if (TextUtils.isEmpty(mNickName)) {
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

				if (TextUtils.isEmpty(mBirthday)) {
					Toast.makeText(this, "生日不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
                // The save button stays disabled until a reply arrives; cancleLoadingDialog
                // enables it again on both success and failure.
                displayLoadingDialog("保存中...",true);
				findViewById(R.id.top_bar_right_layout).setClickable(false);
                SquareAppController.getInstance().setHandler(mHandler, this);
                // The gender is sent as its displayed label, while the cache stores "1" or "0".
                SquareAppController.getInstance().modifyPersonalInfo(mNickName, mBirthday,mGender);
                break;
            default:
                break;
        }
    }

	/**
	 * Handles replies to modifyPersonalInfo, and is registered with the controller just before
	 * each save.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = new Bundle();
			switch (msg.what) {
				case HttpType.REQUEST_MODIFY_PERSONAL_INFO_SUCCESS:
					// The loading dialog must be closed first, because displayLoadingDialog does
					// nothing while the dialog is showing, and the "saved" notice would never
					// appear.
					cancleLoadingDialog();
					personalInfo.nickName = mNickName;
					personalInfo.birthday = mBirthday;
					if ("男".equals(mGender)){
						personalInfo.gender = "1";
					}else if ("女".equals(mGender)){
						personalInfo.gender = "0";
					}

					displayLoadingDialog("保存成功",false);
					CacheData.setPersonalInfo(personalInfo);
					// The "saved" notice stays for one second and then closes itself.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							cancleLoadingDialog();
						}
					}, 1000);
					// Every handler registered with HandleManager gets the login-success code, as
					// the signal that the profile changed.
					Message message = Message.obtain();
					message.what = HttpType.REQUEST_PLAZA_LOGIN_SUCCESS;
					HandleManager.getInstance().notifyAllHandler(message);
					break;
				case HttpType.REQUEST_MODIFY_PERSONAL_INFO_FAIL:
					cancleLoadingDialog();
					bundle = (Bundle) msg.obj;
					// The failure reply is expected to carry its text in the Bundle under
					// "errorMsg".
					String errorMsg = bundle.getString("errorMsg");
					Toast.makeText(PersonalInfoActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};



	public void displayLoadingDialog(CharSequence text,boolean isLoading) {
		if (mWaitLoadingDialog != null && !mWaitLoadingDialog.isShowing()) {
			mWaitLoadingDialog.setText(text);
			// The same dialog shows a progress bar while saving, or an image for the finished
			// notice.
			if (isLoading){
				mWaitLoadingDialog.setProgressBarVisible();
			}else{
				mWaitLoadingDialog.setImageVisiable();
			}
			mWaitLoadingDialog.show();
		}
	}
	public void cancleLoadingDialog() {
		// Re-enables the save button every time, even if no dialog is showing.
		findViewById(R.id.top_bar_right_layout).setClickable(true);
		if (mWaitLoadingDialog != null && mWaitLoadingDialog.isShowing()) {
			mWaitLoadingDialog.dismiss();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWaitLoadingDialog != null) {
			mWaitLoadingDialog.dismiss();
			mWaitLoadingDialog = null;
		}
	}
}
