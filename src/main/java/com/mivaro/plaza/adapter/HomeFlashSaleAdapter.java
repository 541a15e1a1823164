/*
 * Binds each flash-sale category row of a virtual-layout list: a fixed-height image that opens the
 * category's link in a web view when tapped, plus a day, hour, minute and second countdown built
 * from the row's product start and end times. onBindViewHolder draws the row and hands the product
 * info to setTime. setTime either hides the countdown, shows a finished state, or starts a
 * myCountDownTimer for that holder. Timers are tracked per holder in timers, so a recycled holder
 * drops its old countdown when rebound, and cancelTimers stops all of them.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivaro.plaza.R;
import com.mivaro.plaza.activity.UnifyWebViewActivity;
import com.mivaro.plaza.entity.Category;
import com.mivaro.plaza.entity.Productinfo;
import com.mivaro.plaza.imageloader.GlideImageLoader;
import com.mivaro.plaza.utils.Utils;
import com.mivaro.plaza.view.MCountDownTimer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class HomeFlashSaleAdapter extends BaseDelegateAdapter {
    /**
     * Read again at click time, so after updateData a tap looks up the link in the new list at the
     * tagged position.
     */
    private ArrayList<Category> flashSaleList;
    /**
     * The most recently started countdown. Each row holder keeps its own timer in timers; binding
     * a holder that has product info cancels only the countdown previously running on that holder.
     */
    private myCountDownTimer timer;
    /**
     * Maps each bound holder to its running countdown, so rebinding a recycled holder can cancel
     * the timer that is still writing into its views.
     */
    private Map<BaseViewHolder, myCountDownTimer> timers = new HashMap<>();
    /**
     * The size given here is only a starting count; getItemCount reads the current list, so
     * updateData can change the number of rows.
     */
    public HomeFlashSaleAdapter(Context context, LayoutHelper layoutHelper, int viewTypeItem, ArrayList<Category> flashSaleList) {
        super(context, layoutHelper, R.layout.item_home_activity_img, flashSaleList.size(), viewTypeItem);
        this.flashSaleList = flashSaleList;
    }

    /**
     * Swaps in the new list by reference and rebinds every row; each rebind goes through setTime,
     * which cancels that holder's old countdown before starting a new one.
     */
    public void updateData(ArrayList<Category> categoryList) {
        this.flashSaleList = categoryList;
        notifyDataSetChanged();

    }

    /**
     * Cancels every running countdown, so none outlives the screen.
     */
    public void cancelTimers() {
        for (myCountDownTimer running : timers.values()) {
            running.cancel();
        }
        timers.clear();
    }

    @Override
    public int getItemCount() {
        return flashSaleList.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final VirtualLayoutManager.LayoutParams mLayoutParams = new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 120));
        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
        // Shown again on every bind because setTime hides this layout for rows without product
        // info, and the holder may be reused for a row that has it.
        holder.setVisible(R.id.item_home_activity_ll,true);
        new GlideImageLoader().displayImage(mContext, flashSaleList.get(position).getImgUrl(), (ImageView) holder.getView(R.id.iv_v_layout_img));
        // The position is stored on the view and read back in onClick rather than captured, so the
        // listener uses the position of the latest bind.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                Intent intent = new Intent(mContext, UnifyWebViewActivity.class);
                intent.putExtra("loadUrl", flashSaleList.get(position).getHrefUrl());
                mContext.startActivity(intent);
            }
        });
        setTime(flashSaleList.get(position).getProductinfo(),holder);

    }
    /**
     * Gives the row at position a sale window that starts one minute and ends two minutes from
     * now, creating empty product info first if the row has none. The times are formatted with the
     * same pattern ConverTomillis parses. It then redraws all rows so the new times reach setTime.
     */
    private void proceshi(int position){

        if(flashSaleList.get(position).getProductinfo() == null){
            flashSaleList.get(position).setProductinfo(new Productinfo());
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String starttime = formatter.format(System.currentTimeMillis() + 1000*60);
        String end = formatter.format(System.currentTimeMillis() + 1000*60*2);

        flashSaleList.get(position).getProductinfo().setStartTime(starttime);
        flashSaleList.get(position).getProductinfo().setEndTime(end);
        notifyDataSetChanged();

    }
    /**
     * Chooses the countdown state for one holder: null product info hides the countdown layout, an
     * end time at or before now shows zeros and the finished label, and a future end time starts a
     * new timer counting down to it.
     */
    private void setTime(Productinfo productinfo, BaseViewHolder holder ){
        long starttime;
        long endtime;

        if(productinfo == null){
            holder.setVisible(R.id.item_home_activity_ll,false);
        }else{
            // Cancelled before any new state is drawn so an older timer on this reused holder
            // cannot overwrite the texts set below.
            myCountDownTimer previous = timers.remove(holder);
            if(previous != null){
                previous.cancel();
            }
            starttime = ConverTomillis(productinfo.getStartTime());

            endtime = ConverTomillis(productinfo.getEndTime());
            // An end time that is null or fails to parse comes back as 0, so this test is true and
            // the row is shown as finished.
            if((System.currentTimeMillis() - endtime)>=0){
                holder.setText(R.id.home_count_down_day,"00");
                holder.setText(R.id.home_count_down_hour,"00");
                holder.setText(R.id.home_count_down_min,"00");
                holder.setText(R.id.home_count_down_sec,"00");
                holder.setText(R.id.home_count_down_text,"已结束");
                holder.setBackgroundRes(R.id.item_home_activity_ll,R.drawable.bg_daojishi_js2x);
            }else {

                // The timer runs until the end time and carries the sale length. Example: start 60
                // s and end 120 s from now gives 120000 ms to run and a length of 60000 ms. The
                // latest timer is also kept in the timer field.
                timer = new myCountDownTimer(endtime - System.currentTimeMillis(),(endtime-starttime),holder);
                timers.put(holder, timer);
                timer.start();
            }
        }

    }


    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the device's default time zone into epoch
     * milliseconds. Returns 0 for null and, after printing the stack trace, for text that does not
     * parse.
     */
    public long ConverTomillis(String strDate){
        long time = 0;
        // Keeps only the first 19 characters, the length of the pattern.
        if(strDate != null && strDate.length()>19){
            strDate = strDate.substring(0,19);
        }

        if(strDate == null){
            return time;
        }
        SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            time = sdfIn.parse(strDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }



    /**
     * Countdown for one holder. Each tick shows the time left until the sale starts, or, once the
     * remaining time drops below the sale length, the time left until it ends; onFinish shows the
     * finished state.
     */
    class myCountDownTimer extends MCountDownTimer{
        BaseViewHolder holder ;
        SimpleDateFormat formatter ;
        /**
         * Sale length, end minus start, in milliseconds; remaining time at or above it means the
         * sale has not started yet.
         */
        long cuttime;


        myCountDownTimer(long millisInFuture, long cuttime , BaseViewHolder holder) {
            super(millisInFuture,1000);
            this.holder = holder;
            this.cuttime = cuttime;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(holder !=null){
                // Example: with 90000 ms remaining and a 60000 ms sale length, the start label and
                // background are shown with 30000 ms displayed; at 50000 ms remaining the end
                // label is shown with 50000 ms.
                if(millisUntilFinished>= cuttime){
                    holder.setText(R.id.home_count_down_text,"距开始");
                    holder.setBackgroundRes(R.id.item_home_activity_ll,R.drawable.bg_daojishi_ks2x);
                    millisUntilFinished = millisUntilFinished -  cuttime;
                }else {
                    holder.setText(R.id.home_count_down_text,"距结束");
                    holder.setBackgroundRes(R.id.item_home_activity_ll,R.drawable.bg_daojishi_js2x);
                }
                if(formatter ==null){
                    formatter = new SimpleDateFormat("HH:mm:ss");
                }
                // GMT+0 makes the formatted milliseconds read as a plain duration rather than a
                // clock time in the local zone; hours wrap at 24, which the day field below
                // covers.
                formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));

                String[] timearr = formatter.format(millisUntilFinished).split(":");
                // Whole days come from plain division. Example: 90061000 ms gives day 1, shown as
                // "01", and the formatter shows the remainder as 01:01:01.
                long day = millisUntilFinished / (1000 * 60 * 60* 24 );
                String dayStr ;
                if(day < 10){
                    dayStr =   "0" + String.valueOf(day);
                }else{
                    dayStr =     String.valueOf(day);
                }

                holder.setText(R.id.home_count_down_day,dayStr);
                holder.setText(R.id.home_count_down_hour,timearr[0]);
                holder.setText(R.id.home_count_down_min,timearr[1]);
                holder.setText(R.id.home_count_down_sec,timearr[2]);
            }


        }

        @Override
        public void onFinish() {
            holder.setText(R.id.home_count_down_day,"00");
            holder.setText(R.id.home_count_down_hour,"00");
            holder.setText(R.id.home_count_down_min,"00");
            holder.setText(R.id.home_count_down_sec,"00");
            holder.setText(R.id.home_count_down_text,"已结束");
            holder.setBackgroundRes(R.id.item_home_activity_ll,R.drawable.bg_daojishi_js2x);

        }
    }

}
