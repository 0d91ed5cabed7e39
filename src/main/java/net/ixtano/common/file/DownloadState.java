package net.ixtano.common.file;

/**
 * Only FINISH lets the service stop itself. HASERROR tasks are restarted on a retry broadcast or
 * when the network comes back.
 */
enum DownloadState {
	/**
	 * 添加下载任务成功,正在下载中
	 */
	DOWNLOADING,
	
	/**
	 * 错误
	 */
	HASERROR,
	
	/**
	 * 下载完成
	 */
	FINISH
}
