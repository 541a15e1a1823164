/*
 * A screen where the user fills three photo slots and picks a document validity start and end
 * date, then submits them together. onCreate reads its arguments, creates the CaptureImageUtil and
 * asks the server for its current time. The reply fills nested year, month and day lists that
 * drive two OptionsPickerView dialogs. Clicking a slot icon records the slot index in currentPos,
 * and onActivityResult later uses that index to choose which ImageView and tip layout receive the
 * picked image. Submit checks the two date texts, turns yyyyMMdd into yyyy/MM/dd and hands both
 * dates and the CaptureImageUtil to UploadManager.
 */
package com.mivaro.mobile.paysdk.kernel.auth;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.SNAuthManager;
import com.mivaro.mobile.paysdk.kernel.auth.utils.CaptureImageUtil;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.ResUtil;
import com.mivaro.mobile.paysdk.kernel.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.utils.net.NetDataListener;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.view.ProgressView;
import com.mivaro.mobile.paysdk.kernel.wap.WebViewCookieUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Fragment that handles its own clicks. The picker lists, the remembered picker indices and
 * currentPos are kept in fields, so they outlive one click or result callback.
 */
public class UploadImageFragment extends BaseFragment implements View.OnClickListener {

    View rootView;
    Button submitButton;
    ImageView imageViewOne;
    ImageView imageViewAddOne;
    ImageView imageViewUpOne;
    TextView textViewOne;
    TextView textViewTwo;
    ImageView imageViewTwo;
    ImageView imageViewAddTwo;
    ImageView imageViewUpTwo;

    TextView textViewThree;
    ImageView imageViewThree;
    ImageView imageViewAddThree;

    FrameLayout frameLayoutOne;
    FrameLayout frameLayoutTwo;
    FrameLayout frameLayoutThree;

    ImageView imageViewUpThree;

    /**
     * These hold the chosen date as a yyyyMMdd string or the long-term label, and ValidateDate and
     * the submit branch read them back as plain text.
     */
    TextView textviewCertValidityStart;
    TextView textviewCertValidityEnd;

    RelativeLayout relativeLayoutOne;
    RelativeLayout relativeLayoutTwo;
    RelativeLayout relativeLayoutThree;

    private CaptureImageUtil captureImageUtil;
    private Bundle paramBundle;

    /**
     * Indices of the last confirmed picker selection. They start at 0 and are passed to
     * setSelectOptions when a picker reopens, so the wheels return to the previous choice.
     */
    private int optionYearItemStart;
    private int optionMonthItemStart;
    private int optionDayItemStart;
    private int optionYearItemEnd;
    private int optionMonthItemEnd;
    private int optionDayItemEnd;
    /**
     * The end-date year list runs from the current year to the current year plus this value, which
     * gives 21 year entries before the long-term entry is added.
     */
    private static final int MORETHANCERTVALIDITYEND = 20;//默认证件有效期截至时间，结束时间延后多少年
    private static final int STARTYEAR = 2004;//默认证件起始时间年

    private OptionsPickerView pvStartOptions;
    private OptionsPickerView pvEndOptions;
    /**
     * Parallel nested lists: the year index selects a month list, and the year index plus the
     * month index select a day list. The three levels must stay the same length at every level, or
     * the picker indices would point at the wrong entries.
     */
    private ArrayList<String> optionsYearStartItems = new ArrayList<>();
    private ArrayList<ArrayList<String>> optionsMonthStartItems = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> optionsDayStartItems = new ArrayList<>();
    private ArrayList<String> optionsYearEndItems = new ArrayList<>();
    private ArrayList<ArrayList<String>> optionsMonthEndItems = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> optionsDayEndItems = new ArrayList<>();

    /**
     * Index 0 to 2 of these lists matches the slot numbers stored in currentPos.
     */
    ArrayList<ImageView> imageViews = new ArrayList<>(3);
    ArrayList<RelativeLayout> relativeLayouts = new ArrayList<>(3);
    /**
     * The slot whose image result is expected next. It is set by the add and modify icon clicks,
     * or copied from the "position" argument, and it is read in onActivityResult.
     */
    int currentPos = 0;
    /**
     * With the default of 3 no picker opens by itself. A value of 0 opens the start picker and 2
     * opens the end picker once the time data arrives, if the fragment is resumed by then.
     */
    int timePosition = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every app id except the literal compared here gets the cookie for authCompleteUrl set
        // when the fragment is created.
        if (!"120001".equals(SNAuthManager.getInstance().getAppId())) {
            String authCompleteUrl = ConfigNetwork.getInstance().authCompleteUrl;
            WebViewCookieUtils.setCookie(authCompleteUrl);
        }

        // Optional arguments are "position", copied as-is into currentPos, and "timePosition",
        // which chooses a picker to open on its own. Missing keys keep the field defaults.
        if (getArguments() != null) {
            paramBundle = getArguments();
            if (paramBundle.containsKey("position")) {
                currentPos = paramBundle.getInt("position");
            }
            if (paramBundle.containsKey("timePosition")) {
                timePosition = paramBundle.getInt("timePosition");
            }
        }
        // The helper is built from this fragment, so image selections started through it report
        // back to this fragment's onActivityResult.
        captureImageUtil = new CaptureImageUtil(this);
        // 添加一个请求到请求队列
        initPickView();
    }

    /**
     * 时间配置器初始化
     */
    private void initPickView() {
        // A loading view is shown and the server time is requested. Both picker dialogs are
        // created here with no data; only the server reply fills them.
        UploadNetHelper netHelper = new UploadNetHelper();
        ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
        netHelper.sendGetCurrentTimeRequest(new NetDataListener<CashierBean>() {
            @Override
            public void onUpdate(CashierBean data) {
                // The progress view is dismissed before the reply is checked. If sysCurrentTime is
                // missing, the lists are never built and the pickers stay empty. Any exception
                // from parsing or building is caught and ignored.
                ProgressView.getInstance().dismissProgress();
                try {
                   if (data.getOriginalJson() != null && data.getOriginalJson().has("sysCurrentTime")) {
                       String currentTime = data.getOriginalJson().getString("sysCurrentTime");
                       initOptionsPickerViewTimeData(FunctionUtils.formatyMdhms(currentTime));
                   }
                } catch (Exception e) {
                }
            }
        });
        pvStartOptions = new OptionsPickerView(getActivity());
        pvStartOptions.setCancelable(true);
        pvEndOptions = new OptionsPickerView(getActivity());
        pvEndOptions.setCancelable(true);
    }

    /**
     * Rebuilds all six lists from the server time, so a second call replaces the data instead of
     * adding to it. It then loads both pickers and may open one, depending on timePosition.
     */
    private void initOptionsPickerViewTimeData(Date currentTime) {
        optionsYearStartItems.clear();
        optionsMonthStartItems.clear();
        optionsDayStartItems.clear();
        optionsYearEndItems.clear();
        optionsMonthEndItems.clear();
        optionsDayEndItems.clear();
        Calendar calendar = Calendar.getInstance();
        int currentYear = currentTime.getYear() + 1900;//本来起点是1900
        int currentMonth = currentTime.getMonth() + 1;//本来起点是0
        int currentDay = currentTime.getDate();
        int i = 0, j, k;
        // Start dates run from the first day of STARTYEAR up to today. For example, if today is
        // day 15 of month 3 of year Y, year Y gets months 01 to 03 and its month 03 gets days 01
        // to 15. If the current year were earlier than STARTYEAR, the start lists would be empty.
        for (i = STARTYEAR; i <= currentYear; i++) {
            //年份
            optionsYearStartItems.add(String.valueOf(i));
            int maxMonth = 12;
            ArrayList<String> tempMonth = new ArrayList<>();
            ArrayList<ArrayList<String>> tempDays = new ArrayList<>();
            tempMonth.clear();
            if (i == currentYear) {  //this is last
                maxMonth = currentMonth;
            }
            for (j = 1; j <= maxMonth; j++) {
                if (j < 10) {
                    tempMonth.add("0" + j);
                } else {
                    tempMonth.add("" + j);
                }
                // Setting the day to 1 points the calendar at a valid day of month j, so
                // getActualMaximum returns that month's length, for example 29 for February of a
                // leap year.
                calendar.set(i, j - 1, 1);
                int maxDay;
                //每月的最大天数要从calendar中得到
                if (i == currentYear && j == maxMonth) {//如果说是最大年份的最后月份，那么最大天数就是当天
                    maxDay = currentDay;
                } else {
                    maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);//每个月的实际最大天数
                }
                ArrayList<String> temp = new ArrayList<>();
                for (k = 1; k <= maxDay; k++) {
                    if (k < 10) {
                        temp.add("0" + k);
                    } else {
                        temp.add("" + k);
                    }
                }
                tempDays.add(temp);
            }
            optionsMonthStartItems.add(tempMonth);
            optionsDayStartItems.add(tempDays);
        }
        //截止时间
        for (i = currentYear; i <= currentYear + MORETHANCERTVALIDITYEND; i++) {
            ArrayList<String> tempEndMonth = new ArrayList<>();
            ArrayList<ArrayList<String>> tempEndDays = new ArrayList<>();
            optionsYearEndItems.add(String.valueOf(i));
            tempEndMonth.clear();

            int minMonth = 1;
            if ((i == currentYear)) {
                minMonth = currentMonth;
            }

            for (j = minMonth; j <= 12; j++) {

                if (j < 10) {
                    tempEndMonth.add("0" + j);
                } else {
                    tempEndMonth.add("" + j);
                }
                calendar.set(i, j - 1, 1);

                int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                int minDay = 1;
                if ((i == currentYear && j == minMonth)) {
                    minDay = currentDay;
                }

                ArrayList<String> temp = new ArrayList<>();

                for (k = minDay; k <= maxDay; k++) {
                    if (k < 10) {
                        temp.add("0" + k);
                    } else {
                        temp.add("" + k);
                    }
                }
                tempEndDays.add(temp);
            }
            optionsMonthEndItems.add(tempEndMonth);
            optionsDayEndItems.add(tempEndDays);
        }
        //添加永久
        optionsYearEndItems.add(ResUtil.getString(R.string.paysdk_long_term));
        ArrayList<String> tempMonthLong = new ArrayList<>();
        tempMonthLong.add(ResUtil.getString(R.string.paysdk_long_term));
        optionsMonthEndItems.add(tempMonthLong);

        ArrayList<ArrayList<String>> tempDaysLong = new ArrayList<>();
        ArrayList<String> tempD = new ArrayList<>();
        tempD.add(ResUtil.getString(R.string.paysdk_long_term));
        tempDaysLong.add(tempD);
        optionsDayEndItems.add(tempDaysLong);

        // Both pickers get their data and start at the first entry. ChooseStartTime and
        // ChooseEndTime then replace that with the remembered indices.
        pvStartOptions.setPicker(optionsYearStartItems, optionsMonthStartItems, optionsDayStartItems, true);
        pvStartOptions.setCyclic(false, false, false);
        pvStartOptions.setSelectOptions(0, 0, 0);

        pvEndOptions.setPicker(optionsYearEndItems, optionsMonthEndItems, optionsDayEndItems, true);
        pvEndOptions.setCyclic(false, false, false);
        pvEndOptions.setSelectOptions(0, 0, 0);

        // A picker opens on its own only if the fragment is resumed when the data arrives. The
        // same check guards the click path.
        if (isResumed()) {
            if (timePosition == 0) {
                ChooseStartTime();
            }

            if (timePosition == 2) {
                ChooseEndTime();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without a parent. Each of the three slot frames in it contains
        // the same set of child ids.
        rootView = inflater.inflate(R.layout.pay_kernel_auth_upload, null);
        setHeadTitle(ResUtil.getString(R.string.paysdk_auth_indentifymsg));
        // The head back button finishes the host activity and reports ABORT to SNAuthManager.
        setHeadLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                SNAuthManager.getInstance().finish(KernelConfig.SDKResult.ABORT);
            }
        });
        interceptViewClickListener(rootView);
        initView(rootView);
        return rootView;
    }


    /**
     * 初始化布局
     *
     * @param rootView
     */
    private void initView(View rootView) {
        // The slot children share ids, so each is looked up inside its own FrameLayout rather than
        // in rootView.
        submitButton = (Button) rootView.findViewById(R.id.sheet_pay_uploadimg_btn);
        frameLayoutOne = (FrameLayout) rootView.findViewById(R.id.sheet_pay_idcard_one);
        frameLayoutTwo = (FrameLayout) rootView.findViewById(R.id.sheet_pay_idcard_two);
        frameLayoutThree = (FrameLayout) rootView.findViewById(R.id.sheet_pay_idcard_three);
        textviewCertValidityStart = (TextView) rootView.findViewById(R.id.textview_certvaliditystart);
        textviewCertValidityEnd = (TextView) rootView.findViewById(R.id.textview_certvalidity_end);

        imageViewOne = (ImageView) frameLayoutOne.findViewById(R.id.sheet_pay_id_view);
        imageViewAddOne = (ImageView) frameLayoutOne.findViewById(R.id.paysdk_add_photo_icon);
        imageViewUpOne = (ImageView) frameLayoutOne.findViewById(R.id.sheet_pay_modify_image_icon);
        textViewOne = (TextView) frameLayoutOne.findViewById(R.id.paysdk_add_photo_txt);

        imageViewTwo = (ImageView) frameLayoutTwo.findViewById(R.id.sheet_pay_id_view);
        imageViewAddTwo = (ImageView) frameLayoutTwo.findViewById(R.id.paysdk_add_photo_icon);
        imageViewUpTwo = (ImageView) frameLayoutTwo.findViewById(R.id.sheet_pay_modify_image_icon);
        textViewTwo = (TextView) frameLayoutTwo.findViewById(R.id.paysdk_add_photo_txt);

        imageViewThree = (ImageView) frameLayoutThree.findViewById(R.id.sheet_pay_id_view);
        imageViewAddThree = (ImageView) frameLayoutThree.findViewById(R.id.paysdk_add_photo_icon);
        imageViewUpThree = (ImageView) frameLayoutThree.findViewById(R.id.sheet_pay_modify_image_icon);
        textViewThree = (TextView) frameLayoutThree.findViewById(R.id.paysdk_add_photo_txt);

        relativeLayoutOne = (RelativeLayout) frameLayoutOne.findViewById(R.id.paysdk_idcard_add_tip);
        relativeLayoutTwo = (RelativeLayout) frameLayoutTwo.findViewById(R.id.paysdk_idcard_add_tip);
        relativeLayoutThree = (RelativeLayout) frameLayoutThree.findViewById(R.id.paysdk_idcard_add_tip);

        // initClick runs after every view is found, because it may call performClick right away,
        // and that runs onClick with these fields already set.
        initTypeView();
        initClick();

        // The lists are fields and onCreateView can run again for the same fragment. Clearing them
        // stops stale views from staying at indices 0 to 2, where onActivityResult would otherwise
        // find them.
        if (imageViews.size() > 0) {
            imageViews.clear();
        }
        imageViews.add(imageViewOne);
        imageViews.add(imageViewTwo);
        imageViews.add(imageViewThree);

        if (relativeLayouts.size() > 0) {
            relativeLayouts.clear();
        }
        relativeLayouts.add(relativeLayoutOne);
        relativeLayouts.add(relativeLayoutTwo);
        relativeLayouts.add(relativeLayoutThree);

        // The modify icons stay hidden until onActivityResult shows the one for the slot that got
        // a result.
        imageViewUpOne.setVisibility(View.GONE);
        imageViewUpTwo.setVisibility(View.GONE);
        imageViewUpThree.setVisibility(View.GONE);
    }

    private void initClick() {
        textviewCertValidityStart.setOnClickListener(this);
        textviewCertValidityEnd.setOnClickListener(this);
        imageViewAddOne.setOnClickListener(this);
        imageViewAddTwo.setOnClickListener(this);
        imageViewAddThree.setOnClickListener(this);
        imageViewUpOne.setOnClickListener(this);
        imageViewUpTwo.setOnClickListener(this);
        imageViewUpThree.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Here the "position" argument is numbered 1 to 3 and mapped to slots 0 to 2. performClick
        // goes through onClick, so image selection for that slot starts as soon as the view is
        // built, and currentPos is overwritten.
        if (getArguments() != null && getArguments().containsKey("position")) {
            switch (getArguments().getInt("position")) {
                case 1:
                    imageViewAddOne.performClick();
                    break;
                case 2:
                    imageViewAddTwo.performClick();
                    break;
                case 3:
                    imageViewAddThree.performClick();
                    break;
                default:
                    break;
            }
        }
    }

    private void initTypeView() {
        setBackGround(imageViewOne, R.drawable.paysdk_id_card_front_bg);
        setImageSource(imageViewOne, R.drawable.paysdk_id_front_bg);
        setText(textViewOne, ResUtil.getString(R.string.paysdk_id_card_info_1));

        setBackGround(imageViewTwo, R.drawable.paysdk_id_card_back_bg);
        setImageSource(imageViewTwo, R.drawable.paysdk_id_back_bg);
        setText(textViewTwo, ResUtil.getString(R.string.paysdk_id_card_info_2));

        setBackGround(imageViewThree, R.drawable.paysdk_hold_card_bg);
        setImageSource(imageViewThree, R.drawable.paysdk_id_person_bg);
        setText(textViewThree, ResUtil.getString(R.string.paysdk_id_card_info_3));
    }

    private void setBackGround(ImageView view, int id) {
        // The drawable is loaded through the host activity's resources, so this needs the fragment
        // to be attached.
        Drawable drawable = getActivity().getResources().getDrawable(id);
        view.setBackgroundDrawable(drawable);
    }


    private void setImageSource(ImageView view, int id) {
        view.setImageResource(id);
    }

    private void setText(TextView textView, String tv) {
        textView.setText(tv);
    }

    @Override
    public void onClick(View v) {
        //选择图片
        if (v == imageViewAddOne) {
            captureImageUtil.selectLocalImage(0);
            currentPos = 0;
        }

        if (v == imageViewAddTwo) {
            captureImageUtil.selectLocalImage(1);
            currentPos = 1;
        }

        if (v == imageViewAddThree) {
            captureImageUtil.selectLocalImage(2);
            currentPos = 2;
        }
        if (v == imageViewUpOne) {
            captureImageUtil.selectLocalImage(0);
            currentPos = 0;
        }

        if (v == imageViewUpTwo) {
            captureImageUtil.selectLocalImage(1);
            currentPos = 1;
        }

        if (v == imageViewUpThree) {
            captureImageUtil.selectLocalImage(2);
            currentPos = 2;
        }
        // UploadManager is created before validation, so it is also created when validation fails
        // and the method returns early.
        if (v == submitButton) {
            //点击提交按钮，开始提交图像数据
            UploadManager uploadManager = new UploadManager((BaseActivity) getActivity());
            boolean bl = ValidateDate(textviewCertValidityStart.getText().toString(), textviewCertValidityEnd.getText().toString());
            if (!bl) {
                return;
            }
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            String sTime = textviewCertValidityStart.getText().toString();
            String eTime = textviewCertValidityEnd.getText().toString();
            StringBuilder sbEnd = new StringBuilder();
            StringBuilder sbStart = new StringBuilder();
            if (ResUtil.getString(R.string.paysdk_long_term).equals(eTime)) {
                eTime = ResUtil.getString(R.string.paysdk_long_term);
                sbEnd.append(eTime);
            } else {
                // The yyyyMMdd text is split by substring into yyyy/MM/dd, so "20150607" becomes
                // "2015/06/07". This needs a text of at least 6 characters, and the picker always
                // produces 8. The long-term label is passed through unchanged.
                sbEnd.append(eTime.substring(0, 4)).append("/").append(eTime.substring(4, 6)).append("/").append(eTime.substring(6));
            }
            sbStart.append(sTime.substring(0, 4)).append("/").append(sTime.substring(4, 6)).append("/").append(sTime.substring(6));
            uploadManager.setUploadParam(sbStart.toString(), sbEnd.toString());
            uploadManager.uploadImageByVolley(captureImageUtil);
        }

        // Date pickers open only while the fragment is resumed, so a click that comes in after
        // pause does nothing.
        if (isResumed()) {
            if (v == textviewCertValidityStart) {
                ChooseStartTime();
            }

            if (v == textviewCertValidityEnd) {
                ChooseEndTime();
            }
        }
    }

    /**
     * 验证时间合法
     *
     * @param startTime
     * @param endTime
     * @return
     */
    private boolean ValidateDate(String startTime, String endTime) {
        // An empty start or end text shows the start-date prompt, even when only the end text is
        // empty. Next, the texts are compared to the literal placeholder and long-term strings.
        // Otherwise both are parsed as yyyyMMdd, and a start on or after the end is rejected. For
        // example, 20150607 to 20150607 fails and 20150607 to 20150608 passes. A text that cannot
        // be parsed throws ParseException, and that branch returns true.
        boolean isValid = false;
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            ToastUtil.showMessage("请选择起始日期");
        } else if (startTime.equals("起始日期")) {
            ToastUtil.showMessage("请选择起始日期");
        } else if (endTime.equals("结束日期")) {
            ToastUtil.showMessage("请选择结束日期");
        } else if (endTime.equals("永久")) {
            return true;
        } else {
            SimpleDateFormat dateFYMD = new SimpleDateFormat("yyyyMMdd");
            try {
                if ((dateFYMD.parse(startTime).compareTo(dateFYMD.parse(endTime))) == 1 || (dateFYMD.parse(startTime).compareTo(dateFYMD.parse(endTime)) == 0)) {
                    ToastUtil.showMessage("截止日期需晚于开始日期");
                } else {
                    isValid = true;
                }
            } catch (ParseException e) {
                isValid = true;
            }
        }
        return isValid;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The modify icon for the slot in currentPos is shown whatever the resultCode is.
        // currentPos must be 0 to 2 here, because it indexes the three-element lists.
        switch (currentPos) {
            case 0:
                imageViewUpOne.setVisibility(View.VISIBLE);
                break;
            case 1:
                imageViewUpTwo.setVisibility(View.VISIBLE);
                break;
            case 2:
                imageViewUpThree.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The helper gets the slot's image view, the slot's tip layout and the submit button, so
        // it can show the result in the slot that was clicked.
        captureImageUtil.onActivityResult(requestCode, resultCode, data, imageViews.get(currentPos), relativeLayouts.get(currentPos), submitButton);
    }

    @Override
    public void onResume() {
        LogUtils.i("jone", "onResume");
        super.onResume();
    }

    /**
     * 起始时间
     */
    private void ChooseStartTime() {
        // The wheels are set to the last confirmed indices before showing, and the listener is
        // replaced on each call, so only one listener is active.
        pvStartOptions.setSelectOptions(optionYearItemStart, optionMonthItemStart, optionDayItemStart);
        pvStartOptions.show();
        pvStartOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {//options1 起始年份返回 option2开始月份  option3 开始日期
                LogUtils.d("setOnoptionsSelectListener", " options1 = " + options1 + " option2 = " + option2 + " option3 = " + options3);
                // The returned indices are checked against the nested lists before any get, so an
                // empty picker or a stale index shows a message instead of throwing.
                if (!((options1 >= 0) && (options1 <= optionsYearStartItems.size() - 1) && (option2 >= 0) && (option2 <= (optionsMonthStartItems.get(options1)).size() - 1) && (options3 >= 0) && (options3 <= ((optionsDayStartItems.get(options1)).get(option2)).size() - 1))) {
                    ToastUtil.showMessage("日期不合法，请重新选择");
                    return;
                }
                String selectYear = optionsYearStartItems.get(options1);//起始年份
                String selectMonth = optionsMonthStartItems.get(options1).get(option2);//起始月份
                String selectDay = optionsDayStartItems.get(options1).get(option2).get(options3);//起始日期
                // Year, month and day strings are joined with no separator. The month and day are
                // zero-padded, so this gives yyyyMMdd, for example "2004" + "01" + "09" =
                // "20040109".
                String chooseDate = selectYear + selectMonth + selectDay;
                textviewCertValidityStart.setText(chooseDate);
                optionYearItemStart = options1;
                optionMonthItemStart = option2;
                optionDayItemStart = options3;
            }

            @Override
            public void onOptionsDismiss() {

            }
        });
    }

    /**
     * 结束时间
     */
    private void ChooseEndTime() {
        // This works like ChooseStartTime but uses the end lists, which hold the long-term entry
        // as their last year.
        pvEndOptions.setSelectOptions(optionYearItemEnd, optionMonthItemEnd, optionDayItemEnd);
        pvEndOptions.show();
        pvEndOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {//options1 结束年份返回 option2结束月份  option3 结束日期
                LogUtils.d("setOnoptionsSelectListener", " options1 = " + options1 + " option2 = " + option2 + " option3 = " + options3);
                if (!((options1 >= 0) && (options1 <= optionsYearEndItems.size() - 1) && (option2 >= 0) && (option2 <= (optionsMonthEndItems.get(options1)).size() - 1) && (options3 >= 0) && (options3 <= ((optionsDayEndItems.get(options1)).get(option2)).size() - 1))) {
                    ToastUtil.showMessage("日期不合法，请重新选择");
                    return;
                }
                String selectYear = optionsYearEndItems.get(options1);//结束年份
                String selectMonth = optionsMonthEndItems.get(options1).get(option2);//结束月份
                String selectDay = optionsDayEndItems.get(options1).get(option2).get(options3);//结束日期
                String chooseDate = selectYear + selectMonth + selectDay;
                // If the long-term entry is chosen, its month and day equal its year text, so only
                // the year text is shown rather than the label three times.
                if (ResUtil.getString(R.string.paysdk_long_term).equals(selectYear)) {
                    textviewCertValidityEnd.setText(selectYear);
                } else {
                    textviewCertValidityEnd.setText(chooseDate);
                }
                // The indices are saved in both cases, so reopening the picker returns to the
                // long-term entry as well.
                optionYearItemEnd = options1;
                optionMonthItemEnd = option2;
                optionDayItemEnd = options3;

            }

            @Override
            public void onOptionsDismiss() {

            }
        });
    }

}
