/*
 * On creation, records a page view, hands the fastMailURL extra to whatever app handles a VIEW
 * intent for it, and closes itself, so it never shows a screen of its own.
 */
package it.fw.mktg.web.fwwidget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class FastMailActivity extends StandardNetworkActivity {

	private static String TRACK_ID = "/services/fastmail/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackPage(TRACK_ID, true);
		Bundle bd = this.getIntent().getExtras();
		Intent wIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bd
				.getString("fastMailURL")));
		startActivity(wIntent);
		finish();
	}
}
