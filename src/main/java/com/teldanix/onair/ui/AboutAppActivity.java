/*
 * Shows a screen whose WebView renders an HTML string from the app resources, with a button that
 * closes the screen by finishing the activity.
 */
package com.teldanix.onair.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.calromex.onair.cloud.app.R;

public class AboutAppActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutapp);
		
		//about app information web view
		WebView mWebView = (WebView) findViewById(R.id.webview);
		// The MIME type carries the charset, so non-ASCII text in the HTML string decodes as UTF-8
		// instead of the WebView default.
		mWebView.loadData(getResources().getString(R.string.about_app_text), "text/html; charset=utf-8", "utf-8"); 
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
	
	
		Button closeBtn = (Button)findViewById(R.id.close_button);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg2) {
				finish();
			}
		});

		
		
	}		
		
		
		
}
