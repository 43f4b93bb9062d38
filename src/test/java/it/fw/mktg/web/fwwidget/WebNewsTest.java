/*
 * Checks the sport tab (index 1), which is a WebView page. It covers the page it loads, links kept
 * inside the WebView, refresh back to the start page, and the back key walking history before
 * leaving. ShadowWebView records loads but builds no history of its own, so the test fills the
 * history by hand.
 */
package it.fw.mktg.web.fwwidget;

import static it.fw.mktg.web.fwwidget.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebNewsTest {

	private static final String PAGE = "http://m.provider.example/sport/index.html";
	private static final String LINK = "http://m.provider.example/sport/page2.html";

	@Test
	public void loadsItsPageFollowsLinksInsideAndRefreshes() throws Exception {
		StartTabActivity tabs = tabScreen();
		WebView web = sportTab(tabs);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(PAGE, shadow.getLastLoadedUrl());

		// Returning true means the app loads the link in this same WebView instead of handing it
		// to a browser.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, LINK));
		assertEquals(LINK, shadow.getLastLoadedUrl());

		// A blank page first, so the refresh is seen to load PAGE again.
		web.loadUrl("about:blank");
		assertTrue(tabs.onOptionsItemSelected(new RoboMenuItem(R.id.refresh)));
		assertEquals(PAGE, shadow.getLastLoadedUrl());
	}

	@Test
	public void backWalksTheWholeHistoryThenLeaves() throws Exception {
		StartTabActivity tabs = tabScreen();
		WebView web = sportTab(tabs);
		ShadowWebView shadow = shadowOf(web);
		// the pages the device's WebView would have put in its history
		shadow.pushEntryToHistory(PAGE);
		// Each link goes through the client as a tap would, then into history, giving PAGE, LINK,
		// PAGE.
		for (String link : new String[] { LINK, PAGE }) {
			shadow.getWebViewClient().shouldOverrideUrlLoading(web, link);
			shadow.pushEntryToHistory(link);
		}
		// Two presses step back to the first PAGE and keep the activity. A third, with nothing
		// left behind, finishes it.
		pressBack(tabs);
		pressBack(tabs);
		assertEquals(PAGE, web.getUrl());
		assertFalse(tabs.isFinishing());
		pressBack(tabs);
		assertTrue(tabs.isFinishing());
	}

	/** Shows the web tab and waits for its own banner. */
	private static WebView sportTab(StartTabActivity tabs) {
		((TabHost) tabs.findViewById(R.id.tabhost)).setCurrentTab(1);
		View banner = tabs.findViewById(R.id.webview_banner);
		// The sport banner's image appearing shows that the tab switch has completed.
		waitFor(() -> bannerShows(banner, "http://m.provider.example/img/banner_sport.png"));
		return (WebView) tabs.findViewById(R.id.webview);
	}

	private static void pressBack(StartTabActivity tabs) {
		// Down and up together, as a device sends them for a single press.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
