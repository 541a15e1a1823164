/*
 * Base activity that gives its screens a shared title bar (back button, title, right button) above
 * a single fragment container, with helpers to configure the bar and to swap fragments. onCreate
 * sets the layout, keeps the support FragmentManager and installs the default back action. Every
 * helper looks its views up with findViewById, so none of them works before onCreate has run. The
 * fragment helpers all target R.id.layout_frament and commit with commitAllowingStateLoss, adding
 * a back-stack entry only when isTransaction is true.
 */
package com.mivaro.mobile.rechargepaysdk.pay.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.FunctionUtils;

/**
 * 项目中生成的activity需要继承该类
 */
public class BaseActivity extends RootActivity {

    /**
     * Set in onCreate and null before it, so the fragment helpers must not be called earlier.
     */
    protected FragmentManager mFragmentManager;
    @Override
    protected View getTopView() {
        // Returns the root of the base layout as the top view that RootActivity asks for.
        return findViewById(R.id.layout_base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setHeadLeftBtn below, whose findViewById would otherwise return null
        // and the cast button would throw.
        setContentView(R.layout.recharge_activity_sdk_base);
        mFragmentManager = getSupportFragmentManager();
        // Installs the default back action: hide the keyboard, then run onBackPressed.
        setHeadLeftBtn(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * 左上角返回按钮监听器
     *
     * @param listener
     */
    public void setHeadLeftBtn(View.OnClickListener listener) {
        final Button leftBtn = (Button) findViewById(R.id.btn_back);
        leftBtn.setVisibility(View.VISIBLE);
        // Passing null restores the default back action, so a custom listener can be undone this
        // way.
        if (listener == null) {
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden first so it does not stay open over the screen that
                    // back returns to.
                    FunctionUtils.hideSoftInputFromWindow(BaseActivity.this);
                    BaseActivity.this.onBackPressed();
                }
            });
        } else {
            leftBtn.setOnClickListener(listener);
        }
    }

    /**
     * 设置标题
     *
     * @param resId
     */
    public void setHeadTitle(int resId) {
        // Views are looked up again on every call rather than cached, so these helpers only work
        // after setContentView.
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(resId);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setHeadTitle(String title) {
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(title);
    }


    /**
     * 根据标题长度设置标题字号
     *
     * @param title
     */
    public void setHeadTitleByLeg(String title) {
        TextView titleText = (TextView) findViewById(R.id.title);
        // Longer titles get a smaller font. For example, 20 characters gives 15sp, 14 characters
        // gives 17sp, and 12 or fewer leaves the size as it is, so a size set by an earlier call
        // stays. A null title throws here.
        if (title.length() > 16) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else if (title.length() > 12) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }

        titleText.setText(title);
    }

    /**
     * 设置右上角按钮
     *
     * @param resId
     * @param listener
     */
    public void setHeadRightBtn(int resId, View.OnClickListener listener) {

        Button rightBtn = (Button) findViewById(R.id.btn_right);
        rightBtn.setVisibility(View.VISIBLE);
        // resId must be a string resource, because it goes to setText(int).
        rightBtn.setText(resId);
        rightBtn.setOnClickListener(listener);
    }

    /**
     * 设置左上角按钮
     *
     * @param resId
     * @param listener
     */
    protected void setHeadLeftBtn(int resId, View.OnClickListener listener) {
        Button leftBtn = (Button) findViewById(R.id.btn_back);
        leftBtn.setVisibility(View.VISIBLE);
        // Background resource 0 removes the button's background drawable so the text label shows
        // instead; nothing in this class puts it back.
        leftBtn.setBackgroundResource(0);
        leftBtn.setText(resId);
        // The listener is passed on unchanged, so null here also gives the default back action.
        setHeadLeftBtn(listener);
    }

    /**
     * 隐藏左上角按钮
     */
    public void dismissHeadLeftBtn() {
        Button leftBtn = (Button) findViewById(R.id.btn_back);
        leftBtn.setVisibility(View.GONE);
    }

    /**
     * 显示右上角按钮
     */
    public void showHeadRightBtn() {
        Button rightBtn = (Button) findViewById(R.id.btn_right);
        rightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏右上角按钮
     */
    public void hideHeadRightBtn() {
        Button rightBtn = (Button) findViewById(R.id.btn_right);
        rightBtn.setVisibility(View.GONE);
    }

    /**
     * 隐藏标题栏
     */
    public void dismissHeadTitle() {
        // Hides the whole title bar, back and right buttons included.
        RelativeLayout rela = (RelativeLayout) findViewById(R.id.paysdk_title);
        rela.setVisibility(View.GONE);
    }

    /**
     * 显示标题栏
     */
    public void displayHeadTitle() {
        RelativeLayout rela = (RelativeLayout) findViewById(R.id.paysdk_title);
        rela.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题栏背景
     *
     * @param drawable
     */
    public void setHeadBackground(int drawable) {
        RelativeLayout rela = (RelativeLayout) findViewById(R.id.paysdk_title);
        rela.setBackgroundResource(drawable);
    }

    /**
     * 首页初始化fragment (第一次)
     *
     * @param f
     */
    public void initFragment(Fragment f) {
        // Replaces without a back-stack entry, so back does not undo it and leave an empty
        // container.
        replaceFragment(f, null, false);
    }

    /**
     * 首页初始化fragment时传tag(第一次)
     *
     * @param f
     * @param tag 跳转Fragment的判断tag
     */
    public void initFragment(Fragment f, String tag) {
        replaceFragment(f, tag, false);
    }

    public void addFragment(Fragment f, boolean isTransaction) {
        addFragment(f, null, isTransaction);
    }

    public void addFragment(Fragment f, String tag, boolean isTransaction) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // add places f over any fragments already in the container; those stay attached beneath
        // it.
        fragmentTransaction.add(R.id.layout_frament, f, tag);
        if (isTransaction) {
            // The entry has no name; back pops this one transaction.
            fragmentTransaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the commit go through even after onSaveInstanceState, but
        // the change can then be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void replaceFragment(Fragment f, boolean isTransaction) {
        replaceFragment(f, null, isTransaction);
    }

    /**
     * 切换Fragment
     *
     * @param f
     * @param tag           跳转Fragment的判断tag
     * @param isTransaction 是否加入回退栈
     */
    public void replaceFragment(Fragment f, String tag, boolean isTransaction) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // replace removes every fragment currently in the container before adding f.
        fragmentTransaction.replace(R.id.layout_frament, f, tag);
        if (isTransaction) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 移除fragment
     *
     * @param rp
     */
    public void removeFragment(Fragment rp) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // No back-stack entry is added, so back cannot undo the removal.
        fragmentTransaction.remove(rp);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 子类强制使用
     *
     * @param <T>
     * @param id
     * @return
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    protected final <T extends View> T getView(int id) {
        // The cast is unchecked: a wrong type argument throws ClassCastException where the result
        // is assigned, and a missing id gives null.
        return (T) findViewById(id);
    }


}
