/*
 * Places a full-size RelativeLayout over a host ViewGroup and uses it to show either a loading
 * view or an error view with an optional retry link. The constructors inflate both views and then
 * find or take the host. init stacks both views in the layer and attaches the layer to the host
 * with both views hidden. The display methods make the layer and one view visible and block taps
 * from reaching views beneath. The hide methods hide that view and the whole layer, and remove
 * detaches the layer.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.common.utils.ResUtil;

public class LoadView
{
    private View mLoadView, mErrorView;
    private RelativeLayout mLayout;

    private ViewGroup mFragmentView;
    /**
     * One-shot flag: the next displayErrorView call hides the retry link and clears this flag.
     */
    private boolean mHideRetry;

    public LoadView(Activity act, int fragmentViewId)
    {
        mLoadView = act.getLayoutInflater().inflate(R.layout.transfer_loading, null);
        mErrorView = act.getLayoutInflater().inflate(R.layout.transfer_loaderror, null);

        Window window = act.getWindow();
        // If the window has no view with this id, mFragmentView is null and the layer is never
        // attached, so later display calls show nothing.
        mFragmentView = (ViewGroup) window.findViewById(fragmentViewId);

        mLayout = new RelativeLayout(act);

        init();
    }

    public LoadView(Activity act, ViewGroup viewGroup)
    {
        mLoadView = act.getLayoutInflater().inflate(R.layout.transfer_loading, null);
        mErrorView = act.getLayoutInflater().inflate(R.layout.transfer_loaderror, null);

        mFragmentView = viewGroup;
        mLayout = new RelativeLayout(act);

        init();
    }

    public void displayErrorView(final AsyncTask<Void, Void, ?> asyncTask)
    {
        displayErrorView(null, asyncTask);
    }
    public interface Retry{
        /**
         * 再次加载
         */
        void retry();
    }
    public void displayErrorView(final Retry fragment){
        displayErrorView(null, fragment);
    }

    public void displayErrorView(String msg, final AsyncTask<Void, Void, ?> asyncTask)
    {
        // Only the error view is shown here. A load view shown earlier stays visible under it
        // unless hideLoadView ran first.
        mErrorView.setVisibility(View.VISIBLE);
        // 设置背景点击事件  避免点击后事件穿透到上一层view
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // 设置 relatavelayout 背景为白色
        mLayout.setVisibility(View.VISIBLE);
        mLayout.setBackgroundColor(Color.WHITE);

        // A null msg keeps whatever text the error view already holds.
        if (msg != null)
        {
            TextView mTextView = (TextView) mErrorView.findViewById(R.id.errorMsg);
            mTextView.setText(msg);
        }

        final TextView mRetryBtn = (TextView) mErrorView.findViewById(R.id.errorTx);
        // The early return leaves the retry link hidden with no new listener. Resetting the flag
        // lets later errors show retry again.
        if(mHideRetry){
            mRetryBtn.setVisibility(View.GONE);
            mHideRetry = false;
            return;
        }
        SpannableString content = new SpannableString(
                ResUtil.getString(R.string.paysdk_retry));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        mRetryBtn.setText(content);
        mRetryBtn.setVisibility(View.VISIBLE);
        // Clears the listener from an earlier call, so with a null task the link does nothing
        // instead of running an earlier task.
        mRetryBtn.setOnClickListener(null);
        if (asyncTask != null)
        {
            mRetryBtn.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    hideErrorView();
                    // An AsyncTask can execute only once; executing it again throws
                    // IllegalStateException, so each error display needs a fresh task.
                    asyncTask.execute();
                }

            });
        }
    }

    /**
     * Like the AsyncTask overload, this one sets mLayout visible.
     */
    public void displayErrorView(String msg,final Retry fragment)
    {
        mErrorView.setVisibility(View.VISIBLE);
        // 设置背景点击事件  避免点击后事件穿透到上一层view
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // 设置 relatavelayout 背景为白色
        mLayout.setVisibility(View.VISIBLE);
        mLayout.setBackgroundColor(Color.WHITE);

        if (msg != null)
        {
            TextView mTextView = (TextView) mErrorView.findViewById(R.id.errorMsg);
            mTextView.setText(msg);
        }

        final TextView mRetryBtn = (TextView) mErrorView.findViewById(R.id.errorTx);
        if(mHideRetry){
            mRetryBtn.setVisibility(View.GONE);
            mHideRetry = false;
            return;
        }
        SpannableString content = new SpannableString(
                ResUtil.getString(R.string.paysdk_retry));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        mRetryBtn.setText(content);
        mRetryBtn.setVisibility(View.VISIBLE);
        // The listener is not cleared first here, so with a null Retry the link keeps any listener
        // set by an earlier call.
        if (fragment != null)
        {
            mRetryBtn.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    hideErrorView();
                    fragment.retry();
                }

            });
        }
    }

    public void displayInfo(String msg)
    {
        if (msg != null)
        {
            TextView mTextView = (TextView) mLoadView.findViewById(R.id.loading_txt);
            mTextView.setText(msg);
        }
    }

    //显示loadview
    public void displayLoadView()
    {
        displayLoadView(null);
    }

    public void displayLoadView(final int msgId)
    {
        // msgId must name a string resource; ResUtil resolves it to text before display.
        displayLoadView(ResUtil.getString(msgId));
    }

    public void displayLoadView(String msg)
    {
        mLayout.setVisibility(View.VISIBLE);
        if (msg != null)
        {
            TextView mTextView = (TextView) mLoadView.findViewById(R.id.loading_txt);
            mTextView.setText(msg);
        }

        // 设置背景点击事件  避免点击后事件穿透到上一层view
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // 更换背景图片
        mLayout.setBackgroundResource(R.drawable.paysdk_bg_whole_gray);
        mLoadView.setVisibility(View.VISIBLE);
    }

    public void hideErrorView()
    {
        mErrorView.setVisibility(View.GONE);
        // Hides the whole layer, so a load view still marked visible disappears along with the
        // error view.
        mLayout.setVisibility(View.GONE);
        // 将背景色重置为透明
        mLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public void hideLoadView()
    {
        mLoadView.setVisibility(View.GONE);
        mLayout.setVisibility(View.GONE);
        // 将背景色重置为透明
        mLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    private void addLoadView()
    {

        if (mFragmentView != null)
        {
            // The layer fills the host. FILL_PARENT is the older name for MATCH_PARENT.
            mFragmentView.addView(mLayout,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT));

        }
        mLoadView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);

    }

    public void remove()
    {
        if (mFragmentView != null)
        {
            // init is the only place the layer gets attached, so after remove, display calls on
            // this instance no longer appear on screen.
            mFragmentView.removeView(mLayout);
        }
    }

    private void init()
    {
        RelativeLayout.LayoutParams loadingViewParam = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        // Both views share these full-size, centered params. The error view is added second, so it
        // draws above the load view.
        loadingViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        mLayout.addView(mLoadView, loadingViewParam);
        mLayout.addView(mErrorView, loadingViewParam);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        mLayout.setLayoutParams(layoutparams);
        addLoadView();
    }

    public void setHideRetry(boolean hideRetry){
        this.mHideRetry = hideRetry;
    }
}
