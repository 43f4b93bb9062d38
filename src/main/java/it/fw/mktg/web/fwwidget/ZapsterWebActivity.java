/*
 * Sub activity that loads the "zapUrl" extra in a WebView and finishes, rather than hiding its
 * content, when the network goes down.
 */
package it.fw.mktg.web.fwwidget;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * The cinema page of a movie: shows the "zapUrl" extra in a WebView.
 */
public class ZapsterWebActivity extends StandardNetworkActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSubActivity = true;
		setContentView(R.layout.zapweb);
		((WebView) findViewById(R.id.zapweb)).loadUrl(getIntent().getStringExtra("zapUrl"));
	}
}
