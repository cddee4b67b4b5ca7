package com.tellera.android.gjcitybus.bus;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/***************************************************************
 * Description  요청된 URL을 외부 브라우저 대신 같은 WebView 에서 불러오는 웹 클라이언트
 ****************************************************************/
class WebClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Returning true tells WebView this client handled the load, so no external browser opens.
		view.loadUrl(url);
		
		return true;

	}

}
