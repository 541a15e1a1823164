/*
 * Shows a captured ID photo and two date fields, and passes the chosen validity dates to the
 * hosting LatestAdvancedAuthActivity; every cast here assumes the fragment is attached to that
 * activity. onCreateView wires the views and creates two empty OptionsPickerView instances.
 * initOptionsPickerViewTimeData calls setPicker on those instances, so it only works after
 * onCreateView, and it fills three-level year/month/day lists relative to a given date. Each
 * picker's accepted choice writes a dash-joined date into its text view and stores its indices, so
 * the picker reopens on the same choice. A shared TextWatcher enables confirm once both dates are
 * set, and updatePic supplies the bitmap that confirm also requires.
 */
package com.mivaro.mobile.epa.advancedauth.ui;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.mivaro.mobile.advancedauth.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CaptureFragment extends Fragment implements View.OnClickListener {
    /**
     * First year offered in the start-date picker; the start list runs from this year up to the
     * current year.
     */
    private final static int STARTYEAR = 2004;
    /**
     * Number of years after the current year covered by the end-date picker, giving 21 numeric
     * years plus the long-term entry.
     */
    private final static int MORETHANCERTVALIDITYEND = 20;
    ImageView imageViewPic;
    TextView textViewConfirm;
    TextView textViewReCapture;
    /**
     * Latest photo passed to updatePic; confirm refuses to proceed while it is null, and it is
     * recycled when a newer photo replaces it.
     */
    Bitmap bitmapUsed;
    TextView textViewCaptureTransparent;
    /**
     * Last accepted picker indices for each level; they start at 0, so a fresh picker opens on the
     * first year, month and day of its lists.
     */
    private int optionYearItemStart;
    private int optionMonthItemStart;
    private int optionDayItemStart;
    private int optionYearItemEnd;
    private int optionMonthItemEnd;
    private int optionDayItemEnd;
    /**
     * The three start lists are parallel: month list i belongs to year i, and day list [i][j]
     * belongs to month j of year i, so one index triple addresses all three.
     */
    private ArrayList<String> optionsYearStartItems  = new ArrayList<String>();
    private ArrayList<ArrayList<String>> optionsMonthStartItems = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<ArrayList<String>>> optionsDayStartItems = new ArrayList<ArrayList<ArrayList<String>>>();
    /**
     * End lists use the same layout, plus a final long-term year whose month and day lists hold
     * only that marker.
     */
    private ArrayList<String> optionsYearEndItems = new ArrayList<String>();
    private ArrayList<ArrayList<String>> optionsMonthEndItems = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<ArrayList<String>>> optionsDayEndItems = new ArrayList<ArrayList<ArrayList<String>>>();
    TextView textViewTimeStart;
    TextView textViewTimeEnd;
    private OptionsPickerView pvStartOptions;
    private OptionsPickerView pvEndOptions;
    /**
     * Attached to both date views, so a change to either one re-evaluates the pair.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Confirm is enabled and blue only while both dates hold text; clearing either one
            // disables it again.
            if(!TextUtils.isEmpty(textViewTimeStart.getText()) && !TextUtils.isEmpty(textViewTimeEnd.getText())){
                textViewConfirm.setEnabled(true);
                textViewConfirm.setBackgroundResource(R.drawable.advanced_auth_btn_blue);
            }else{
                textViewConfirm.setEnabled(false);
                textViewConfirm.setBackgroundResource(R.drawable.advanced_auth_btn_grey);
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's parameters are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.latest_advancedauth_capture,
                null);

        imageViewPic = (ImageView) view.findViewById(R.id.latest_advanced_auth_capture_file);
        view.findViewById(R.id.latest_advanced_auth_reCapture).setOnClickListener(this);
        textViewConfirm = (TextView) view.findViewById(R.id.latest_advanced_auth_confirm);
        textViewConfirm.setOnClickListener(this);
        view.findViewById(R.id.latest_advanced_auth_close).setOnClickListener(this);
        textViewCaptureTransparent = (TextView) view.findViewById(R.id.capture_transparent);
        textViewCaptureTransparent.setOnClickListener(this);

        textViewReCapture = (TextView) view.findViewById(R.id.latest_advanced_auth_reCapture);
        textViewReCapture.setOnClickListener(this);
        
        textViewTimeStart = (TextView) view.findViewById(R.id.textview_certvaliditystart);
        textViewTimeStart.setOnClickListener(this);
        textViewTimeStart.addTextChangedListener(watcher);

        textViewTimeEnd = (TextView) view.findViewById(R.id.textview_certvalidity_end);
        textViewTimeEnd.setOnClickListener(this);
        textViewTimeEnd.addTextChangedListener(watcher);
        // Must run before any call to initOptionsPickerViewTimeData, which uses the pickers
        // created here.
        initTimePicker();

        return view;
    }

    /**
     * Creates both pickers with no data and asks the activity for the system time; the picker
     * contents are filled only by initOptionsPickerViewTimeData.
     */
    private void initTimePicker() {
        pvStartOptions = new OptionsPickerView(getActivity());
        pvStartOptions.setCancelable(true);
        pvEndOptions = new OptionsPickerView(getActivity());
        pvEndOptions.setCancelable(true);

        ((LatestAdvancedAuthActivity)getActivity()).getSystemTime();

    }

    @Override
    public void onClick(View v) {
        // The recapture button and the transparent capture overlay both lead back to the capture
        // screen.
        if (R.id.latest_advanced_auth_reCapture == v.getId()) {
            ((LatestAdvancedAuthActivity) getActivity()).toCapture();
        } else if (R.id.latest_advanced_auth_confirm == v.getId()) {
            // A photo is required before the dates are submitted; the button itself is only
            // enabled once both dates are set.
            if (bitmapUsed == null) {
                Toast.makeText(getActivity(), "请拍摄手持身份证", Toast.LENGTH_SHORT).show();
            } else{
                // The long-term marker is sent to the activity as the end date "-1" instead of its
                // text.
                if("长期".equals(textViewTimeEnd.getText().toString())){
                    ((LatestAdvancedAuthActivity) getActivity()).confirm(textViewTimeStart.getText().toString(),"-1");
                }else{
                    ((LatestAdvancedAuthActivity) getActivity()).confirm(textViewTimeStart.getText().toString(),textViewTimeEnd.getText().toString());
                }

            }
        } else if (R.id.latest_advanced_auth_close == v.getId()) {
            getActivity().finish();
        } else if (R.id.capture_transparent == v.getId()) {
            ((LatestAdvancedAuthActivity) getActivity()).toCapture();
        } else if (R.id.textview_certvaliditystart == v.getId()) {
            ChooseStartTime();
        } else if (R.id.textview_certvalidity_end == v.getId()) {
            ChooseEndTime();
        }
    }

    /**
     * Reopens the start picker at the last accepted indices and installs a new listener on each
     * opening, replacing the previous one.
     */
    private void ChooseStartTime() {

        pvStartOptions.setSelectOptions(optionYearItemStart, optionMonthItemStart, optionDayItemStart);
        pvStartOptions.show();
        pvStartOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The year index is checked first, and the checks short-circuit, so the month and
                // day lookups that index by it run only with a valid year and cannot throw.
                if((options1<0 || options1> optionsYearStartItems.size()-1)
                        ||(option2<0 || option2> optionsMonthStartItems.get(options1).size()-1)
                        ||(options3<0 || options3> optionsDayStartItems.get(options1).get(option2).size()-1)){
                    Toast.makeText(getActivity(),"日期不合法，请重新选择", Toast.LENGTH_SHORT).show();
                }else{
                    String selectYear = optionsYearStartItems.get(options1);
                    String selectMonth = optionsMonthStartItems.get(options1).get(option2);
                    String selectDay = optionsDayStartItems.get(options1).get(option2).get(options3);
                    // Month and day entries are already zero-padded, so month index 0 with day
                    // index 4 gives a string ending in "-01-05".
                    String chooseDate = selectYear+"-"+selectMonth+"-"+selectDay;

                    textViewTimeStart.setText(chooseDate);

                    // Stored only after a valid choice, so an invalid pick leaves the previous
                    // selection for the next opening.
                    optionYearItemStart = options1;
                    optionMonthItemStart = option2;
                    optionDayItemStart = options3;
                }

            }

            @Override
            public void onOptionsDismiss() {

            }
        });
    }

    /**
     * Same flow as ChooseStartTime, but over the end lists and with the long-term entry handled.
     */
    private void ChooseEndTime(){
        pvEndOptions.setSelectOptions(optionYearItemEnd, optionMonthItemEnd, optionDayItemEnd);
        pvEndOptions.show();
        pvEndOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                if((options1<0 || options1> optionsYearEndItems.size()-1)
                        ||(option2<0 || option2> optionsMonthEndItems.get(options1).size()-1)
                        ||(options3<0 || options3> optionsDayEndItems.get(options1).get(option2).size()-1)){
                    Toast.makeText(getActivity(), "日期不合法，请重新选择", Toast.LENGTH_SHORT).show();
                }else{
                    String selectYear = optionsYearEndItems.get(options1);
                    String selectMonth = optionsMonthEndItems.get(options1).get(option2);
                    String selectDay = optionsDayEndItems.get(options1).get(option2).get(options3);
                    String chooseDate = selectYear+"-"+selectMonth+"-"+selectDay;
                    // For the long-term entry all three levels hold the marker, so only the year
                    // text is shown rather than the marker joined three times with dashes.
                    if("长期".equals(selectYear)){
                        textViewTimeEnd.setText(selectYear);
                    }else{
                        textViewTimeEnd.setText(chooseDate);
                    }

                    optionYearItemEnd = options1;
                    optionMonthItemEnd = option2;
                    optionDayItemEnd = options3;
                }

            }

            @Override
            public void onOptionsDismiss() {

            }
        });

    }

    /**
     * A null bitmap only shows a load-failure toast and leaves the current photo and bitmapUsed
     * unchanged.
     */
    public void updatePic(Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(getActivity(), "手持身份证件照载入失败", Toast.LENGTH_SHORT).show();
        } else {
            // The tag marks that a photo has been shown, so the swap from the capture overlay to
            // the recapture button happens on the first photo only.
            if (imageViewPic.getTag() == null) {
                textViewReCapture.setVisibility(View.VISIBLE);
                textViewCaptureTransparent.setVisibility(View.GONE);
                imageViewPic.setTag("tag_captured");
            }
            imageViewPic.setImageBitmap(bitmap);
            // Clears the placeholder background so only the photo is drawn.
            imageViewPic.setBackgroundResource(0);
            // The old bitmap is recycled only after the ImageView has switched to the new one, so
            // the view never draws a recycled bitmap.
            if (bitmapUsed != null) {
                bitmapUsed.recycle();
            }
            bitmapUsed = bitmap;
        }
    }

    /**
     * Sizes the view to the full screen width at a 600:360 width-to-height ratio; a width of 1080
     * pixels gives a height of 1080*360/600 = 648, using integer division.
     */
    protected void initAdLayoutParams(View view) {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int windowWidth = displayMetrics.widthPixels;
        view.getLayoutParams().width = windowWidth;
        view.getLayoutParams().height = (view.getLayoutParams().width * 360) / 600;
        view.invalidate();
    }

    /**
     * Rebuilds both picker data sets around currentTime. Start dates run from the first day of
     * STARTYEAR up to currentTime. End dates run from currentTime to the end of the year
     * MORETHANCERTVALIDITYEND years later, followed by the long-term entry. All lists are cleared
     * first, so repeated calls replace the data rather than append to it.
     */
    public void initOptionsPickerViewTimeData(Date currentTime) {
        optionsYearStartItems.clear();
        optionsMonthStartItems.clear();
        optionsDayStartItems.clear();

        optionsYearEndItems.clear();
        optionsMonthEndItems.clear();
        optionsDayEndItems.clear();

        ArrayList<String> tempMonth;
        ArrayList<ArrayList<String>> tempDays;
        ArrayList<String> tempEndMonth;
        ArrayList<ArrayList<String>> tempEndDays;
        // One Calendar is reused to ask for each month's length, which accounts for leap-year
        // Februaries.
        Calendar calendar = Calendar.getInstance();

        // Date's getters return years since 1900 and zero-based months, hence the +1900 and +1;
        // getDate returns the day of the month.
        int currentYear = currentTime.getYear()+1900;
        int currentMonth = currentTime.getMonth()+1;
        int currentDay = currentTime.getDate();
        // Stays 12 for every earlier year; it is lowered to the current month only in the last
        // pass, which is the current year.
        int endMonth = 12;

        for(int i=STARTYEAR;i<=currentYear;i++){
            optionsYearStartItems.add(String.valueOf(i));
            tempMonth = new ArrayList<String>();
            tempDays = new ArrayList<ArrayList<String>>();
            tempMonth.clear();
            if(i == currentYear){
                endMonth = currentMonth;
            }
            for(int j=1; j<= endMonth; j++) {
                if(j<10){
                    tempMonth.add("0"+j);
                }else{
                    tempMonth.add(""+j);
                }
                // Day 1 is set so that getActualMaximum reports the length of month j; a later day
                // such as 31 could roll into the next month.
                calendar.set(i, j - 1, 1);
                int endDay;
                // The current month is cut off at today: on day 15 of month 3, the current year
                // gets months 01..03, and month 03 gets days 01..15.
                if(i==currentYear && j==endMonth){
                    endDay = currentDay;
                }else{
                    endDay = calendar.getActualMaximum(calendar.DAY_OF_MONTH);
                }
                ArrayList<String> temp = new ArrayList<String>();
                for (int k = 1; k <= endDay; k++) {
                    if(k<10){
                        temp.add("0"+k);
                    }else{
                        temp.add(""+k);
                    }
                }
                tempDays.add(temp);
            }
            optionsMonthStartItems.add(tempMonth);
            optionsDayStartItems.add(tempDays);
        }

        // Covers the current year and the next MORETHANCERTVALIDITYEND years, 21 years in all.
        for(int i=currentYear; i<=currentYear+MORETHANCERTVALIDITYEND; i++){
            tempEndMonth = new ArrayList<String>();
            tempEndDays = new ArrayList<ArrayList<String>>();
            optionsYearEndItems.add(String.valueOf(i));
            tempEndMonth.clear();
            int startMonth = 1;
            // The current year begins at the current month, and that month begins at today. So on
            // day 15 of month 3, the first end year lists months 03..12, and its month 03 lists
            // days 15..31.
            if(i==currentYear){
                startMonth = currentMonth;
            }
            for(int j=startMonth; j<=12; j++) {
                if(j<10){
                    tempEndMonth.add("0"+j);
                }else{
                    tempEndMonth.add(""+j);
                }
                calendar.set(i, j - 1, 1);
                int endDay = calendar.getActualMaximum(calendar.DAY_OF_MONTH);
                int startDay = 1;
                if(i==currentYear && j==startMonth){
                    startDay = currentDay;
                }
                ArrayList<String> temp = new ArrayList<String>();

                for (int k = startDay; k <= endDay; k++) {
                    if(k<10){
                        temp.add("0"+k);
                    }else{
                        temp.add(""+k);
                    }
                }
                tempEndDays.add(temp);

            }
            optionsMonthEndItems.add(tempEndMonth);
            optionsDayEndItems.add(tempEndDays);
        }
        // The long-term entry gets a one-item month list and a one-item day list, so the three
        // lists stay parallel and index 0 is its only valid month and day.
        optionsYearEndItems.add("长期");

        ArrayList<String> tempMonthLong = new ArrayList<String>();
        tempMonthLong.add("长期");
        optionsMonthEndItems.add(tempMonthLong);

        ArrayList<ArrayList<String>> tempDaysLong = new ArrayList<ArrayList<String>>();
        ArrayList<String> tempD = new ArrayList<String>();
        tempD.add("长期");
        tempDaysLong.add(tempD);
        optionsDayEndItems.add(tempDaysLong);

        pvStartOptions.setPicker(optionsYearStartItems, optionsMonthStartItems, optionsDayStartItems, true);
        // Cyclic scrolling is off on all three wheels, so each list stops at its ends instead of
        // wrapping around.
        pvStartOptions.setCyclic(false, false, false);
        // Puts each wheel on its first entry, which is the first day of STARTYEAR for the start
        // picker.
        pvStartOptions.setSelectOptions(0,0 ,0);

        pvEndOptions.setPicker(optionsYearEndItems, optionsMonthEndItems, optionsDayEndItems, true);
        pvEndOptions.setCyclic(false, false, false);
        // The end picker's first entry is today, so it starts on the current date.
        pvEndOptions.setSelectOptions(0,0 ,0);

    }
}
