package com.mivaro.framework.image;

/**
 * Implemented by DownloadView. The loader signals an error with both counts set to zero.
 */
public interface DownloadCallback {
	/**
	 * 下载回调
	 * @param totalCount 总大小 
	 * @param finishedCount 已经拉取的数据量。 
	 * @param isFinish 是否下载完成
	 * @param isError 是否下载出错
	 */
	public void onDownload(long totalCount,long finishedCount,boolean isFinish,boolean isError);
}
