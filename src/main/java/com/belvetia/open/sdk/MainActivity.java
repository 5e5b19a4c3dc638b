/*
 * A screen that shows its layout, creates the shared MhealthApplication singleton, then posts a
 * JSON-typed request with no body to a registration endpoint and ignores both outcomes.
 */
package com.belvetia.open.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// getInstance keeps only the application context, so passing this activity does not hold
		// on to it after it finishes.
		MhealthApplication.getInstance(MainActivity.this);
		initData();
	}

	private void initData() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("content-type","application/json");
		// A system property with this name can replace the base URL; without it the default is
		// used.
		client.post(System.getProperty("host.203.0.113.10", "http://203.0.113.10") + "/open-api/v1/regist.php", null,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
	}
}
