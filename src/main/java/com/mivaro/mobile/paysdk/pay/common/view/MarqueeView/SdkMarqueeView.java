/*
 * Shows notices one at a time in a ViewFlipper, each inside its own inflated sheet_salse_marquee
 * layout, and flips between them on a timer. init reads the interval, animation duration, text
 * size and color from XML attributes before anything is shown. Text arrives in one of two ways:
 * startWithText takes a single string and splits it into width-sized pieces after the first
 * layout, and startMarqueWithList takes a ready list. Both paths end in start, which rebuilds the
 * children from the shared notices list and flips only when there is more than one entry.
 */
package com.mivaro.mobile.paysdk.pay.common.view.MarqueeView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class SdkMarqueeView extends ViewFlipper {

    private Context mContext;

    /**
     * Shared by both text paths: startWithFixedWidth appends to it, start reads it, and setNotices
     * can replace it.
     */
    private List<String> notices;
    private boolean isSetAnimDuration = false;
    /**
     * Flip interval in milliseconds; stays 2000 unless mvInterval is set.
     */
    private int interval = 2000;
    /**
     * Duration in milliseconds of the in and out animations.
     */
    private int animDuration = 500;
    /**
     * Held in sp, because it goes straight to TextView.setTextSize; the text split also uses it as
     * the width in dp of one character.
     */
    private int textSize = 14;
    private int textColor = Color.WHITE;

    public SdkMarqueeView(Context context) {
        this(context, null);
    }

    public SdkMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs,0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.mContext = context;

        if (notices == null) {
            notices = new ArrayList<>();
        }

        // Load styled attributes.
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                R.styleable.PaysdkMarqueeViewStyle, defStyleAttr, 0);
        interval = attributes.getInteger(R.styleable.PaysdkMarqueeViewStyle_mvInterval, interval);

        // The loaded animations are installed only when mvAnimDuration appears in XML; otherwise
        // no in or out animation is set here.
        isSetAnimDuration = attributes.hasValue(R.styleable.PaysdkMarqueeViewStyle_mvAnimDuration);
        animDuration = attributes.getInteger(R.styleable.PaysdkMarqueeViewStyle_mvAnimDuration, animDuration);

        if (attributes.hasValue(R.styleable.PaysdkMarqueeViewStyle_mvTextSize)) {
            // getDimension returns pixels, so the value passes through ResUtil.px2sp before it is
            // used as an sp size.
            textSize = (int) attributes.getDimension(R.styleable.PaysdkMarqueeViewStyle_mvTextSize, textSize);
            //单位转换
            textSize = ResUtil.px2sp(mContext, textSize);
        }

        textColor = attributes.getColor(R.styleable.PaysdkMarqueeViewStyle_mvTextColor, textColor);

        attributes.recycle();

        // Init
        setFlipInterval(interval);
        Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.paysdk_marquee_in);
        animIn.setDuration(animDuration);
        if (isSetAnimDuration)
            setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.paysdk_marquee_out);
        animOut.setDuration(animDuration);
        if (isSetAnimDuration)
            setOutAnimation(animOut);
    }

    public void startWithText(String notice) {

        //从xml和代码设置Text的情况
        // 当view树的布局发生变化或view树中一些view的可视属性发生变化时，
        // ViewTreeObserver将会收到这些通知事件
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (!TextUtils.isEmpty(notice))
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself at once, so the split runs only on the first
                    // layout pass and not on every later one.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int width = getWidth();
                    startWithFixedWidth(notice, width);
                }
            });
    }

    private void startWithFixedWidth(String notice, int width) {
        int length = notice.length();
        int dpW = ResUtil.px2dip(mContext, width);
        // 每行长度
        int lineSize = dpW / textSize;
        if (dpW == 0) {
            throw new RuntimeException("Please set MarqueeView width !");
        }

        if (length <= lineSize) {//如果长度不够行长
            notices.add(notice);
        } else {
            int lineCount = length / lineSize + (length % lineSize != 0 ? 1 : 0);
            for (int i = 0; i < lineCount; i++) {
                int start = i * lineSize;
                // The last piece is cut at length, so substring never reads past the end of the
                // string.
                int end = (i + 1) * lineSize >= length ? length : (i + 1) * lineSize;
                notices.add(notice.substring(start, end));
            }
        }
        start();
    }

    public void startMarqueWithList(List<String> list){
        setNotices(list);
        start();
    }

    /**
     * Rebuilds every child from notices and drops the old children first, so repeated calls do not
     * stack duplicate views; a null or empty list leaves the current children untouched.
     */
    private void start() {
        if (notices == null || notices.size() == 0)
            return;

        if (getChildCount() > 0)
            removeAllViews();
        for (String notice : notices) {
            LinearLayout mLinearLayout = createSalseLayout(notice);
            addView(mLinearLayout);
        }

        // A single notice stays still, since there is nothing to flip to.
        if (notices.size() > 1) {
            startFlipping();
        }
    }

    private TextView createTextView(String notice) {
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tv.setText(notice);
        tv.setTextColor(textColor);
        tv.setTextSize(textSize);
        return tv;
    }

    /**
     * Styles the inflated layout's text with the color and size read in init.
     */
    private LinearLayout createSalseLayout(String notice){
        LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.sheet_salse_marquee,null);
        TextView tv = mLinearLayout.findViewById(R.id.sheet_pay_marquee);
        tv.setText(notice);
        tv.setTextColor(textColor);
        tv.setTextSize(textSize);
        return mLinearLayout;
    }

    public List<String> getNotices() {
        return notices;
    }

    /**
     * 从list设置
     *
     * @param notices
     */
    public void setNotices(List<String> notices) {
        // Keeps the caller's list itself, not a copy; nothing is shown until start runs through
        // startMarqueWithList or a width split.
        this.notices = notices;
    }
}
