/*
 * Checks StartTabActivity's tab bar and the banner above it: four tabs with title and icon, a
 * banner document per tab whose click opens its promo link, and the banner following the current
 * tab. It also covers a banner image that is missing, the last tab kept across restarts, and the
 * content hidden while the network is down. The tests wait on the banner because its document and
 * image load in the background after a tab change.
 */
package it.fw.mktg.web.fwwidget;

import static it.fw.mktg.web.fwwidget.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import it.fw.mktg.web.fwwidget.core.ads.AdsBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TabScreenTest {

	@Test
	public void tabsFromDashboardEachWithItsBannerAndPageView() throws Exception {
		StartTabActivity tabs = tabScreen();
		TabHost host = (TabHost) tabs.findViewById(R.id.tabhost);
		TabWidget widget = host.getTabWidget();
		String[] titles = { "Notizie", "Sport", "Gallery", "Servizi" };
		assertEquals(titles.length, widget.getTabCount());
		for (int i = 0; i < titles.length; i++) {
			ViewGroup indicator = (ViewGroup) widget.getChildTabViewAt(i);
			assertEquals(titles[i], ((TextView) indicator.findViewById(android.R.id.title)).getText().toString());
			assertNotNull(((ImageView) indicator.findViewById(android.R.id.icon)).getDrawable());
		}
		AdsBannerView banner = (AdsBannerView) tabs.findViewById(R.id.webview_banner);
		// While the first tab shows, the banner reads the news document.
		assertEquals("http://m.provider.example/banner/news.xml", banner.getAdsUrl());
		// A click on the banner opens the promo link from its document with ACTION_VIEW.
		banner.performClick();
		Intent open = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://m.provider.example/promo/news.html", open.getDataString());

		ListView galleries = tabList(tabs, 2);
		// the gallery banner's own image, not the news one still on show, and the gallery list
		waitFor(() -> bannerShows(banner, "http://m.provider.example/img/banner_gallery.png") && galleries.getChildCount() == 2);
		// After the switch the banner reads the gallery's document.
		assertEquals("http://m.provider.example/banner/gallery.xml", banner.getAdsUrl());
		assertTrue(tracked("/gallery"));

		// A tag with no banner document hides the banner.
		tabs.refreshBanner("nosuchtab");
		waitFor(() -> banner.getVisibility() == View.GONE);
	}

	@Test
	public void aBannerWhoseImageIsMissingStaysHiddenAfterAnotherWasShown() throws Exception {
		StartTabActivity tabs = tabScreen();
		AdsBannerView banner = (AdsBannerView) tabs.findViewById(R.id.webview_banner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// the services banner document names an image the server does not have
		((TabHost) tabs.findViewById(R.id.tabhost)).setCurrentTab(3);
		// The banner hides while the new document loads.
		waitFor(() -> banner.getVisibility() == View.GONE);
		// This wait ends either when the banner comes back or when the empty drawable marks the
		// failed download. The assert below then requires it still hidden.
		waitFor(() -> banner.getVisibility() == View.VISIBLE || banner.getDrawable().getIntrinsicWidth() <= 1);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void lastTabIsSavedOnPauseAndRestored() throws Exception {
		boot(true);
		// Built through a controller so it can be paused and destroyed, which is when the current
		// tab is saved.
		ActivityController<StartTabActivity> first = Robolectric.buildActivity(StartTabActivity.class).setup();
		((TabHost) first.get().findViewById(R.id.tabhost)).setCurrentTab(3);
		first.pause().stop().destroy();
		StartTabActivity again = launch(StartTabActivity.class, new Intent());
		// Tab 3 carries the tag "services".
		assertEquals("services", ((TabHost) again.findViewById(R.id.tabhost)).getCurrentTabTag());
		// the services banner names a missing image: its download ends with an empty drawable
		AdsBannerView banner = (AdsBannerView) again.findViewById(R.id.webview_banner);
		waitFor(() -> banner.getDrawable() != null);
	}

	@Test
	public void networkDownHidesTheContentAndUpShowsIt() throws Exception {
		StartTabActivity tabs = tabScreen();
		View content = tabs.findViewById(android.R.id.tabcontent);
		// Losing the network makes the tab content INVISIBLE and shows a toast. INVISIBLE keeps
		// its layout space, unlike GONE.
		setNetwork(false);
		waitFor(() -> content.getVisibility() == View.INVISIBLE);
		assertEquals("Rete non disponibile", latestToast());
		setNetwork(true);
		waitFor(() -> content.getVisibility() == View.VISIBLE);
		assertEquals("La rete è di nuovo disponibile", latestToast());
	}
}
