/*
 * Declares an asynchronous file download whose listener setters return the downloader for
 * chaining, with completion reported as a DownloadFileCompleted.
 */
package com.tellera.android.gjcitybus.bean;

/*
 * 파일 다운로드 (진행상황, 완료 알림)
 */
public interface HttpDownloaderImpl {

	interface OnDownloadFileCompletedListener {
		void onDownloadFileCompleted(DownloadFileCompleted downloadFileCompleted);
	}

	interface OnDownloadProgressChangedListener {
		void onDownloadProgressChanged(long downloaded, long contentLength);
	}

	//완료 정보 (실패면 error 가 있다)
	class DownloadFileCompleted {
		/**
		 * Null when the download finished without an exception; userToken is handed back unchanged
		 * so the caller can tell downloads apart.
		 */
		public final Exception error;
		public final Object userToken;

		public DownloadFileCompleted(Exception error, Object userToken) {
			this.error = error;
			this.userToken = userToken;
		}
	}

	HttpDownloaderImpl setOnDownloadFileCompletedListener(OnDownloadFileCompletedListener listener);

	HttpDownloaderImpl setOnDownloadProgressChangedListener(OnDownloadProgressChangedListener listener);

	void downloadFileAsync(String url, String path, Object userToken);
}
