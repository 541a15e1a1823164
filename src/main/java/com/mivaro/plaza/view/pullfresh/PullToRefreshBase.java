/*
 * Vertical LinearLayout that wraps a subclass-built view in a FrameLayout and drives two
 * LoadingView bars, a header and a footer, which the subclass places inside that view.
 * onInterceptTouchEvent captures a gesture once a move passes the touch slop toward an edge that
 * the mode permits and that the subclass reports ready. onTouchEvent then sizes the bar to half
 * the finger travel and, on release past 60dp, marks refreshing and calls the listener.
 * mRefreshing blocks new pulls until onRefreshComplete resets both bars.
 */
package com.mivaro.plaza.view.pullfresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.plaza.R;

/**
 * 下拉刷新/上拉加载的容器: 可刷新的视图在内, 拉动时显示提示条(下拉刷新/松开刷新/正在加载),
 * 拉过阈值松手即进入刷新并回调OnRefreshListener2, 调用onRefreshComplete后收起.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /** 旧名, 即PULL_FROM_START */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);

        /** 拉过阈值(松手即刷新)时 */
        void onMoveToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Finger travel is divided by this, so a 120 px drag opens the bar to 60 px.
     */
    private static final float FRICTION = 2f;

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    protected final LoadingView mHeaderLoadingView;
    protected final LoadingView mFooterLoadingView;
    private final int mTouchSlop;
    /**
     * Release distance in pixels, 60dp (180 px at density 3), which is also the bar height held
     * while refreshing.
     */
    private final int mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    /**
     * The bar being pulled, header or footer; null when no pull is in progress, and onTouchEvent
     * ignores events while it is null.
     */
    private LoadingView mPulling;
    /**
     * Records whether the current move is past the threshold, so onMoveToRefresh fires once per
     * crossing rather than on every move.
     */
    private boolean mPastThreshold;
    /**
     * Y at touch-down, later moved to the point where the pull was captured so the bar starts from
     * zero height.
     */
    private float mInitialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderLoadingView = new LoadingView(context, true);
        mFooterLoadingView = new LoadingView(context, false);
        // Called from this constructor after both bars exist, so subclass code can use them but
        // cannot rely on its own instance fields, which Java has not yet initialized at this
        // point.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 makes the wrapper fill the layout's height; index -1 appends it.
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** 创建可刷新的视图, 提示条由子类放入其中 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可刷新的视图已在顶部 */
    protected abstract boolean isReadyForPullStart();

    /** 可刷新的视图已在底部 */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected final FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** 刷新结束, 收起提示条 */
    public final void onRefreshComplete() {
        // Resetting sets both bars to height 0 and restores the pull label; clearing mPulling
        // makes onTouchEvent ignore the rest of the gesture.
        mRefreshing = false;
        mPulling = null;
        mHeaderLoadingView.reset();
        mFooterLoadingView.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled or refreshing, no gesture is captured, so children receive every touch.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                // A new gesture forgets any bar picked in an earlier one.
                mPulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                // Direction picks the bar: a downward move beyond the slop while at the top
                // selects the header, and an upward one at the bottom selects the footer; with a
                // slop of 24, dy 30 at the top pulls the header.
                if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mPulling = mHeaderLoadingView;
                } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mPulling = mFooterLoadingView;
                }
                if (mPulling != null) {
                    mPastThreshold = false;
                    // Restarting from the current Y means the slop distance itself does not add to
                    // the bar height.
                    mInitialY = event.getY();
                    // Returning true takes the rest of the gesture from the child and routes it to
                    // onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unless a pull was captured, the event is declined and passes on.
        if (mPulling == null || mRefreshing) {
            return false;
        }
        // Distance in the pull direction after friction, never negative: for the footer an upward
        // move of 150 px gives 75, and moving back past the start gives 0.
        float distance = Math.max(0, (mPulling == mHeaderLoadingView ? 1 : -1) * (event.getY() - mInitialY) / FRICTION);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // At or past the threshold, the label switches to the release text.
                mPulling.pullTo((int) distance, distance >= mThreshold);
                // Dropping back below the threshold resets mPastThreshold, so crossing again
                // notifies again.
                if (distance >= mThreshold && !mPastThreshold) {
                    mPastThreshold = true;
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onMoveToRefresh(this);
                    }
                } else if (distance < mThreshold) {
                    mPastThreshold = false;
                }
                // The footer grows at the end of the content, so the subclass gets a chance to
                // keep it on screen.
                if (mPulling == mFooterLoadingView) {
                    onFooterPulled();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real lift past the threshold starts a refresh; a cancel or a short
                // release collapses the bar.
                if (event.getAction() == MotionEvent.ACTION_UP && distance >= mThreshold) {
                    mRefreshing = true;
                    // The bar stays open at exactly the threshold height with the spinner showing,
                    // and mPulling stays set, until onRefreshComplete.
                    mPulling.refreshing(mThreshold);
                    if (mOnRefreshListener != null) {
                        if (mPulling == mHeaderLoadingView) {
                            mOnRefreshListener.onPullDownToRefresh(this);
                        } else {
                            mOnRefreshListener.onPullUpToRefresh(this);
                        }
                    }
                } else {
                    mPulling.reset();
                    mPulling = null;
                }
                return true;
            default:
                // Other actions, such as extra pointers, are consumed so the child does not see
                // them mid-pull.
                return true;
        }
    }

    /** 上拉时保持底部提示条可见 */
    protected void onFooterPulled() {
    }

    /**
     * 提示条: 高度随拉动距离变化, 刷新时显示进度圈
     */
    protected class LoadingView extends FrameLayout {

        /**
         * True for the header: its content sits at the bottom of the bar and its idle text is the
         * pull-down one.
         */
        private final boolean mStart;
        private final ProgressBar mProgress;
        private final TextView mLabel;

        LoadingView(Context context, boolean start) {
            super(context);
            mStart = start;
            LinearLayout content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            content.setPadding(0, padding, 0, padding);
            mProgress = new ProgressBar(context);
            int size = (int) (20 * getResources().getDisplayMetrics().density);
            content.addView(mProgress, new LinearLayout.LayoutParams(size, size));
            mLabel = new TextView(context);
            mLabel.setTextColor(Color.parseColor("#999999"));
            mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mLabel.setPadding(padding / 2, 0, 0, 0);
            content.addView(mLabel);
            // Gravity anchors the content at the edge nearest the list items, so it is revealed
            // first as the height grows: bottom for the header, top for the footer.
            addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, start ? Gravity.BOTTOM : Gravity.TOP));
            // Here reset cannot change the height because no layout params are attached yet; the
            // subclass supplies params with height 0.
            reset();
        }

        /**
         * Called on every move; the spinner is hidden because it shows only while refreshing.
         */
        void pullTo(int height, boolean release) {
            mProgress.setVisibility(GONE);
            mLabel.setText(release ? R.string.pull_to_refresh_release
                    : mStart ? R.string.pull_to_refresh_pull_down : R.string.pull_to_refresh_pull_up);
            setHeight(height);
        }

        void refreshing(int height) {
            mProgress.setVisibility(VISIBLE);
            mLabel.setText(R.string.pull_to_refresh_refreshing);
            setHeight(height);
        }

        void reset() {
            mProgress.setVisibility(GONE);
            mLabel.setText(mStart ? R.string.pull_to_refresh_pull_down : R.string.pull_to_refresh_pull_up);
            setHeight(0);
        }

        private void setHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Without params the view is not yet in a layout, so nothing changes; skipping equal
            // heights avoids a relayout on every move.
            if (lp != null && lp.height != height) {
                lp.height = height;
                setLayoutParams(lp);
            }
        }
    }
}
