/*
 * Builds a shared title bar with a left image button, a title text view and a right text action,
 * and forwards taps on the two actions to one callback. Both constructors inflate the layout at
 * full width, with a height taken from ResUtil.dip2px(context, 50). They then find the three views
 * and register this class as the click listener for the left image and the right text. Callers
 * fill the bar through initTitleBar and register a TitleBarInterface to receive the left or right
 * code. setTitleBarClickStatus switches both actions on or off.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;

/**
 * 共用titlebar控件
 */
public class SheetTransferTitleBar extends RelativeLayout implements View.OnClickListener {
    /**
     * Callback for the two actions: onTitleBarClickListener receives left (0) for the image button
     * and right (1) for the right text.
     */
    public interface TitleBarInterface{
        public static final int left = 0;
        public static final int right = 1;
        public void onTitleBarClickListener(int status);
    }

    private LayoutInflater inflater;
    private View rootView;
    private ImageView leftButton;
    private TextView titleTextView;
    private TextView rightText;
    private TitleBarInterface titleBarInterface;

    public SheetTransferTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public SheetTransferTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化view,左按钮点击等监听
     * @param context
     */
    private void initView(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.sheet_transfer_title, null);
        this.addView(rootView, LayoutParams.MATCH_PARENT, ResUtil.dip2px(context, 50));

        leftButton = (ImageView)rootView.findViewById(R.id.sheet_transfer_title_iv);
        titleTextView = (TextView)rootView.findViewById(R.id.sheet_transfer_title_tv);
        rightText = (TextView)rootView.findViewById(R.id.sheet_transfer_title_right);
        leftButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    /**
     * 初始化数据,标题设置/返回图片设置
     * @param titleStr
     * @param drawableId
     * @param rightString
     */
    public void initTitleBar(int titleStr, int drawableId,int rightString){
        // All three arguments are resource ids, except for the values checked below, which hide a
        // view instead of loading a resource.
        titleTextView.setText(titleStr);
        // The value 1001 hides the left button with INVISIBLE, which keeps its space in the
        // layout. Any other value is loaded as a drawable.
        if(drawableId == 1001){
            leftButton.setVisibility(View.INVISIBLE);
        }else{
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setImageResource(drawableId);
        }
        // Likewise, 1 hides the right text, and any other value is used as a string resource id.
        if(rightString == 1) {
            rightText.setVisibility(View.INVISIBLE);
        }else{
            rightText.setVisibility(VISIBLE);
            rightText.setText(rightString);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Because of the null checks, taps that arrive before a callback is
        // registered are dropped.
        int id = v.getId();
        if(id == R.id.sheet_transfer_title_iv){
            if(titleBarInterface != null){
                titleBarInterface.onTitleBarClickListener(TitleBarInterface.left);
            }
        }else if(id == R.id.sheet_transfer_title_right){
            if(titleBarInterface != null){
                titleBarInterface.onTitleBarClickListener(TitleBarInterface.right);
            }
        }
    }

    /**
     * 设置titlebar控件的状态
     * @param isClickAble
     */
    public void setTitleBarClickStatus(boolean isClickAble){
        // Turning clickability off stops both views from delivering taps to onClick until it is
        // turned on again.
        if(isClickAble){
            leftButton.setClickable(true);
            rightText.setClickable(true);
        }else{
            leftButton.setClickable(false);
            rightText.setClickable(false);
        }
    }

    public void setTitleBarInterface(TitleBarInterface titleBarInterface){
        this.titleBarInterface = titleBarInterface;
    }
}
