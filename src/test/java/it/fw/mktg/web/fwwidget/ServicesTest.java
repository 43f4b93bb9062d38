/*
 * Checks the services tab (index 3) and FastMailActivity. It covers one row per service with its
 * title and icon, the intent a tap on Meteo starts with its parameters, and FastMail handing its
 * URL to a viewer and closing.
 */
package it.fw.mktg.web.fwwidget;

import static it.fw.mktg.web.fwwidget.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	@Test
	public void oneRowPerServiceAndATapStartsItWithItsParameters() throws Exception {
		StartTabActivity tabs = tabScreen();
		ListView list = tabList(tabs, 3);
		// Counts child views, so all six service rows must be laid out on screen.
		waitFor(() -> list.getChildCount() == 6);
		// the services banner names a missing image: its download ends with the banner hidden and empty
		ImageView banner = (ImageView) tabs.findViewById(R.id.webview_banner);
		waitFor(() -> banner.getVisibility() == View.GONE && banner.getDrawable().getIntrinsicWidth() <= 1);
		String[] titles = { "Meteo", "Guida TV", "Al cinema", "Oroscopo", "MyBox", "FastMail" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
			assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.icon)).getDrawable());
		}
		// Showing the services list is counted as the /services page.
		assertTrue(tracked("/services"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		// getNextStartedActivity takes the intent off Robolectric's queue, so each started intent
		// can be read only once.
		Intent meteo = shadowOf(tabs).getNextStartedActivity();
		assertEquals(MeteoActivity.class.getName(), meteo.getComponent().getClassName());
		assertEquals("http://m.provider.example/meteo/forecast/", meteo.getStringExtra("meteoUrl"));
		// The URL ends in ?q= so the search text can be appended. The replacement server answers
		// /meteo/istat with the cities whose names start with it.
		assertEquals("http://m.provider.example/meteo/istat?q=", meteo.getStringExtra("istatUrl"));
		assertEquals("Meteo", meteo.getStringExtra("windowTitle"));
	}

	@Test
	public void fastMailOpensItsUrlAndFinishes() throws Exception {
		boot(true);
		FastMailActivity mail = launch(FastMailActivity.class,
				new Intent().putExtra("fastMailURL", "http://m.portal.example/fastmail/"));
		// FastMail only forwards: an ACTION_VIEW intent with the URL as its data, after which it
		// finishes.
		Intent view = shadowOf(mail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://m.portal.example/fastmail/", view.getDataString());
		assertTrue(mail.isFinishing());
	}
}
