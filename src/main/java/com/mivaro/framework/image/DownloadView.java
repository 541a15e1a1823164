package com.mivaro.framework.image;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.framework.utils.LogUtil;

/**
 * Holds the target ImageView plus an optional progress layout. As a DownloadCallback, it turns
 * boolean progress reports into listener states and shows or hides the progress layout. imageView
 * must be set before start or showImage.
 */
public class DownloadView implements DownloadCallback {

	private static final String TAG = DownloadView.class.getSimpleName();
	public ImageView imageView;
	public RelativeLayout mRProgress;
	public TextView mTextView;
	public boolean showProgress;
	public static final int STATE_START = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_DOWNLOAD_FINISHED = 2;
	public static final int STATE_DOWNLOAD_FAILED = 4;
	private OnDownloadProgressListener mListener;
	/**
	 * When false, the listener gets no onDownload calls, but onFinish still fires for a complete
	 * download.
	 */
	public boolean isCallBack = true;
	
	public DownloadView(){
		
	}

	public interface OnDownloadProgressListener{
		
		public final static int STATE_ERROR = 0;
		public final static int STATE_FINISH = 1;
		public final static int STATE_OK = 2;
		
		public void onDownload(long totalCount,long finishedCount,int state);
		
		public void onFinish(String msgId);
		
	}
	
	
	public void setOnDownloadProgressListener(OnDownloadProgressListener l){
		this.mListener = l;
	}
	
	public void start(){
		imageView.setImageDrawable(null);		
	}
	
	public void showImage() {
     if(mRProgress!=null){
    	 mRProgress.setVisibility(View.GONE);
     }
     imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDownload(long totalCount, long finishedCount, boolean isFinish,
			boolean isError) {
		LogUtil.i(TAG,"length= "+totalCount+" transforred= "+finishedCount+" isCallBack= "+isCallBack);
		// Any positive progress makes the progress layout visible.
		if(finishedCount > 0){
			if(mRProgress!=null)
				mRProgress.setVisibility(View.VISIBLE);
		}
		// An error takes precedence over isFinish, and the progress layout is hidden.
		if(isError){
			if(mListener!=null && isCallBack){
				mListener.onDownload(totalCount, finishedCount, OnDownloadProgressListener.STATE_ERROR);
			}
			if(mRProgress!=null)
				mRProgress.setVisibility(View.GONE);
		}else if(isFinish){
			LogUtil.i(TAG, "finished");
			// Completion reaches the listener only for non-zero equal counts, e.g. (2048, 2048).
			// (0, 0) or (2048, 1024) only hides the progress layout. onFinish always receives
			// null.
			if(mListener!=null && totalCount !=0 && finishedCount!=0 && totalCount == finishedCount ){
				if(isCallBack){
					mListener.onDownload(totalCount, finishedCount, OnDownloadProgressListener.STATE_FINISH);
				}
				mListener.onFinish(null);
			}
			if(mRProgress!=null)
				mRProgress.setVisibility(View.GONE);
		}else{
			// Neither error nor finish counts as an ongoing download, reported as STATE_OK.
			if(mListener!=null && isCallBack){
				mListener.onDownload(totalCount, finishedCount, OnDownloadProgressListener.STATE_OK);
			}
		}
	}
}
