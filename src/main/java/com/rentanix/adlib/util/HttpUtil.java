/*
 * Sends HTTP GET or POST requests whose parameters come from the encoded query of a Uri.Builder,
 * either queued through ConnectionManager or blocking on the caller's thread. asyncExecute stores
 * the URL, builder and method in fields and pushes this Runnable to ConnectionManager. run reads
 * those fields, reports progress to the optional Handler and, for a GET or POST, calls
 * ConnectionManager.didComplete at the end. syncExecute repeats the same request logic without
 * fields or a handler and returns the body directly.
 */
package com.rentanix.adlib.util;

import android.net.Uri.Builder;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil implements Runnable {

	/**
	 * Message.what codes: run sends DID_START first, then DID_SUCCEED carrying the body String, or
	 * DID_ERROR carrying a status text or the caught Throwable.
	 */
	public static final int DID_START = 0;
	public static final int DID_ERROR = 1;
	public static final int DID_SUCCEED = 2;
	public static final int DID_RETRY = 3;

	public static enum Method {
		POST, GET
	};

	/**
	 * Timeouts in milliseconds for run; a value of zero or less falls back to 1000.
	 */
	private int conn_timeout = 0;
	private int read_timeout = 0;
	private Handler handler;
	private Method method;
	private String requestURL;
	/**
	 * Only the encoded query of the built Uri is used; its scheme and path are ignored.
	 */
	private Builder builder;

	public HttpUtil() {
	}

	public HttpUtil(Handler handler) {
		this.handler = handler;
	}

	public HttpUtil(final Handler handler, final int connTimeout, final int readTimeout) {
		this.handler = handler;
		this.conn_timeout = connTimeout;
		this.read_timeout = readTimeout;
	}

	@Override
	public void run() {
		// Shadows the field and holds the full URL with its query, which GET requests and every
		// log line use.
		String requestURL = "";
		HttpURLConnection urlConn;
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, DID_START));
		}
		URL url;

		String query = null;
		try {
			if (builder != null && builder.build() != null)
				query = builder.build().getEncodedQuery();

			if (query == null || query.equals("")) {
				requestURL = this.requestURL;
			} else {
				if (this.requestURL.indexOf("?") > 0) {
					requestURL = this.requestURL + "&" + query;
				} else {
					requestURL = this.requestURL + "?" + query;
				}
			}

			String response = "";
			if (method == Method.GET) {
				url = new URL(requestURL);
				urlConn = (HttpURLConnection) url.openConnection();
				if (read_timeout > 0)
					urlConn.setReadTimeout(read_timeout);
				else
					urlConn.setReadTimeout(1000);
				if (conn_timeout > 0)
					urlConn.setConnectTimeout(conn_timeout);
				else
					urlConn.setConnectTimeout(1000);
				urlConn.setRequestMethod("GET");
			} else if (method == Method.POST) {
				// POST connects to the bare URL and sends the same query as a UTF-8 body instead
				// of appending it.
				url = new URL(this.requestURL);
				urlConn = (HttpURLConnection) url.openConnection();
				if (read_timeout > 0)
					urlConn.setReadTimeout(read_timeout);
				else
					urlConn.setReadTimeout(1000);
				if (conn_timeout > 0)
					urlConn.setConnectTimeout(conn_timeout);
				else
					urlConn.setConnectTimeout(1000);
				urlConn.setRequestMethod("POST");
				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);

				// getOutputStream opens the connection; the body is flushed and closed before
				// getResponseCode, so the server receives all of it.
				OutputStream os = urlConn.getOutputStream();
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				if (query != null)
					bw.write(query);
				bw.flush();
				bw.close();
				os.close();

			} else {
				return;
			}

			// Only 200 counts as success; any other status, including other 2xx codes, produces
			// DID_ERROR with the text responseCode:N.
			int statusCode = urlConn.getResponseCode();
			if (statusCode == 200) {
				BufferedReader br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
				String line = null;
				// readLine drops line terminators, so a multi-line body is joined with no
				// newlines.
				while ((line = br.readLine()) != null) {
					response += line;
				}
				br.close();
				urlConn.disconnect();

				LogUtil.getInstance().privateLog(HttpUtil.class, "[" + method + "]requestURL : " + requestURL + "\nresponse : " + response);

				if (handler != null) {
					handler.sendMessage(Message.obtain(handler, DID_SUCCEED, response));
				}
			} else {
				urlConn.disconnect();

				LogUtil.getInstance().privateLog(HttpUtil.class, "[" + method + "]requestURL : " + requestURL + "\nresponseCode : " + statusCode);
				if (handler != null) {
					handler.sendMessage(Message.obtain(handler, DID_ERROR, "responseCode:" + statusCode));
				}
			}

		} catch (Exception e) {
			// Failures carry the Throwable itself as obj, unlike the String of the status branch;
			// OutOfMemoryError and InternalError are caught as well because they are not
			// Exceptions.
			LogUtil.getInstance().privateErrorLog(HttpUtil.class, "[" + method + "]requestURL : " + requestURL + "\nasyncExecute exception : " + e.toString());
			if (handler != null) {
				handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
			}
		} catch (OutOfMemoryError e) {
			LogUtil.getInstance().privateErrorLog(HttpUtil.class, "[" + method + "]requestURL : " + requestURL + "\nasyncExecute OutOfMemoryError : " + e.toString());
			if (handler != null) {
				handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
			}
		} catch (InternalError e) {
			LogUtil.getInstance().privateErrorLog(HttpUtil.class, "[" + method + "]requestURL : " + requestURL + "\nasyncExecute InternalError : " + e.toString());
			if (handler != null) {
				handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
			}
		}

		// Reached after success, after an error status and after each caught failure, so
		// ConnectionManager hears of completion in each of those cases.
		ConnectionManager.getInstance().didComplete(this);
	}

	public void asyncExecute(String url, Builder builder, Method method) {

		// The fields must be set before push, because run reads them when it executes.
		this.requestURL = url;
		this.builder = builder;
		this.method = method;

		ConnectionManager.getInstance().push(this);
	}

	/**
	 * Blocking version with fixed 1000 ms timeouts and no handler messages. It returns the body on
	 * status 200 and null on any other status, an unknown method, or a caught Exception or
	 * OutOfMemoryError.
	 */
	public static String syncExecute(String url, Builder builder, Method method) {
		String ret = null;
		String requestURL = "";
		HttpURLConnection urlConn;
		URL reqUrl;
		try {
			String paramString = null;
			if (builder != null && builder.build() != null)
				paramString = builder.build().getEncodedQuery();

			if (paramString == null || paramString.equals("")) {
				requestURL = url;
			} else {
				if (url.indexOf("?") > 0) {
					requestURL = url + "&" + paramString;
				} else {
					requestURL = url + "?" + paramString;
				}
			}

			String response = "";
			if (method == Method.GET) {
				reqUrl = new URL(requestURL);
				urlConn = (HttpURLConnection) reqUrl.openConnection();
				urlConn.setReadTimeout(1000);
				urlConn.setConnectTimeout(1000);
				urlConn.setRequestMethod("GET");
			} else if (method == Method.POST) {
				reqUrl = new URL(url);
				urlConn = (HttpURLConnection) reqUrl.openConnection();
				urlConn.setReadTimeout(1000);
				urlConn.setConnectTimeout(1000);
				urlConn.setRequestMethod("POST");
				urlConn.setDoInput(true);
				urlConn.setDoOutput(true);

				OutputStream os = urlConn.getOutputStream();
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				if (paramString != null)
					bw.write(paramString);
				bw.flush();
				bw.close();
				os.close();
			} else {
				return null;
			}

			int statusCode = urlConn.getResponseCode();
			if (statusCode == 200) {
				BufferedReader br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
				String line = null;
				while ((line = br.readLine()) != null) {
					response += line;
				}
				br.close();
				urlConn.disconnect();

				LogUtil.getInstance().privateLog(HttpUtil.class, "[" + method + "]requestURL : " + requestURL + "\nresponse : " + response);
				ret = response;
			} else {
				urlConn.disconnect();

				LogUtil.getInstance().privateLog(HttpUtil.class, "[" + method + "]requestURL : " + requestURL + "\nresponseCode : " + statusCode);
			}

		} catch (Exception e) {
			LogUtil.getInstance().privateErrorLog(HttpUtil.class, "[" + method + "]requestURL : " + requestURL + "\nsyncExecute exception : " + e.toString());
		} catch (OutOfMemoryError e) {
			LogUtil.getInstance().privateErrorLog(HttpUtil.class, "[" + method + "]requestURL : " + requestURL + "\nsyncExecute exception : " + e.toString());
		}

		return ret;
	}

}
