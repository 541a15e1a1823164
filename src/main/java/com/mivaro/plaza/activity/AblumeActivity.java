/*
 * Shows the device's gallery images in a three-column grid and returns the one the user taps to
 * the caller as an activity result. onCreateActivity builds the layout in code and starts a
 * background task that scans external storage into mSysAblum. It then sets up an image cache and a
 * file-based ImageWorker, which the grid adapter uses to load thumbnails. The lifecycle callbacks
 * pause, resume, flush and close that worker's cache. Tapping an item returns RESULT_OK with the
 * item under "PATH"; the top bar's left area finishes without a result.
 */
package com.mivaro.plaza.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mivaro.framework.ablum.AblumImageHelper;
import com.mivaro.framework.ablum.ImageInfo;
import com.mivaro.framework.image.ImageCache;
import com.mivaro.framework.image.ImageFileWorker;
import com.mivaro.framework.image.ImageWorker;
import com.mivaro.framework.utils.CommUtil;
import com.mivaro.plaza.R;
import com.mivaro.plaza.adapter.AblumAdapter;
import com.mivaro.plaza.utils.ImmersedStatusbarUtils;
import com.mivaro.plaza.view.TopbarView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @类描述：相册activity
 */
public class AblumeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * SDCARD_ROOT:手机根目录
     */
    private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory() + "/";
    protected ImageWorker mWorker; // ImageWorker是担负具体加载图片的"工人"的基类。
    protected ImageCache.ImageCacheParams cacheParams; // ImageCacheParams担负设置磁盘缓存和内存缓存的大小等具体参数。

    /**
     * Filled by the background task and read by the item click handler; the adapter receives this
     * same list, so a grid position is also an index into it.
     */
    private List<ImageInfo.SingleImageInfo> mSysAblum = new ArrayList<>();

    /**
     * Builds the top bar with a fixed title, a hidden right area and a purple back image; the
     * status bar is tinted only when BarResult is nonzero.
     */
    protected View getTopBarView() {
        TopbarView mTopbarView = new TopbarView(this);
        mTopbarView.setUpDownImgGone();
        //设置中间title
        mTopbarView.setViewByData("所有图片", this);
        mTopbarView.setTopRightLayoutVisiable(View.GONE);
        mTopbarView.setTopLeftImage(R.drawable.top_back_btn_purple_selector);
        mTopbarView.setHeadColor(ContextCompat.getColor(this, R.color.white));
        mTopbarView.setTopMiddleTvColor(ContextCompat.getColor(this, R.color.color_purple));
        if (BarResult != 0) {
            ImmersedStatusbarUtils.setStatusBarColor(this, mTopbarView, false);
        }
        return mTopbarView;
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        LinearLayout contentView = new LinearLayout(this);
        contentView.setBackgroundResource(R.color.white);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(getTopBarView());
        final GridView mGridView = new GridView(this);
        mGridView.setNumColumns(3);
        mGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.addView(mGridView);
        setContentView(contentView);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The tapped item is cast to Parcelable so the caller can read it back from the
                // result bundle under the "PATH" key.
                bundle.putParcelable("PATH", (Parcelable) mSysAblum.get(position));
                intent.putExtras(bundle);
                // The result must be set before finish so that the caller receives it.
                AblumeActivity.this.setResult(RESULT_OK, intent);
                AblumeActivity.this.finish();

            }
        });
        // 后台读取相册图片
        new AsyncTask<Void, Void, List<ImageInfo.SingleImageInfo>>() {

            @Override
            protected List<ImageInfo.SingleImageInfo> doInBackground(Void... params) {

                List<ImageInfo> mSysAblum = new LinkedList<>();
                // If scanning throws, the trace is printed and the field keeps its previous value,
                // which starts as an empty list, so the grid gets no adapter.
                try {
                    AblumImageHelper mHelper = new AblumImageHelper(AblumeActivity.this, SDCARD_ROOT);
                    // Called before getSingleImageInfos, which then supplies the list assigned to
                    // the activity field.
                    mHelper.getThumbnailsPhotoInfo();
                    AblumeActivity.this.mSysAblum = mHelper.getSingleImageInfos();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return AblumeActivity.this.mSysAblum;
            }

            @Override
            protected void onPostExecute(List<ImageInfo.SingleImageInfo> result) {

                // A null or empty result leaves the grid without an adapter, so nothing is shown
                // and no item click can reach mSysAblum.get.
                if (!CommUtil.isEmpty(result)) {
                    // mWorker is assigned later in onCreateActivity, but onPostExecute runs on the
                    // main thread only after onCreateActivity has returned, so the worker is
                    // already built here.
                    AblumAdapter mAdapter = new AblumAdapter(AblumeActivity.this, result, mWorker);
                    mGridView.setAdapter(mAdapter);
                }
            }
        }.execute();


        // The cache parameters must exist before initImageWorker, because the worker's cache is
        // configured from them.
        initImageCacheParams();
        // 初始化图片Worker，但它只是担负加载具体图片的"工人"
        initImageWorker();
    }

    private void initImageCacheParams() {

        cacheParams = new ImageCache.ImageCacheParams(this);
        cacheParams.setMemCacheSizePercent(0.8f); // 设置占android分配的运行内存最高的80%，可以根据需要修改
    }

    /**
     * 初始化ImageWorker
     */
    private void initImageWorker() {
        mWorker = new ImageFileWorker(this);
        mWorker.addImageCache(this, cacheParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWorker != null) {
            // The null check covers a destroy that happens before initImageWorker has run.
            mWorker.closeCache();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWorker != null) {
            // Unpauses the work and asks pending loads to exit early, then flushes the cache while
            // the screen is hidden; onResume clears the early-exit flag again.
            mWorker.setPauseWork(false);
            mWorker.setExitTasksEarly(true);
            mWorker.flushCache();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWorker != null) {
            mWorker.setExitTasksEarly(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishing here sets no result, so the caller gets the default RESULT_CANCELED.
            case R.id.top_bar_left_layout:
                finish();
                break;
            default:
                break;
        }

    }

}
