/*
 * Shows the user's shopping records for the saved plaza code as a paged list with pull-to-refresh.
 * setContentData creates the adapter and sends the first page request through the shared
 * SquareAppController. Replies come back to CallbackHandler, which closes the loading dialog and
 * passes the records to loadData. loadData replaces or appends rows and moves the page counter
 * forward. The refresh listener reads that same counter: pull-down resets it to 1, and pull-up
 * asks for whatever page loadData left it on. The empty view shows either a no-network state or a
 * no-records state.
 */
package com.mivaro.plaza.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.mivaro.framework.application.App;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.adapter.MyShoppingRecordAdapter;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.ShoppingRecord;
import com.mivaro.plaza.entity.ShoppingRecordList;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.view.EmptyView;
import com.mivaro.plaza.view.TopbarView;
import com.mivaro.plaza.view.WaitLoadingDialog;
import com.mivaro.plaza.view.pullfresh.PullToRefreshBase;
import com.mivaro.plaza.view.pullfresh.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyShoppingListActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView mListView;
    private EmptyView mNoDataView;
    private Handler mHandler;
    private MyShoppingRecordAdapter mAdapter;
    private WaitLoadingDialog mWaitDialog;
    /**
     * Backing list passed to the adapter once; it is only cleared and refilled in place, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<ShoppingRecord> shoppingRecordList = new ArrayList<ShoppingRecord>();
    /**
     * Rows per request; loadData also compares each reply's size against it to decide whether
     * another page may exist.
     */
    private int pageSize = 10;
    /**
     * Next page to request, starting at 1; loadData only increments it after a full page arrives.
     */
    private int pagaNo = 1;
    private String plazaCode;

    @Override
    protected void onCreateActivity(@Nullable Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_my_shopping);
        // The handler keeps only a weak reference to this activity, so a reply that arrives after
        // the activity is gone is ignored.
        mHandler = new CallbackHandler(this);
        mWaitDialog = new WaitLoadingDialog(this);
        setStatisticsTitle("我的-我的购物");
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTopbarView = (TopbarView) findViewById(R.id.my_shopping_topbar);
        mTopbarView.setViewByData("我的购物", this);
        mTopbarView.setUpDownImgGone();
        mTopbarView.setRightLayoutGone();
        mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
        mTopbarView.setHeadColor(ContextCompat.getColor(this,R.color.white));
        mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(this,R.color.color_purple));
        // The status bar is only tinted behind the top bar when the inherited BarResult is
        // nonzero.
        if (BarResult != 0 ) {
            ImmersedStatusbarUtils.setStatusBarColor(this, mTopbarView, false);
        }

        // Every request on this screen uses this plaza code; a fixed default is used when none has
        // been saved.
        plazaCode = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");
        mNoDataView = (EmptyView) findViewById(R.id.shopping_no_data_image);
        mListView = (PullToRefreshListView) findViewById(R.id.shopping_refresh_listView);
        // Only pull-down is enabled at first; loadData turns on pull-up once a full page has
        // arrived.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mListView.setOnRefreshListener(new ProductRefreshListener());
        // This only switches to the no-network view; setContentData still sends the first request.
        checkNet();
    }

    @Override
    protected void setContentData() {
        super.setContentData();
        mAdapter = new MyShoppingRecordAdapter(this, shoppingRecordList);
        mListView.setAdapter(mAdapter);

        displayLoadingDialog("");
        // This screen's handler is registered on the shared controller before every request, so
        // the reply reaches CallbackHandler.
        SquareAppController.getInstance().setHandler(mHandler, this);
        SquareAppController.getInstance().requestShoppingRecordList(plazaCode, pagaNo + "", pageSize + "");
    }

    public void loadData(List<ShoppingRecord> commodites) {
        // Page 1 replaces the list and later pages append to it. Example with pageSize 10: a
        // 10-row reply to page 1 enables pull-up and sets pagaNo to 2; a 4-row reply to page 2
        // appends those rows, leaves pagaNo at 2 and turns pull-up off. A null reply adds nothing.
        if (pagaNo == 1) {
            shoppingRecordList.clear();
        }
        if (commodites != null) {
            shoppingRecordList.addAll(commodites);
        }
        // If the merged list is empty, the list is hidden, the no-records view is shown and paging
        // restarts at page 1.
        if (shoppingRecordList == null || shoppingRecordList != null && shoppingRecordList.size() == 0) {
            mListView.setVisibility(View.GONE);
            showRquestErrorImage();
            pagaNo = 1;
        } else {
            mNoDataView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            // A full page means more records may follow, so pull-up is enabled and the counter
            // points at the next page.
            if (commodites != null && commodites.size() >= pageSize) {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                pagaNo++;
            } else {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    /**
     * Declared static with a weak reference so that a pending message does not keep the activity
     * alive.
     */
    private static class CallbackHandler extends Handler {

        private WeakReference<MyShoppingListActivity> mReference;

        private CallbackHandler(MyShoppingListActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final MyShoppingListActivity activity = mReference.get();
            if (activity != null) {
                // The dialog is closed for every message, including ones this switch ignores.
                activity.cancelLoadingDialog();
                Bundle data = new Bundle();
                switch (msg.what) {

                    case HttpType.REQUEST_SHOPPING_RECORD_SUCCESS: {
                        // Ends the pull animation on both success and failure, so the list can be
                        // pulled again.
                        activity.mListView.onRefreshComplete();
                        data = (Bundle) msg.obj;
                        ShoppingRecordList shoppingRecordList = (ShoppingRecordList) data.getSerializable("shoppingRecordList");
                        // A reply without a record list leaves the rows and the page counter
                        // unchanged.
                        if (shoppingRecordList != null) {
                            List<ShoppingRecord> myShoppingRecordList = shoppingRecordList.orderList;
                            activity.loadData(myShoppingRecordList);
                        }
                    }
                    break;

                    case HttpType.REQUEST_SHOPPING_RECORD_FAIL: {
                        activity.mListView.onRefreshComplete();
                        data = (Bundle) msg.obj;
                        // Falls back to an empty message when the reply carries no error text.
                        String errorMsg = data.getString("errorMsg", "");
                        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();

                    }
                    break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left_layout:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * No-network state, with a second line of text added under the main message.
     */
    public void showNetErrorImage() {
        mNoDataView.setEmptyBitmap(R.drawable.date_pic_nocontent);
        mNoDataView.setEmptyTv(getResources().getString(R.string.no_net));
        mNoDataView.setTv2Visible();
        mNoDataView.getTextView2().setText("请检查网络设置");
        mNoDataView.getTextView2().setTextColor(Color.parseColor("#ffc8c8c8"));
        mNoDataView.getTextView2().setBackgroundColor(Color.parseColor("#F0F0F0"));
        mNoDataView.setVisibility(View.VISIBLE);
    }

    /**
     * Shown when no records were returned; the second line of text is hidden.
     */
    public void showRquestErrorImage() {
        mNoDataView.setEmptyBitmap(R.drawable.loading_failed_ico);
        mNoDataView.setEmptyTv(getResources().getString(R.string.no_shopping_data));
        mNoDataView.setTv2Gone();
        mNoDataView.setVisibility(View.VISIBLE);
    }

    private void checkNet() {
        if (!NetUtils.isNetWorkAvailable(this)) {
            showNetErrorImage();
        }
    }

    private class ProductRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down resets paging, so loadData clears the list when the reply comes back; no
            // loading dialog is shown here.
            pageSize = 10;
            pagaNo = 1;
            SquareAppController.getInstance().setHandler(mHandler, MyShoppingListActivity.this);
            SquareAppController.getInstance().requestShoppingRecordList(plazaCode, pagaNo + "", pageSize + "");
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // When offline, no request is sent and the refresh header is closed 500 ms later.
            if (!NetUtils.isNetWorkAvailable(MyShoppingListActivity.this)) {
                Toast.makeText(MyShoppingListActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 500);
            } else {
                displayLoadingDialog("");
                SquareAppController.getInstance().setHandler(mHandler, MyShoppingListActivity.this);
                // Asks for pagaNo, which loadData has already moved to the next page.
                SquareAppController.getInstance().requestShoppingRecordList(plazaCode, pagaNo + "", pageSize + "");
            }
        }

        @Override
        public void onMoveToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    }

    public void displayLoadingDialog(CharSequence text) {
        // Does nothing if the dialog is already showing, so overlapping requests do not show it
        // twice.
        if (mWaitDialog != null && !mWaitDialog.isShowing()) {
            mWaitDialog.setText(text);
            mWaitDialog.show();
        }
    }

    public void cancelLoadingDialog() {
        // Skips dismissing while the activity is finishing; onDestroy dismisses the dialog in that
        // case.
        if (mWaitDialog != null && !MyShoppingListActivity.this.isFinishing() && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once the field is null, both dialog helpers become no-ops through their null checks.
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }
}
