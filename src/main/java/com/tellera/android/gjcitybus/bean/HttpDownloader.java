/*
 * Downloads a URL to a file on a new thread for each call, posting a progress event after every
 * buffer read and one completion event to the main thread. The chainable setters store the
 * listeners, and the worker thread reads them at each post, so setting them before
 * downloadFileAsync makes sure every event reaches them.
 */
package com.tellera.android.gjcitybus.bean;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/*
 * 스레드에서 url 을 파일로 받고, 진행상황과 완료를 메인스레드로 알린다.
 */
public class HttpDownloader implements HttpDownloaderImpl {

	/**
	 * Bound to the main looper, so both callbacks run on the UI thread no matter which thread
	 * called downloadFileAsync.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnDownloadFileCompletedListener completedListener;
	private OnDownloadProgressChangedListener progressListener;

	public HttpDownloader setOnDownloadFileCompletedListener(OnDownloadFileCompletedListener listener) {
		completedListener = listener;
		return this;
	}

	public HttpDownloader setOnDownloadProgressChangedListener(OnDownloadProgressChangedListener listener) {
		progressListener = listener;
		return this;
	}

	public void downloadFileAsync(final String url, final String path, final Object userToken) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Exception error = null;
				try {
					URLConnection conn = new URL(url).openConnection();
					conn.setConnectTimeout(3000);
					conn.setReadTimeout(30000);
					// getContentLength gives -1 when the server sends no length, and that -1 is
					// passed on to the listener as contentLength.
					final long length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fs = new FileOutputStream(path);
					byte[] readBuffer = new byte[8192];
					int readLen;
					long total = 0;
					while ((readLen = is.read(readBuffer)) != -1) {
						fs.write(readBuffer, 0, readLen);
						total += readLen;
						final long done = total;
						if (progressListener != null) {
							handler.post(new Runnable() {
								public void run() {
									progressListener.onDownloadProgressChanged(done, length);
								}
							});
						}
					}
					fs.close();
					is.close();
				} catch (Exception e) {
					error = e;
				}
				final DownloadFileCompleted completed = new DownloadFileCompleted(error, userToken);
				if (completedListener != null) {
					handler.post(new Runnable() {
						public void run() {
							completedListener.onDownloadFileCompleted(completed);
						}
					});
				}
			}
		}).start();
	}
}
