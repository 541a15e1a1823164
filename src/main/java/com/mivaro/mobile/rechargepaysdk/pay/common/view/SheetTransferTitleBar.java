/*
 * Title bar with a title, a left image button and right-side text, which reports taps to one
 * listener as left or right codes. initView inflates the layout at full width and 50dp, finds the
 * three views and registers itself as the click handler for both buttons. initTitleBar fills the
 * views, with sentinel values hiding either side. setTitleBarClickStatus turns clickability of
 * both buttons on or off together.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResUtil;

public class SheetTransferTitleBar extends RelativeLayout implements View.OnClickListener {
    private LayoutInflater inflater;
    private View rootView;
    private ImageView leftButton;
    private TextView rightText;
    private TextView titleTextView;
    private TitleBarInterface titleBarInterface;

    /**
     * Callback for taps; type is left (0) for the image button and right (1) for the text.
     */
    public interface TitleBarInterface {
        int left = 0;
        int right = 1;

        void onTitleBarClickListener(int type);
    }

    public SheetTransferTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public SheetTransferTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.sheet_recharge_title, null);

        // -1 is the MATCH_PARENT width; the height is 50dp converted to pixels.
        addView(rootView, -1, ResUtil.dip2px(context, 50f));

        leftButton = (ImageView) rootView.findViewById(R.id.sheet_transfer_title_iv);
        titleTextView = (TextView) rootView.findViewById(R.id.sheet_transfer_title_tv);
        rightText = (TextView) rootView.findViewById(R.id.sheet_transfer_title_right);

        leftButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    /**
     * 初始化标题栏
     *
     * @param strId      文本
     * @param leftResId  左边图片资源（不显示 1001）
     * @param rightResId 右边文本（不显示 1）
     */
    public void initTitleBar(int strId, int leftResId, int rightResId) {
        titleTextView.setText(strId);
        // 1001 means no left image. INVISIBLE keeps the button's space in the layout. Any
        // other value makes the button visible again with the given image.
        if (leftResId == 1001) {
            leftButton.setVisibility(View.INVISIBLE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setImageResource(leftResId);
        }

        // Example: rightResId 1 makes the text INVISIBLE, keeping its slot and its old text. Any
        // other value goes to setText as a string resource id, so it must name an existing string
        // or setText throws.
        if (rightResId == 1) {
            rightText.setVisibility(View.INVISIBLE);
        } else {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(rightResId);
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this handler, so the view id tells them apart. Ids other than these
        // two are ignored, as is any tap while no interface is set.
        int id = view.getId();
        if (id == R.id.sheet_transfer_title_iv) {
            if (titleBarInterface != null) {
                titleBarInterface.onTitleBarClickListener(TitleBarInterface.left);
            }
        } else if (id == R.id.sheet_transfer_title_right) {
            if (titleBarInterface != null) {
                titleBarInterface.onTitleBarClickListener(TitleBarInterface.right);
            }
        }
    }

    /**
     * 设置按钮点击状态
     *
     * @param isClickAble
     */
    public void setTitleBarClickStatus(boolean isClickAble) {
        // With clickability off, taps on these views no longer reach onClick, so no callback fires
        // while disabled.
        if (isClickAble) {
            leftButton.setClickable(true);
            rightText.setClickable(true);
        } else {
            leftButton.setClickable(false);
            rightText.setClickable(false);
        }

    }

    /**
     * 设置标题栏按钮点击接口
     *
     * @param titleBarInterface
     */
    public void setTitleBarInterface(TitleBarInterface titleBarInterface) {
        // Only one listener is kept; a later call replaces it, and passing null silences both
        // buttons.
        this.titleBarInterface = titleBarInterface;
    }
}
