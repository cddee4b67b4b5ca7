/*
 * Downloads a URL to a file path on a background thread and reports the outcome to an optional
 * Handler as an empty message: 4 on success, -4 on any exception. Only one download runs per
 * instance at a time; a call made while the previous thread is still alive is ignored without any
 * message.
 */
package com.rentanix.adlib.util;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadUtil {

	private Thread thread = null;

	public void downloadDialog(final String url, final String path, final Handler handler) {

		LogUtil.getInstance().privateLog(getClass(), "downloadDialog - url : " + url + ", path : " + path);

		// A thread runs once, so a download after the last one has ended gets a new thread.
		if (thread == null || !thread.isAlive()) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						URLConnection conn = new URL(url).openConnection();
						conn.setConnectTimeout(1000);
						conn.setReadTimeout(30000);
						InputStream is = conn.getInputStream();

						if (is == null)
							throw new RuntimeException("imputStream is null");

						File f = new File(path);
						// createNewFile leaves an existing file in place, and the FileOutputStream
						// then truncates it, so an older file at path is overwritten.
						f.createNewFile();
						FileOutputStream fs = new FileOutputStream(f);
						byte[] readBuffer = new byte[1024];
						int readLen;
						while ((readLen = is.read(readBuffer)) != -1)
							fs.write(readBuffer, 0, readLen);
						fs.close();
						is.close();

						if (handler != null) {
							handler.sendEmptyMessage(4);
						}
					} catch (Exception e) {
						LogUtil.getInstance().privateErrorLog(getClass(), e);
						if (handler != null) {
							handler.sendEmptyMessage(-4);
						}
					}
				}
			});
			thread.start();
		}
	}
}
