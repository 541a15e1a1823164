/*
 * Shows one shopping order: the order id comes from the "orderId" intent extra, a detail request
 * goes out through the shared SquareAppController with the stored plaza code, and the reply
 * returns as a Message to CallbackHandler, which dismisses the loading dialog and either fills the
 * header and payment list or shows a toast. mHandler and mWaitDialog are created in
 * onCreateActivity and used by setContentData, so that method must run first. The network check
 * only shows an empty view and does not stop the request.
 */
package com.mivaro.plaza.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.framework.application.App;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.adapter.ShoppingPayTypeAdapter;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.PayType;
import com.mivaro.plaza.entity.ShoppingOrderDetail;
import com.mivaro.plaza.entity.ShoppingRecord;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.view.CircleImageView;
import com.mivaro.plaza.view.EmptyView;
import com.mivaro.plaza.view.TopbarView;
import com.mivaro.plaza.view.WaitLoadingDialog;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述 购物详情
 */
public class ShoppingDetailActivity extends BaseActivity implements View.OnClickListener {

    private Handler mHandler;
    private WaitLoadingDialog mWaitDialog;
    private EmptyView mNoDataView;

    private CircleImageView circleImgBrand;
    private TextView tvShopName, tvTotalPrice, tvShoppingTime, tvShoppingAddr, tvCashNum, tvOrderNum;
    private ListView lvPayType;
    private ShoppingPayTypeAdapter mAdapter;
    /**
     * The adapter is built on this same list instance, so loadData refills it in place and
     * notifies the adapter instead of creating a new one.
     */
    private List<PayType> payList = new ArrayList<>();

    /**
     * Never null after setContentData; it is used for the request and also shown as the order
     * number.
     */
    private String orderId;

    @Override
    protected void onCreateActivity(@Nullable Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_shopping_detail);
        // The handler is built on the thread running onCreate, so its replies are handled there.
        mHandler = new CallbackHandler(this);
        mWaitDialog = new WaitLoadingDialog(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTopbarView = (TopbarView) findViewById(R.id.shopping_detail_topbar);
        mTopbarView.setViewByData("我的购物", this);
        mTopbarView.setUpDownImgGone();
        mTopbarView.setRightLayoutGone();
        mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);

        //主色,navbar title颜色
        mTopbarView.setHeadColor(ContextCompat.getColor(this, R.color.white));
        mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(this, R.color.color_purple));

        //更改状态栏
        if (BarResult != 0) {
            ImmersedStatusbarUtils.setStatusBarColor(this, mTopbarView, false);
        }


        circleImgBrand = (CircleImageView) findViewById(R.id.circle_img_brand);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        lvPayType = (ListView) findViewById(R.id.lv_pay_type);
        // Zero height hides the separators between payment rows.
        lvPayType.setDividerHeight(0);
        tvShoppingTime = (TextView) findViewById(R.id.tv_shopping_time);
        tvShoppingAddr = (TextView) findViewById(R.id.tv_shopping_address);
        tvCashNum = (TextView) findViewById(R.id.tv_cash_num);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);

        mNoDataView = (EmptyView) findViewById(R.id.shopping_no_data_image);

        // Only shows the no-network view when offline.
        checkNet();
    }


    @Override
    protected void setContentData() {
        super.setContentData();
        mAdapter = new ShoppingPayTypeAdapter(this, payList);
        lvPayType.setAdapter(mAdapter);

        // A missing extra becomes "", so neither the request nor the order-number text sees null.
        orderId = getIntent().getStringExtra("orderId") != null ? getIntent().getStringExtra("orderId") : "";

        // Falls back to "E002" when no plaza code has been stored.
        String plazaCode = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");
        // The dialog opened here is closed by the handler on either the success or the failure
        // message.
        displayLoadingDialog("");
        // Registers this activity's handler so the controller posts the result to it.
        SquareAppController.getInstance().setHandler(mHandler, this);
        SquareAppController.getInstance().requestShoppingDetail(plazaCode, orderId);
    }


    /**
     * Null data changes nothing; a null head skips the header but still replaces the payment list.
     */
    public void loadData(ShoppingOrderDetail data) {
        if (data != null) {
            ShoppingRecord head = data.head;
            if (head != null) {
                //加载头
                mWorker.loadImage(head.brandLogo, circleImgBrand);
                tvShopName.setText(head.shopName);

                DecimalFormat df = new DecimalFormat("##0.00");
                // Double.parseDouble throws on a null or non-numeric saleMoney; with "##0.00",
                // "12.5" becomes "12.50" and "0.5" becomes "0.50", shown as "￥12.50" or "￥0.50".
                double total = Double.parseDouble(head.saleMoney);
                tvTotalPrice.setText(String.format("￥%s", df.format(total)));

                // The plain label from resources is followed by the value in a #333333 font tag
                // that Html.fromHtml renders; date and time are joined by a space through the
                // positional arguments.
                tvShoppingTime.setText(Html.fromHtml(String.format(getResources().getString(R.string.txt_shopping_time) + "<font color='#333333'>%1$s %2$s</font>", head.orderDate, head.orderTime)));
                tvShoppingAddr.setText(Html.fromHtml(String.format(getResources().getString(R.string.txt_shopping_addr) + "<font color='#333333'>%s</font>", head.plazaName)));
                tvCashNum.setText(Html.fromHtml(String.format(getResources().getString(R.string.txt_cash_num) + "<font color='#333333'>%s</font>", head.cashNum)));
                tvOrderNum.setText(Html.fromHtml(String.format(getResources().getString(R.string.txt_order_num) + "<font color='#333333'>%s</font>", orderId)));
            }


            // Old rows are removed before the new ones are added, so repeated replies do not pile
            // up entries.
            payList.clear();
            List<PayType> pays = data.payList;
            if (pays != null && pays.size() > 0) {
                payList.addAll(pays);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Static and holding only a weak reference, so a reply arriving after the activity is
     * collected is dropped rather than keeping it alive.
     */
    private static class CallbackHandler extends Handler {
        private WeakReference<ShoppingDetailActivity> mReference;

        private CallbackHandler(ShoppingDetailActivity activity) {
            this.mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ShoppingDetailActivity activity = mReference.get();
            if (activity != null) {
                // Runs for any message, before the switch, so the dialog closes even for a what
                // value not handled below.
                activity.cancleLoadingDialog();
                Bundle bundle = new Bundle();
                switch (msg.what) {
                    case HttpType.REQUEST_SHOPPING_DETAIL_SUCCESS:
                        // Both cases expect msg.obj to be a Bundle; the success one carries the
                        // detail under "shoppingOrderDetail".
                        bundle = (Bundle) msg.obj;
                        ShoppingOrderDetail data = (ShoppingOrderDetail) bundle.getSerializable("shoppingOrderDetail");
                        activity.loadData(data);
                        break;

                    case HttpType.REQUEST_SHOPPING_DETAIL_FAIL:
                        bundle = (Bundle) msg.obj;
                        // Defaults to "", so a failure without a message shows an empty toast.
                        String errorMsg = bundle.getString("errorMsg", "");
                        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }

    }


    public void showNetErrorImage() {
        // Shows the empty view with the no-network image, text and a grey second line.
        mNoDataView.setEmptyBitmap(R.drawable.date_pic_nocontent);
        mNoDataView.setEmptyTv(getResources().getString(R.string.no_net));
        mNoDataView.setTv2Visible();
        mNoDataView.getTextView2().setText("请检查网络设置");
        mNoDataView.getTextView2().setTextColor(Color.parseColor("#ffc8c8c8"));
        mNoDataView.getTextView2().setBackgroundColor(Color.parseColor("#F0F0F0"));
        mNoDataView.setVisibility(View.VISIBLE);
    }

    public void showRquestErrorImage() {
        // Reuses the same empty view for a request error, hiding its second text line.
        mNoDataView.setEmptyBitmap(R.drawable.loading_failed_ico);
        mNoDataView.setEmptyTv(getResources().getString(R.string.no_shopping_data));
        mNoDataView.setTv2Gone();
        mNoDataView.setVisibility(View.VISIBLE);

    }


    private void checkNet() {
        if (!NetUtils.isNetWorkAvailable(this))
            showNetErrorImage();
    }

    public void displayLoadingDialog(CharSequence message) {
        // The isShowing check keeps a second call from showing the dialog again or replacing its
        // text while it is up.
        if (mWaitDialog != null && !mWaitDialog.isShowing()) {
            mWaitDialog.setText(message);
            mWaitDialog.show();
        }
    }

    public void cancleLoadingDialog() {
        // Dismisses only when showing, so calling it on every handler message is harmless.
        if (mWaitDialog != null && mWaitDialog.isShowing())
            mWaitDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the top bar's left layout is handled; it closes this screen.
        switch (v.getId()) {
            case R.id.top_bar_left_layout:
                finish();
                break;
        }
    }

}
