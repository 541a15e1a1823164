/*
 * Collects a vehicle plate through eight single-character fields, saves it to a local history
 * table, then either queries parking information or uploads the car's indoor position. Fields take
 * no keyboard input: setNextInputViewBg highlights a field and shows a picker dialog, the dialog
 * callback writes a character, and NewTextWatcher trims it to one uppercase character and
 * advances. Queries run saveCarNumData, then getParkingInfo, then a controller that replies as
 * messages to CallbackHandler. Uploads run saveCarNumData, a Bluetooth check, a location fix, a
 * nearby point search and an upload. mCarNum and isUpload carry state between these steps;
 * saveCarNumData disables both buttons and each flow re-enables them.
 */
package com.mivaro.plaza.activity.parking;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.veltara.mapkit.HomeActivity;
import com.jalbemex.common.model.RMLocation;
import com.jalbemex.common.utils.RMConfig;
import com.jalbemex.core.model.RMPOIExts;
import com.jalbemex.location.LocationApp;
import com.jalbemex.location.utils.RMLocationListener;
import com.jalbemex.location.utils.RMSearchLbsPoiUtil;
import com.jalbemex.net.ifs.OnSearchPOIExtListener;
import com.mivaro.framework.application.App;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.activity.BaseActivity;
import com.mivaro.plaza.adapter.ParkingCarNumAdapter;
import com.mivaro.plaza.application.PlazaApp;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.database.DatabaseUtil;
import com.mivaro.plaza.entity.parking.ParkingInfoBean;
import com.mivaro.plaza.view.OperationCompletedDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 停车查询输入车牌号的界面
 */
public class QueryCarNumActivity extends BaseActivity implements View.OnClickListener, SelectCarNumDialog.SelectCarNumDialogListener{

    /**
     * Action of local broadcasts that make the screen reload its plate history. The receiver below
     * listens for it from setContentData until onDestroy.
     */
    public static final String BR_ACTION_INSERT_DATA = "com.mivaro.plaza.action.INSERT_DATA";

    /**
     * The eight fields in plate order: province, area code, then six characters. The last one may
     * stay empty when saving.
     */
    private EditText mProvinceEt, mAreaCodeEt, mCarNum0Et, mCarNum1Et, mCarNum2Et, mCarNum3Et, mCarNum4Et, mCarNum5Et;
    private Button mQueryBtn,mParkingBtn;
    private SelectCarNumDialog mCarNumDialog,mCarNumOtherDialog;
    /**
     * Full plate as built by saveCarNumData: province and area code, a middle dot, then the
     * remaining characters, for example "PA·12345". Requests send it with the dot removed.
     */
    private String mCarNum;
    private ListView listView;
    /**
     * "0" when opened with type "pay", "1" for any other non-empty type, and null when no type was
     * passed. It is saved in each history row's type column.
     */
    private String mType;
    /**
     * Up to five recent history rows, each map holding "carNum" and "carNumFull". It is cleared
     * and refilled in place, so the popup adapter, which is built on this same list object, sees
     * the new rows.
     */
    private List<Map<String, String>> mList = new ArrayList<>();
    private ParkingCarNumAdapter mAdapter;
    private PopupWindow popupWindow;
    private LinearLayout lLayoutCarNum;
    private CallbackHandler mHandler;
    private OperationCompletedDialog mWaitLoadingDialog;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Reloads history when a matching local broadcast arrives. The action check filters out any
     * other intent delivered to it.
     */
    private BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(TextUtils.equals(BR_ACTION_INSERT_DATA,intent.getAction())){
                queryHistoryRecord();
            }
        }
    };
    /**
     * Request codes that tell onActivityResult which flow asked the user to turn Bluetooth on:
     * placing the car or finding it.
     */
    private static final int REQUEST_CODE_BLUETOOTH_ON_PARKING = 1313;
    private static final int REQUEST_CODE_BLUETOOTH_ON_FIND_CAR = 1314;
    /**
     * Set true when a location upload is wanted. The location listener ignores fixes while it is
     * false.
     */
    private boolean isUpload = false;

    /**
     * Creates the weak-reference handler before the layout is set, because the text watchers and
     * the controller post to it.
     */
    @Override
    protected void onCreateActivity(@Nullable Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        mHandler = new CallbackHandler(QueryCarNumActivity.this);
        setContentView(R.layout.activity_parking_query_car_num);
    }

    /**
     * Binds the eight fields in order and focuses the province field first. It also reads the
     * "type" extra: "pay" labels the button for a payment query, and any other non-empty value
     * labels it for finding the car. A missing or empty extra leaves mType null and the label
     * unchanged.
     */
    @Override
    protected void initViews() {
        super.initViews();

        mProvinceEt = (EditText) findViewById(R.id.et_province);
        mProvinceEt.requestFocus();
        initEditTextListener(mProvinceEt);
        mAreaCodeEt = (EditText) findViewById(R.id.et_area_code);
        initEditTextListener(mAreaCodeEt);
        mCarNum0Et = (EditText) findViewById(R.id.et_car_num0);
        initEditTextListener(mCarNum0Et);
        mCarNum1Et = (EditText) findViewById(R.id.et_car_num1);
        initEditTextListener(mCarNum1Et);
        mCarNum2Et = (EditText) findViewById(R.id.et_car_num2);
        initEditTextListener(mCarNum2Et);
        mCarNum3Et = (EditText) findViewById(R.id.et_car_num3);
        initEditTextListener(mCarNum3Et);
        mCarNum4Et = (EditText) findViewById(R.id.et_car_num4);
        initEditTextListener(mCarNum4Et);
        mCarNum5Et = (EditText) findViewById(R.id.et_car_num5);
        initEditTextListener(mCarNum5Et);
        lLayoutCarNum = (LinearLayout) findViewById(R.id.lLayout_car_num);
        mQueryBtn = (Button) findViewById(R.id.btn_query);
        mQueryBtn.setOnClickListener(this);
        if(getIntent().hasExtra("type") && !TextUtils.isEmpty(getIntent().getStringExtra("type"))){
            if(TextUtils.equals("pay",getIntent().getStringExtra("type"))){
                mType = "0";
                mQueryBtn.setText(R.string.query_car_num_query);

            }else {
                mType = "1";
                mQueryBtn.setText(R.string.query_car_num_find_car);
            }
        }

        mParkingBtn = (Button) findViewById(R.id.btn_parking);
        mParkingBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets the title from the type extra. When navigationMethod is "1", it registers the location
     * listener, shows the parking button and replaces the title, since that call comes later. The
     * loading dialog is created last, so displayLoadingDialog does nothing before this point
     * because of its null check.
     */
    @Override
    protected void setContentData() {
        super.setContentData();
        String type = getIntent().getStringExtra("type");
        String navigationMethod = getIntent().getStringExtra("navigationMethod");
        if("pay".equals(type)){//缴费
            setTitleAndNavigation(R.string.parking_home_pay);
        }else if("findCar".equals(type)){//寻车
            setTitleAndNavigation(R.string.parking_home_find_car);
        }
        if("1".equals(navigationMethod)){
            LocationApp.getInstance().init(QueryCarNumActivity.this);
            LocationApp.getInstance().registerLocationListener(listener);
            mParkingBtn.setVisibility(View.VISIBLE);
            setTitleAndNavigation(R.string.query_car_num_title);
        }else {
            mParkingBtn.setVisibility(View.GONE);
        }

        mBroadcastManager = LocalBroadcastManager.getInstance(QueryCarNumActivity.this);
        mBroadcastManager.registerReceiver(mLocalReceiver, new IntentFilter(BR_ACTION_INSERT_DATA));

        //查询历史记录
        queryHistoryRecord();

        mWaitLoadingDialog = new OperationCompletedDialog(QueryCarNumActivity.this);
    }

    /**
     * 初始化PopWindow
     */
    private void initPop() {
        // Built once and reused. Its width is taken from the plate row's width at first show, so
        // later layout changes do not resize it.
        if(popupWindow == null){
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popwindow = inflater.inflate(R.layout.popwindow_list_view, null);
            mAdapter = new ParkingCarNumAdapter(QueryCarNumActivity.this, mList);

            listView = (ListView) popwindow.findViewById(R.id.lv_history_car_num);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // History entries use the saved full format, so index 2 holds the middle dot
                    // and is skipped: "PA·123456" gives P, A, then 1 to 6 into the six character
                    // fields. Shorter strings fill only the leading fields. Each setText also runs
                    // that field's watcher, which moves the highlight onward.
                    String carNumFull = mList.get(position).get("carNumFull");
                    if(carNumFull.length() > 0) mProvinceEt.setText(carNumFull.substring(0, 1));
                    if(carNumFull.length() > 1) mAreaCodeEt.setText(carNumFull.substring(1, 2));
                    if(carNumFull.length() > 3) mCarNum0Et.setText(carNumFull.substring(3, 4));
                    if(carNumFull.length() > 4) mCarNum1Et.setText(carNumFull.substring(4, 5));
                    if(carNumFull.length() > 5) mCarNum2Et.setText(carNumFull.substring(5, 6));
                    if(carNumFull.length() > 6) mCarNum3Et.setText(carNumFull.substring(6, 7));
                    if(carNumFull.length() > 7) mCarNum4Et.setText(carNumFull.substring(7, 8));
                    if(carNumFull.length() > 8) mCarNum5Et.setText(carNumFull.substring(8, 9));
                    popupWindow.dismiss();
                }
            });
            popupWindow = new PopupWindow(popwindow,lLayoutCarNum.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A background drawable together with outside-touchable lets a tap outside the popup close
        // it. update applies these settings to the existing window before it drops below the plate
        // row.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(QueryCarNumActivity.this, R.color.transparent)));
        popupWindow.update();
        popupWindow.showAsDropDown(lLayoutCarNum,0, 0);
    }

    /**
     * 添加TextWatcher和TouchListener
     *
     * @param et EditText
     */
    private void initEditTextListener(EditText et) {
        // Input type 0 keeps the soft keyboard from opening for the field, so it is filled by
        // setText calls such as the dialog callback and the history list. The touch listener
        // returns false, so normal touch handling still runs.
        et.addTextChangedListener(new NewTextWatcher(et));
        et.setInputType(0);
        et.setOnTouchListener(new NewOnTouchListener(et));
    }

    /**
     * 选择车牌号回调
     *
     * @param selectTxt 选择的文字
     */
    @Override
    public void setDataFromSelectCarNumDialog(EditText editText,String selectTxt) {
        // A non-empty choice for the province or the last field, the two ends of the plate, calls
        // setIsDismiss on that field's dialog. An empty choice means clear. If the field is
        // already empty, the highlight moves back one field, so repeated clears walk leftward;
        // clearing an empty first character field moves to the area code field.
        if (selectTxt.length() > 0) {
            if (editText.equals(mProvinceEt)) {
                mCarNumDialog.setIsDismiss();
            }else if(editText.equals(mCarNum5Et)){
                mCarNumOtherDialog.setIsDismiss();
            }
        } else {
            //清除
            if (editText.getText().length() == 0) {
                if(editText.equals(mAreaCodeEt)){
                    mCarNumOtherDialog.setIsDismiss();
                    setNextInputViewBg(mProvinceEt);
                }else if(editText.equals(mCarNum0Et)){
                    setNextInputViewBg(mAreaCodeEt);
                }else if(editText.equals(mCarNum1Et)){
                    setNextInputViewBg(mCarNum0Et);
                }else if(editText.equals(mCarNum2Et)){
                    setNextInputViewBg(mCarNum1Et);
                }else if(editText.equals(mCarNum3Et)){
                    setNextInputViewBg(mCarNum2Et);
                }else if(editText.equals(mCarNum4Et)){
                    setNextInputViewBg(mCarNum3Et);
                }else if(editText.equals(mCarNum5Et)){
                    setNextInputViewBg(mCarNum4Et);
                }
            }
        }
        // Written last so the watcher runs after any focus change above. A non-empty character
        // then advances to the next field, while an empty one schedules the history check instead.
        editText.setText(selectTxt);
    }

    /**
     * 显示对话框
     */
    private void showCarNumDialog(EditText editText) {
        // The province field uses the dialog created with "text"; every other field shares the one
        // created with "num". Each dialog is created on first use. If it is not attached, it is
        // shown again with the listener bound to this field; otherwise it is only pointed at the
        // new field through setEditText.
        if(editText.equals(mProvinceEt)){
            if(mCarNumDialog == null){
                mCarNumDialog = SelectCarNumDialog.newInstance("text");
                mCarNumDialog.show(getSupportFragmentManager(), TAG);
                mCarNumDialog.setSelectCarNumDialogListener(QueryCarNumActivity.this,editText);
            }else {
                if(!mCarNumDialog.isAdded() && !mCarNumDialog.isVisible()){
                    mCarNumDialog.dismiss();
                    mCarNumDialog.show(getSupportFragmentManager(), TAG);
                    mCarNumDialog.setSelectCarNumDialogListener(QueryCarNumActivity.this,editText);
                }else {
                    mCarNumDialog.setEditText(editText);
                }
            }
        }else {
            if(mCarNumOtherDialog == null){
                mCarNumOtherDialog = SelectCarNumDialog.newInstance("num");
                mCarNumOtherDialog.show(getSupportFragmentManager(), TAG);
                mCarNumOtherDialog.setSelectCarNumDialogListener(QueryCarNumActivity.this,editText);
            }else {
                if(!mCarNumOtherDialog.isAdded() && !mCarNumOtherDialog.isVisible()){
                    mCarNumOtherDialog.dismiss();
                    mCarNumOtherDialog.show(getSupportFragmentManager(), TAG);
                    mCarNumOtherDialog.setSelectCarNumDialogListener(QueryCarNumActivity.this,editText);
                }else {
                    mCarNumOtherDialog.setEditText(editText);
                }
            }
        }
    }

    //设置当前选中View的背景，未选中的为透明背景
    private void setNextInputViewBg(EditText et) {
        // Every field is reset to transparent, then only the target gets the selector background,
        // so one field looks selected at a time.
        mProvinceEt.setBackgroundColor(ContextCompat.getColor(QueryCarNumActivity.this, R.color.transparent));
        mAreaCodeEt.setBackgroundColor(ContextCompat.getColor(QueryCarNumActivity.this, R.color.transparent));
        mCarNum0Et.setBackgroundColor(ContextCompat.getColor(QueryCarNumActivity.this, R.color.transparent));
        mCarNum1Et.setBackgroundColor(ContextCompat.getColor(QueryCarNumActivity.this, R.color.transparent));
        mCarNum2Et.setBackgroundColor(ContextCompat.getColor(QueryCarNumActivity.this, R.color.transparent));
        mCarNum3Et.setBackgroundColor(ContextCompat.getColor(QueryCarNumActivity.this, R.color.transparent));
        mCarNum4Et.setBackgroundColor(ContextCompat.getColor(QueryCarNumActivity.this, R.color.transparent));
        mCarNum5Et.setBackgroundColor(ContextCompat.getColor(QueryCarNumActivity.this, R.color.transparent));
        et.requestFocus();
        // The caret goes to the end of the existing character before the dialog opens for this
        // field.
        et.setSelection(et.length());
        showCarNumDialog(et);
        // View.setBackground exists only from API 16; older releases use setBackgroundDrawable
        // with the same drawable.
        if (Build.VERSION.SDK_INT >= 16) {
            et.setBackground(ContextCompat.getDrawable(QueryCarNumActivity.this, R.drawable.edit_car_num_bg_selector));
        } else {
            et.setBackgroundDrawable(ContextCompat.getDrawable(QueryCarNumActivity.this, R.drawable.edit_car_num_bg_selector));
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons start with saveCarNumData, which validates the input, writes a history row
        // and disables both buttons when it succeeds.
        switch (v.getId()) {
            case R.id.btn_query://查询停车信息
                addHisRecordAndStartAct();
                break;
            case R.id.btn_parking://停车定位
                if(saveCarNumData()){
                    // With no adapter, or with Bluetooth off, no location is started and isUpload
                    // stays false. When Bluetooth is off, the system enable prompt is shown and
                    // onActivityResult resumes the flow. With Bluetooth on, the loading dialog
                    // shows and location starts, and the listener uploads the first fix. Buttons
                    // are re-enabled right after in every case.
                    BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
                    if (blueadapter == null) {
                        displayToast("此手机不存在蓝牙模块!");
                        mQueryBtn.setClickable(true);
                        mParkingBtn.setClickable(true);
                        isUpload = false;
                    } else if (!blueadapter.isEnabled()) {
                        displayToast("停车定位需开启手机蓝牙!");
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_CODE_BLUETOOTH_ON_PARKING);
                        isUpload = false;
                    }else {
                        displayLoadingDialog("定位上传...");
                        isUpload = true;
                        LocationApp.getInstance().start();
                    }
                    mQueryBtn.setClickable(true);
                    mParkingBtn.setClickable(true);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Parking requests resume the upload when Bluetooth was turned on. Find-car requests open
        // HomeActivity with building, floor and position read from the application object, where
        // CallbackHandler stored floor and position before asking for Bluetooth. Refusal only
        // shows a toast. Other result codes do nothing.
        if (requestCode == REQUEST_CODE_BLUETOOTH_ON_PARKING) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    mQueryBtn.setClickable(true);
                    mParkingBtn.setClickable(true);
                    displayLoadingDialog("定位上传...");
                    isUpload = true;
                    LocationApp.getInstance().start();
                    break;
                case Activity.RESULT_CANCELED:
                    displayToast("您已拒绝打开蓝牙，请确认开启蓝牙进行定位!");
                    mQueryBtn.setClickable(true);
                    mParkingBtn.setClickable(true);
                    break;
            }
        } else if (requestCode == REQUEST_CODE_BLUETOOTH_ON_FIND_CAR) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    mQueryBtn.setClickable(true);
                    mParkingBtn.setClickable(true);
                    Intent intent = new Intent(QueryCarNumActivity.this, HomeActivity.class);
                    intent.putExtra("buildingId", ((PlazaApp) App.getInstance()).getBuildingId());
                    intent.putExtra("floor", ((PlazaApp) App.getInstance()).getFloor());
                    intent.putExtra("shopName", ((PlazaApp) App.getInstance()).getPosition());
                    startActivity(intent);
                    break;
                case Activity.RESULT_CANCELED:
                    displayToast("您已拒绝打开蓝牙，请确认开启蓝牙进行导航!");
                    mQueryBtn.setClickable(true);
                    mParkingBtn.setClickable(true);
                    break;
            }
        }
    }

    /**
     * 查询历史记录
     */
    private void queryHistoryRecord(){
        // Newest five rows by update_time, with the limit passed as a string. A null cursor leaves
        // the current list untouched.
        Cursor cursor = DatabaseUtil.getInstance().queryCarNumberList(null, null, "update_time DESC ", "5");
        if(cursor != null){
            mList.clear();
            // The cursor is walked from first to past-last, which also handles an empty result
            // without entering the loop.
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                HashMap<String,String> map = new HashMap<>();
                map.put("carNum", cursor.getString(cursor.getColumnIndex("car_num")));
                map.put("carNumFull", cursor.getString(cursor.getColumnIndex("car_num_full")));
                mList.add(map);
            }
            cursor.close();
        }
    }

    /**
     * 查询停车信息并添加历史记录
     */
    private void addHisRecordAndStartAct() {
        // The loading dialog is shown only after a successful save, so validation failures leave
        // it closed and the buttons enabled.
        if(saveCarNumData()){
            displayLoadingDialog("查询中...");
            getParkingInfo();
        }

    }

    /**
     * 保存输入的车牌号到数据库
     *
     * @return 保存数据库是否成功
     */
    private boolean saveCarNumData(){
        // Each field is uppercased so history rows and requests use one case.
        String mProvinceStr = mProvinceEt.getText().toString().toUpperCase();
        String mAreaCodeStr = mAreaCodeEt.getText().toString().toUpperCase();
        String mCarNumStr0 = mCarNum0Et.getText().toString().toUpperCase();
        String mCarNumStr1 = mCarNum1Et.getText().toString().toUpperCase();
        String mCarNumStr2 = mCarNum2Et.getText().toString().toUpperCase();
        String mCarNumStr3 = mCarNum3Et.getText().toString().toUpperCase();
        String mCarNumStr4 = mCarNum4Et.getText().toString().toUpperCase();
        String mCarNumStr5 = mCarNum5Et.getText().toString().toUpperCase();
        String carNum = mCarNumStr0 + mCarNumStr1 + mCarNumStr2 + mCarNumStr3 + mCarNumStr4 + mCarNumStr5;

        // The sixth character field is not checked, so a plate with five characters after the area
        // code is accepted. For "P", "A", "1", "2", "3", "4", "5" and an empty last field, carNum
        // is "12345" and mCarNum is "PA·12345".
        if (TextUtils.isEmpty(mProvinceStr) || TextUtils.isEmpty(mAreaCodeStr)
                || TextUtils.isEmpty(mCarNumStr0) || TextUtils.isEmpty(mCarNumStr1)
                || TextUtils.isEmpty(mCarNumStr2) || TextUtils.isEmpty(mCarNumStr3)
                || TextUtils.isEmpty(mCarNumStr4)){
            displayToast("请输入正确的车牌号！");
            cancleLoadingDialog();
            return false;
        }else {
            mCarNum = mProvinceStr + mAreaCodeStr  + "·" + carNum;
            ContentValues values = new ContentValues();
            // When no account value is stored, the null default is used and user_id is written as
            // null.
            String userId = App.getInstance().mPreferencesHelper.getString(Constants.USER_ACCOUNT,null);
            LogUtil.e(TAG,"用户Id："+userId);
            values.put("user_id",userId);
            values.put("car_num", carNum);
            values.put("car_num_full", mCarNum);
            // Both timestamps take the current time in milliseconds at insert.
            values.put("create_time", System.currentTimeMillis());//添加时间
            values.put("update_time", System.currentTimeMillis());//修改时间（更改时修改）
            values.put("type", mType);
            // The helper's result is compared with -1 to detect a failed insert. On success, both
            // buttons are disabled to block repeat taps until the request or upload finishes.
            if(DatabaseUtil.getInstance().addCarNumber(QueryCarNumActivity.this, values) != -1){
                mQueryBtn.setClickable(false);
                mParkingBtn.setClickable(false);
                return true;
            }else {
                displayToast("数据保存失败！");
                return false;
            }
        }
    }

    /**
     * 查询停车信息
     */
    private void getParkingInfo(){
        // Without a network, the request is skipped and the buttons and dialog are reset.
        // Otherwise the handler is registered with the controller before the request, because
        // results arrive as messages on it. The plate is sent without the dot, so "PA·12345" goes
        // out as "PA12345".
        if(NetUtils.isNetWorkAvailable(QueryCarNumActivity.this)){
            String parkingId = ((PlazaApp) getApplication()).getParkId();
            SquareAppController.getInstance().setHandler(mHandler, QueryCarNumActivity.this);
            SquareAppController.getInstance().getParkingInfo(parkingId, mCarNum.replace("·", ""));
        }else {
            displayToast("请检查网络设置！");
            mQueryBtn.setClickable(true);
            mParkingBtn.setClickable(true);
            cancleLoadingDialog();
        }
    }

    private void displayLoadingDialog(CharSequence text) {
        // Skips when the dialog was never created or was released in onDestroy. It also skips when
        // the dialog is already showing, so the text of a visible dialog is not replaced.
        if (mWaitLoadingDialog != null && !mWaitLoadingDialog.isShowing()) {
            mWaitLoadingDialog.setText(text);
            mWaitLoadingDialog.show();
            mWaitLoadingDialog.setProgressBarVisible();
        }
    }

    private void cancleLoadingDialog() {
        // Buttons are re-enabled even if no dialog was showing, which makes this the common end
        // point of the failed and finished flows.
        mQueryBtn.setClickable(true);
        mParkingBtn.setClickable(true);
        if (mWaitLoadingDialog != null && mWaitLoadingDialog.isShowing()) {
            mWaitLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending history checks are removed so mRunnable cannot touch views or show the popup
        // after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (mWaitLoadingDialog != null) {
            mWaitLoadingDialog.dismiss();
            mWaitLoadingDialog = null;
        }
        // Nulled after unregistering so the check guards against a second pass.
        if (mLocalReceiver != null) {
            mBroadcastManager.unregisterReceiver(mLocalReceiver);
            mLocalReceiver = null;
        }
        // Location cleanup is wrapped so an exception from the location calls is printed rather
        // than breaking destroy.
        try {
            if(listener != null){
                LocationApp.getInstance().unRegisterLocationListener(listener);
                listener = null;
            }
            if(LocationApp.getInstance().isStartLocate()){
                LocationApp.getInstance().stop();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 定位监听
     */
    RMLocationListener listener = new RMLocationListener() {
        @Override
        public void onReceiveLocation(RMLocation location) {
            // Only error code 0 is handled, and only while isUpload is true. Location is stopped
            // at once so a single fix is uploaded.
            if(location.getError() == 0){
                final RMLocation rmLocation = location;
                if(isUpload){
                    LocationApp.getInstance().stop();
                    //搜索周边poi
                    RMSearchLbsPoiUtil.searchLbsPoi(RMConfig.getMetaData(QueryCarNumActivity.this, "RTMAP_KEY"), rmLocation, new OnSearchPOIExtListener() {
                        @Override
                        public void onSearchPOI(RMPOIExts rmPois) {
                            LogUtil.e("RMPois", "---RMPois---" + rmPois);
                            if(rmPois.getError_code() == 0 && rmPois.getPoilist().size() > 0){
                                String parkingId = ((PlazaApp)getApplication()).getParkId();
                                SquareAppController.getInstance().setHandler(mHandler, QueryCarNumActivity.this);
                                SquareAppController.getInstance().setCarLocation(parkingId,mCarNum.replace("·",""),
                                        rmLocation.getBuildID(),rmLocation.getFloor(),String.valueOf(rmLocation.getX()),
                                        String.valueOf(rmLocation.getY()),rmPois.getPoilist().get(0).getName());
                            }else {
                                displayToast("获取停车定位点位置信息失败!");
                                cancleLoadingDialog();
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * activity alive. Messages that arrive after the activity is collected are dropped.
     */
    private static class CallbackHandler extends Handler {

        private WeakReference<QueryCarNumActivity> mReference;

        private CallbackHandler(QueryCarNumActivity activity) {
            mReference = new WeakReference<QueryCarNumActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QueryCarNumActivity activity = mReference.get();
            if (activity != null) {
                // Success stores floor and position on the application object, then branches on
                // the launching type extra: "pay" opens ParkingInfoActivity with carNum.
                // Otherwise, an empty floor or position, no Bluetooth, or Bluetooth turned off
                // stops the flow; with Bluetooth off, the user is asked to enable it under the
                // find-car request code. With Bluetooth on, HomeActivity opens with building,
                // floor and position.
                switch (msg.what) {
                    case HttpType.REQUEST_PARKING_INFO_SUCCESS://停车信息查询成功
                        ParkingInfoBean infoBean = (ParkingInfoBean) msg.obj;
                        if(infoBean != null){
                            PlazaApp plazaApp = (PlazaApp) activity.getApplication();
                            plazaApp.setFloor(infoBean.floor);
                            plazaApp.setPosition(infoBean.position);
                            Intent intent = new Intent();
                            intent.putExtra("carNum",activity.mCarNum);
                            if(TextUtils.equals("pay",activity.getIntent().getStringExtra("type"))){//缴费
                                intent.setClass(activity,ParkingInfoActivity.class);
                                activity.startActivity(intent);
                            }else {//寻车
                                if(TextUtils.isEmpty(infoBean.floor)
                                        || TextUtils.isEmpty(infoBean.position)){
                                    activity.displayToast("此车辆停车位置查询信息未知!");
                                    activity.cancleLoadingDialog();
                                    // break leaves the switch and skips the shared cleanup below,
                                    // so the dialog is closed here first.
                                    break;
                                }
                                BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
                                if (blueadapter == null) {
                                    activity.displayToast("此手机不存在蓝牙模块!");
                                    activity.cancleLoadingDialog();
                                    break;
                                } else if (!blueadapter.isEnabled()) {
                                    activity.cancleLoadingDialog();
                                    activity.displayToast("反向寻车需开启手机蓝牙!");
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    activity.startActivityForResult(enableBtIntent, REQUEST_CODE_BLUETOOTH_ON_FIND_CAR);
                                }else {
                                    intent.setClass(activity,HomeActivity.class);
                                    intent.putExtra("buildingId", ((PlazaApp) App.getInstance()).getBuildingId());
                                    intent.putExtra("floor", ((PlazaApp) App.getInstance()).getFloor());
                                    intent.putExtra("shopName", ((PlazaApp) App.getInstance()).getPosition());
                                    activity.startActivity(intent);
                                }
                            }

                        }else {
                            activity.displayToast("此车辆查询停车信息为空!");
                        }
                        // Reached for a null bean and for every path that did not break, so the
                        // dialog closes and the buttons re-enable after a launch too.
                        activity.cancleLoadingDialog();
                        break;
                    // Failure and upload messages carry a display string in obj.
                    case HttpType.REQUEST_PARKING_INFO_FAIL://停车信息查询失败
                        activity.displayToast((String)msg.obj);
                        activity.cancleLoadingDialog();
                        break;
                    case HttpType.UPLOAD_PARKING_LOCATION_SUCCESS://停车位置上传成功
                        activity.displayToast((String)msg.obj);
                        activity.cancleLoadingDialog();
                        activity.isUpload = true;
                        break;
                    case HttpType.UPLOAD_PARKING_LOCATION_FAIL://停车位置上传失败
                        // A failed upload clears isUpload, so later location fixes are ignored
                        // until the parking button sets it again.
                        activity.isUpload = false;
                        activity.displayToast((String)msg.obj);
                        activity.cancleLoadingDialog();
                        break;
                }
            }
        }
    }

    /**
     * Runs 300 ms after a touch or after a field becomes empty. It opens the history popup only
     * when every field is empty and there is at least one history entry.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(mProvinceEt.getText().length()==0
                    && mAreaCodeEt.getText().length() == 0
                    && mCarNum0Et.length() == 0
                    && mCarNum1Et.length() == 0
                    && mCarNum2Et.length() == 0
                    && mCarNum3Et.length() == 0
                    && mCarNum4Et.length() == 0
                    && mCarNum5Et.length() == 0){
                if(mList != null && mList.size() > 0){
                    initPop();
                }
            }
        }
    };

    /**
     * 自定义TextWatcher
     */
    private class NewTextWatcher implements TextWatcher {

        private EditText editText;
        /**
         * Records whether the field had text before the change, which decides which character is
         * kept.
         */
        private boolean isReplace = true;

        private NewTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s.length() > 0) {
                isReplace = true;
            }else {
                isReplace = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher is removed during its own setText so the rewrite does not re-enter this
            // method. With prior text, the last character is kept, so "A" becoming "AB" leaves
            // "B". On an empty field only the first is kept, so "XY" becomes "X". Uppercasing also
            // happens here.
            if (s.length() > 0) {
                editText.removeTextChangedListener(this);
                //只保留一位字符
                if(isReplace){
                    editText.setText(s.toString().toUpperCase().substring(editText.length()-1,editText.length()));
                }else {
                    editText.setText(s.toString().toUpperCase().substring(0,1));
                }
                editText.addTextChangedListener(this);
                // A non-empty field then moves the highlight and dialog to the next field. The
                // last field has no successor and stays selected.
                if(editText.equals(mProvinceEt)){
                    setNextInputViewBg(mAreaCodeEt);
                }else if(editText.equals(mAreaCodeEt)){
                    setNextInputViewBg(mCarNum0Et);
                }else if(editText.equals(mCarNum0Et)){
                    setNextInputViewBg(mCarNum1Et);
                }else if(editText.equals(mCarNum1Et)){
                    setNextInputViewBg(mCarNum2Et);
                }else if(editText.equals(mCarNum2Et)){
                    setNextInputViewBg(mCarNum3Et);
                }else if(editText.equals(mCarNum3Et)){
                    setNextInputViewBg(mCarNum4Et);
                }else if(editText.equals(mCarNum4Et)){
                    setNextInputViewBg(mCarNum5Et);
                }
            }else {
                // An emptied field schedules the history check, which shows the popup if all
                // fields are now empty.
                mHandler.postDelayed(mRunnable,300);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 自定义TouchListener监听EditText点击事件
     */
    private class NewOnTouchListener implements View.OnTouchListener {

        private EditText editText;

        private NewOnTouchListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // On finger up, the touched field becomes the selected one and the history check is
            // scheduled. Returning false leaves the event to the view's own handling.
            switch (event.getAction()){
                case MotionEvent.ACTION_UP:
                    setNextInputViewBg(editText);
                    mHandler.postDelayed(mRunnable,300);
                    break;
            }
            return false;
        }
    }

}
