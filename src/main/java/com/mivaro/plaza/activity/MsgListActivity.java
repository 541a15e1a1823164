/*
 * Shows a paged list of push messages for the stored plaza code, and lets the user open a message
 * or delete messages, one by long press or several in a selection mode. Two lists share indexes:
 * mMsgList holds the server messages and mList holds one MsgResult of per-row check and show
 * flags, so every add or remove touches both in the same order. Requests go through the
 * SquareAppController singleton, with mHandler registered before each call, and every reply
 * arrives in handleMessage, which also handles Update_UI. pageNo advances only after a page loads
 * and more messages remain, and coming back from an opened message reloads from page one.
 */
package com.mivaro.plaza.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.mivaro.framework.application.App;
import com.mivaro.framework.utils.CommUtil;
import com.mivaro.framework.utils.LogUtil;
import com.mivaro.framework.utils.NetUtils;
import com.mivaro.plaza.R;
import com.mivaro.plaza.adapter.MsgListAdapter;
import com.mivaro.plaza.config.Constants;
import com.mivaro.plaza.config.HandleAction.HttpType;
import com.mivaro.plaza.control.SquareAppController;
import com.mivaro.plaza.entity.MsgPushBean;
import com.mivaro.plaza.response.MsgResult;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.view.EmptyView;
import com.mivaro.plaza.view.TopbarView;
import com.mivaro.plaza.view.WaitLoadingDialog;
import com.mivaro.plaza.view.pullfresh.PullToRefreshBase;
import com.mivaro.plaza.view.pullfresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表的activity
 */
public class MsgListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private TopbarView mTopbarView;//标题栏
    /**
     * Same length and order as mMsgList; index i here carries the selection flags for message i
     * there.
     */
    private List<MsgResult> mList = new ArrayList<>();
    private MsgListAdapter mAdapter;
    private PullToRefreshListView mListView;
    private FrameLayout mFBottom;//底部浮动布局
    /**
     * True while the bottom select and delete bar is shown and rows display their check state.
     */
    private boolean isSelect = Boolean.FALSE;//是否处于选状态
    private Button mSelectBtn;//全选按钮
    private Button mDeleteBtn;//删除按钮
    private boolean isAllSelect = Boolean.FALSE;//是否全选
    private int pageSize = 10;
    /**
     * Next page to request; it starts at 1, is reset to 1 on resume after a message was opened,
     * and is raised by loadData only when more messages remain.
     */
    private int pageNo = 1;
    private EmptyView mEmptyView;
    private String plazaCode = "";
    private List<MsgPushBean.MsgInfo> mMsgList = new ArrayList<>();
    /**
     * Comma-terminated message ids and row positions built by the delete button, cleared after a
     * successful delete.
     */
    private String checkIdList = "";
    private String checkPosList = "";
    /**
     * Set once a message is opened; it drives the reload in onResume and is returned to the caller
     * as the isRefresh extra.
     */
    private boolean isReadMsg = false;

    /**
     * msgType of the last tapped message, kept so the status-update reply can choose which page to
     * open.
     */
    private String clickMsgType = "";
    private static final String TAG = MsgListActivity.class.getSimpleName();

    private WaitLoadingDialog mWaitDialog;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        setStatisticsTitle("首页-消息列表");
    }

    @Override
    protected void initViews() {
        mTopbarView = (TopbarView) findViewById(R.id.msg_list_topbar);
        mTopbarView.setViewByData("消息", this);
        mTopbarView.setTopRightText("选择");
        mTopbarView.setUpDownImgGone();
        mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
        mTopbarView.setHeadColor(ContextCompat.getColor(this, R.color.white));
        mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(this, R.color.color_purple));
        mTopbarView.setTopRightTextColor("#6F5DE5");
        // BarResult comes from BaseActivity; the status bar is tinted only when it is non-zero.
        if (BarResult != 0) {
            ImmersedStatusbarUtils.setStatusBarColor(this, mTopbarView, false);
        }

        mWaitDialog = new WaitLoadingDialog(this);
        // Falls back to E002 when no plaza code has been stored.
        plazaCode = App.getInstance().mPreferencesHelper.getString(Constants.PLAZA_CODE, "E002");

        mListView = (PullToRefreshListView) findViewById(R.id.msg_listview);
        mListView.setOnRefreshListener(MsgListActivity.this);
        // The top-right button stays hidden until loadData receives a non-empty page.
        mTopbarView.setRightLayoutGone();
        // The adapter shares both lists and receives mHandler, so row check changes can come back
        // here as Update_UI.
        mAdapter = new MsgListAdapter(MsgListActivity.this, mList, mMsgList, mHandler);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.getRefreshableView().setOnItemLongClickListener(this);
        // Pull-up loading starts off and is turned on by loadData only when the server total
        // exceeds what is loaded.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);

        mFBottom = (FrameLayout) findViewById(R.id.msg_list_bottom_layout);
        mSelectBtn = (Button) findViewById(R.id.all_select);
        mSelectBtn.setOnClickListener(this);
        mDeleteBtn = (Button) findViewById(R.id.all_delete);
        mDeleteBtn.setOnClickListener(this);
        mEmptyView = (EmptyView) findViewById(R.id.coupon_no_data_image);
        mEmptyView.getTextView2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // First page request; pageNo is still 1 here.
        doAsyncGetData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only after a message was opened, so its read state can be fetched again; the list
        // restarts at page one, and loadData then clears both lists.
        if (isReadMsg) {
            pageNo = 1;
            doAsyncGetData();
        }
    }

    /**
     * 处理消息列表请求、已读状态更新、删除的回调及选择状态刷新
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, Update_UI included, so any open loading dialog and the empty
            // view are hidden first.
            dismissLoadingDialog();
            mEmptyView.setVisibility(View.GONE);
            switch (msg.what) {
                case HttpType.MSG_QUERY_LIST_SUCCESS:
                    Bundle bundle = (Bundle) msg.obj;
                    // The result Bundle is read from msg.obj under msgListResult; a null result
                    // makes loadData do nothing.
                    MsgPushBean.Result msgResult = (MsgPushBean.Result) bundle.getSerializable("msgListResult");
                    loadData(msgResult);
                    break;
                case HttpType.MSG_QUERY_LIST_FAIL:
                    Bundle errBundle = (Bundle) msg.obj;
                    mListView.onRefreshComplete();
                    displayToast(errBundle.getString("errorMsg", ""));
                    break;
                case HttpType.MSG_UPDATE_STATUS_SUCCESS:
                    // This reply carries no message, so navigation uses the type saved at tap
                    // time: type 3 opens parking coupons and every other type opens the coupon
                    // bag.
                    if (TextUtils.equals("3", clickMsgType)) {
                        isReadMsg = true;
                        startActivity(new Intent(MsgListActivity.this, MyParkingCouponActvity.class));
                    } else {
                        isReadMsg = true;
                        startActivity(new Intent(MsgListActivity.this, MyCouponBagActvity.class));
                    }
                    break;
                case HttpType.MSG_UPDATE_STATUS_FAIL:
                    // A failed update clears isReadMsg so onResume will not reload, and a toast
                    // appears only when there is error text.
                    isReadMsg = false;
                    Bundle jumpBundle = (Bundle) msg.obj;
                    if (!TextUtils.isEmpty(jumpBundle.getString("errorMsg"))) {
                        displayToast(jumpBundle.getString("errorMsg"));
                    }
                    break;
                case HttpType.MSG_DELETE_SUCCESS:
                    Bundle delBundle = (Bundle) msg.obj;
                    // Positions are removed one at a time from both lists. The list built by the
                    // delete button is ascending, and each removal shifts later rows up by one, so
                    // the i-th entry is reduced by i: "1,4," gives 1 and 4, removing index 1 and
                    // then index 4 - 1 = 3, which was row 4 originally. A value without a comma is
                    // read as a single row, as the long-press path passes.
                    String deleteStr = delBundle.getString("delPositionList");
                    // A one-row selection from the select bar still ends with a comma, such as
                    // "3,", so it takes this branch; split drops the trailing empty entry and
                    // leaves just 3.
                    if (!TextUtils.isEmpty(deleteStr) && deleteStr.contains(",")) {
                        String[] delList = deleteStr.split(",");
                        for (int i = 0; i < delList.length; i++) {
                            mMsgList.remove(Integer.valueOf(delList[i]) - i);
                            mList.remove(Integer.valueOf(delList[i]) - i);
                        }
                    } else {
                        LogUtil.d("lxj", "deleteStr = " + deleteStr);
                        mMsgList.remove(Integer.valueOf(deleteStr).intValue());
                        mList.remove(Integer.valueOf(deleteStr).intValue());
                    }

                    // The id strings are cleared and delete is disabled so the next delete starts
                    // fresh; when no messages remain, the select button, the bottom bar and the
                    // list are replaced by the empty layout.
                    mAdapter.updateData(mList, mMsgList);
                    checkIdList = "";
                    checkPosList = "";
                    mDeleteBtn.setEnabled(false);
                    mDeleteBtn.setTextColor(getResources().getColor(R.color.home_common_grey2));
                    if (mMsgList.size() == 0) {
                        mTopbarView.setRightLayoutGone();
                        setEmptyView();
                        mFBottom.setVisibility(View.GONE);
                    }
                    break;
                case HttpType.MSG_DELETE_FAIL:
                    Bundle delErrBundle = (Bundle) msg.obj;
                    if (!TextUtils.isEmpty(delErrBundle.getString("errorMsg"))) {
                        displayToast(delErrBundle.getString("errorMsg"));
                    }

                    break;
                case Update_UI:
                    // Recounts checked rows from scratch: when every row is checked, the
                    // select-all button switches to its cancel label, and any checked row enables
                    // delete. An empty list counts 0 of 0 and takes the all-selected branch.
                    int checkedCount = 0;
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isCheck) {
                            ++checkedCount;
                        }
                    }
                    if (checkedCount == mList.size()) {
                        isAllSelect = true;
                        mSelectBtn.setText("取消全选");
                    } else {
                        isAllSelect = false;
                        mSelectBtn.setText("全选");
                    }
                    if (checkedCount > 0) {
                        mDeleteBtn.setEnabled(true);
                        mDeleteBtn.setTextColor(getResources().getColor(R.color.exit_btn_bg_nor));
                    } else {
                        mDeleteBtn.setEnabled(false);
                        mDeleteBtn.setTextColor(getResources().getColor(R.color.home_common_grey2));
                    }
                    break;
            }
        }
    };


    /**
     * 提交获取数据
     */
    private void doAsyncGetData() {
        // When offline, no request is made and the empty view shows a network message instead.
        if (NetUtils.isNetWorkAvailable(MsgListActivity.this)) {
            displayLoadingDialog("");
            // The handler is registered before every request, as everywhere in this class, so the
            // controller is given this activity's handler for the call.
            SquareAppController.getInstance().setHandler(mHandler, MsgListActivity.this);
            // Page size and number are sent as strings; the fourth argument is the same on every
            // list query here.
            SquareAppController.getInstance().queryMsgList(plazaCode, pageSize + "", pageNo + "", "2");
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.getTextView2().setText("请检查网络设置");
            mEmptyView.getTextView2().setTextColor(Color.parseColor("#ffc8c8c8"));
            mEmptyView.getTextView2().setBackgroundColor(Color.parseColor("#F0F0F0"));
        }
    }

    /**
     * 加载数据
     *
     * @param result
     */
    public void loadData(MsgPushBean.Result result) {
        // A null result is ignored and the refresh indicator is left as it is.
        if (result != null) {
            List<MsgPushBean.MsgInfo> tempList = result.pushMsgList;
            int total = result.totalPushNum;
            mListView.onRefreshComplete();
            if (tempList != null && tempList.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                mTopbarView.setTopRightLayoutVisiable(View.VISIBLE);
                // Page one replaces both lists; later pages append to them.
                if (pageNo == 1) {
                    mMsgList.clear();
                    mList.clear();
                }
                mMsgList.addAll(tempList);

                // One new MsgResult per new message keeps mList aligned by index with mMsgList.
                for (int i = 0; i < tempList.size(); i++) {
                    MsgResult msgResult1 = new MsgResult();
                    mList.add(msgResult1);
                }
                mAdapter.updateData(mList, mMsgList);
                //已加载条数小于消息总数时开启上拉加载，页码自增
                if (mMsgList.size() < total) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    // With page size 10 and a total of 25, the first two pages leave 10 and 20
                    // loaded and move pageNo to 2 and then 3; the third page reaches 25 and turns
                    // pulling off.
                    ++pageNo;
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            } else {
                // An empty later page changes nothing; only an empty first page shows the empty
                // layout.
                if (pageNo == 1) {
                    mTopbarView.setRightLayoutGone();
                    setEmptyView();
                }
            }
        }
    }

    /**
     * 加载空界面
     */
    private void setEmptyView() {
        // This local view is separate from the mEmptyView field; it becomes the list's empty view,
        // and the tip and bottom bar are hidden.
        View mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        mListView.setEmptyView(mEmptyView);
        findViewById(R.id.tv_tip).setVisibility(View.GONE);
        findViewById(R.id.msg_list_bottom_layout).setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_select:
                // Toggles select-all; the new state is then written to every row, and the delete
                // button follows it.
                if (isAllSelect) {
                    isAllSelect = false;
                    mSelectBtn.setText("全选");
                    mDeleteBtn.setEnabled(false);
                    mDeleteBtn.setTextColor(getResources().getColor(R.color.home_common_grey2));

                } else {
                    isAllSelect = true;
                    mSelectBtn.setText("取消全选");
                    mDeleteBtn.setEnabled(true);
                    mDeleteBtn.setTextColor(getResources().getColor(R.color.exit_btn_bg_nor));
                }

                for (MsgResult result : mList) {
                    result.isCheck = isAllSelect;
                }

                mAdapter.notifyDataSetChanged();
                break;
            case R.id.all_delete:
                if (NetUtils.isNetWorkAvailable(MsgListActivity.this)) {
                    checkIdList = "";
                    checkPosList = "";
                    // Walks the rows by index and reads the message at the same index in mMsgList:
                    // rows 0 and 2 with ids 11 and 15 build "11,15," and "0,2,".
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isCheck) {
                            checkIdList = checkIdList + mMsgList.get(i).msgId + ",";
                            checkPosList = checkPosList + i + ",";
                        }
                    }

                    // Any selection makes each string at least two characters long, such as "0,",
                    // so this test means at least one row is checked.
                    if (checkIdList.length() > 1 && checkPosList.length() > 1) {
                        displayLoadingDialog("");
                        SquareAppController.getInstance().setHandler(mHandler, MsgListActivity.this);
                        SquareAppController.getInstance().deleteMessages(checkIdList, checkPosList);
                    } else {
                        displayToast("还没有选择要删除的数据~");
                    }
                } else {
                    displayToast(getString(R.string.no_net));
                }

                break;
            case R.id.top_bar_right_layout:
                // Ignored when no messages are loaded; entering or leaving select mode clears
                // every check and resets select-all.
                if (!CommUtil.isEmpty(mList)) {
                    if (isSelect) {
                        isSelect = false;
                        mTopbarView.setTopRightText("选择");
                        mFBottom.setVisibility(View.GONE);
                    } else {
                        isSelect = true;
                        mTopbarView.setTopRightText("取消");
                        mFBottom.setVisibility(View.VISIBLE);
                        mDeleteBtn.setEnabled(false);
                        mDeleteBtn.setTextColor(getResources().getColor(R.color.home_common_grey2));
                    }

                    for (MsgResult result : mList) {
                        result.isShow = isSelect;
                        result.isCheck = false;
                    }

                    isAllSelect = false;
                    mSelectBtn.setText("全选");
                    mAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.top_bar_left_layout:
                // Hands back whether a message was opened, so the caller can decide whether to
                // refresh.
                setResult(RESULT_OK, new Intent().putExtra("isRefresh", isReadMsg));
                finish();
                break;
        }
    }


    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * 上拉加载
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When offline, a toast is shown and the pull indicator is released half a second later
        // rather than at once.
        if (!NetUtils.isNetWorkAvailable(MsgListActivity.this)) {
            displayToast(getString(R.string.no_net));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 500);
        } else {
            displayLoadingDialog("");
            SquareAppController.getInstance().setHandler(mHandler, MsgListActivity.this);
            // Requests pageNo, which loadData has already moved past the last loaded page.
            SquareAppController.getInstance().queryMsgList(plazaCode, pageSize + "", pageNo + "", "2");
        }
    }

    @Override
    public void onMoveToRefresh(PullToRefreshBase<ListView> refreshView) {

    }


    /**
     * 列表项的点击事件监听 处理跳转停车券还是券包、以及消息的已读未读
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is one higher than the message index, so the first row maps to index 0 of
        // mMsgList.
        MsgPushBean.MsgInfo msgInfo = mMsgList.get(position - 1);
        if (msgInfo != null) {
            LogUtil.e(TAG, msgInfo.toString());
            clickMsgType = msgInfo.msgType;
            // An unread message ("0") first goes through a status update, and the page opens from
            // the MSG_UPDATE_STATUS_SUCCESS reply; a read message opens at once by the same type
            // rule.
            if (TextUtils.equals("0", msgInfo.isRead)) {
                updateMsgStatus(msgInfo.msgId + "");
            } else {
                if (TextUtils.equals("3", msgInfo.msgType)) {
                    isReadMsg = true;
                    startActivity(new Intent(MsgListActivity.this, MyParkingCouponActvity.class));
                } else {
                    isReadMsg = true;
                    startActivity(new Intent(MsgListActivity.this, MyCouponBagActvity.class));
                }
            }
        }
    }

    /**
     * 列表长按删除数据
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     * @return
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        final CharSequence[] items = {"删除"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (NetUtils.isNetWorkAvailable(MsgListActivity.this)) {
                    displayLoadingDialog("");
                    SquareAppController.getInstance().setHandler(mHandler, MsgListActivity.this);
                    // Sends one id and one position without a trailing comma, which the delete
                    // reply then removes from both lists.
                    SquareAppController.getInstance().deleteMessages(mMsgList.get(position - 1).msgId + "", (position - 1) + "");
                } else {
                    displayToast(getString(R.string.no_net));
                }

            }
        });
        builder.show();
        // Returning true consumes the long press, so the item click does not fire as well.
        return true;
    }

    /**
     * 手动点击更新消息状态
     *
     * @param msgId
     */
    private void updateMsgStatus(String msgId) {
        // No loading dialog is shown here; the reply's dismissLoadingDialog call does nothing when
        // none is showing.
        SquareAppController.getInstance().setHandler(mHandler, MsgListActivity.this);
        SquareAppController.getInstance().updateMsgStatus(msgId);
    }

    /**
     * 显示等待动画框
     *
     * @param text
     */
    public void displayLoadingDialog(CharSequence text) {
        // Skipped when a dialog is already showing, so repeated requests do not stack dialogs; the
        // null check covers calls after onDestroy.
        if (mWaitDialog != null && !mWaitDialog.isShowing()) {
            mWaitDialog.setText(text);
            mWaitDialog.show();
        }
    }

    /**
     * 取消等待动画框
     */
    public void dismissLoadingDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event acts, not repeats, and it returns the same result as the
        // top-left button.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            setResult(RESULT_OK, new Intent().putExtra("isRefresh", isReadMsg));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    /**
     * Message code that makes handleMessage recount the checked rows and update the select-all and
     * delete buttons.
     */
    public final static int Update_UI = 0x10002;//刷新UI

}
