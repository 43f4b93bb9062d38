/*
 * Checks the news tab of StartTabActivity: the list rows from the feed, the article opened by a
 * tap and closed by back or by a tap on the article, the refresh menu entry, and thumbnails held
 * back while the list flings. Every test starts from tabScreen() and reads the list straight away.
 * So it relies on that helper returning with the news list filled. The list and the article share
 * one ViewFlipper: child 0 is the list and child 1 is the article.
 */
package it.fw.mktg.web.fwwidget;

import static it.fw.mktg.web.fwwidget.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import it.fw.mktg.web.fwwidget.core.remoteimage.WebImageView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

	@Test
	public void listsTheServerItemsWithRomeTimeAndThumbnails() throws Exception {
		StartTabActivity tabs = tabScreen();
		ListView list = (ListView) tabs.findViewById(R.id.ListViewArticleList);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		// The expected 08:30 is the feed item's time shown in Rome time. It changes if the feed
		// data or the zone conversion does.
		assertEquals("08:30", ((TextView) row.findViewById(R.id.TextView01)).getText().toString());
		assertEquals("Neve in arrivo al Nord", ((TextView) row.findViewById(R.id.TextView02)).getText().toString());
		WebImageView thumb = (WebImageView) row.findViewById(R.id.ImageView01);
		// The drawable is asserted without waiting, so the first thumbnail must already be loaded
		// when tabScreen returns.
		assertNotNull(thumb.getDrawable());
		assertEquals("http://m.provider.example/img/thumb1.png", thumb.getRemoteUrl());
	}

	@Test
	public void tapShowsTheArticleAndBackOrTapReturns() throws Exception {
		StartTabActivity tabs = tabScreen();
		ListView list = (ListView) tabs.findViewById(R.id.ListViewArticleList);
		ViewFlipper flipper = (ViewFlipper) tabs.findViewById(R.id.ViewSwitcher01);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// A tapped item opens its article asynchronously, hence the wait before reading its
		// fields.
		waitFor(() -> flipper.getDisplayedChild() == 1);
		assertEquals("Nuova linea della metropolitana", text(tabs, R.id.TextViewArticleTitle));
		assertEquals("Aperte le prime sei stazioni.", text(tabs, R.id.TextViewArticleAbstract));
		assertTrue(text(tabs, R.id.TextViewArticleBody).startsWith("La nuova linea collega"));
		WebImageView image = (WebImageView) tabs.findViewById(R.id.ImageViewArticleImage);
		waitFor(() -> image.getDrawable() != null);
		// Reading an article is counted as the /news/read page.
		assertTrue(tracked("/news/read"));

		// While the article shows, back is consumed (true) and returns to the list.
		assertTrue(tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(0, flipper.getDisplayedChild());

		list.performItemClick(list.getChildAt(0), 0, 0);
		waitFor(() -> flipper.getDisplayedChild() == 1 && image.getDrawable() != null);
		View article = tabs.findViewById(R.id.ScrollView01);
		// A down and an up 50 ms apart at the same point make a tap on the article's ScrollView.
		// Its touch listener turns that tap into a return to the list. Both events share downTime
		// t.
		long t = android.os.SystemClock.uptimeMillis();
		shadowOf(article).getOnTouchListener().onTouch(article, android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(article).getOnTouchListener().onTouch(article, android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(0, flipper.getDisplayedChild());
	}

	@Test
	public void menuRefreshReloadsTheList() throws Exception {
		StartTabActivity tabs = tabScreen();
		ListView list = (ListView) tabs.findViewById(R.id.ListViewArticleList);
		// Compared by reference: the first item becomes a different object only when the list is
		// rebuilt from a fresh load.
		Object before = list.getAdapter().getItem(0);
		RoboMenu menu = new RoboMenu(tabs);
		// The prepared menu must hold refresh as its first item.
		assertTrue(tabs.onPrepareOptionsMenu(menu));
		assertEquals(R.id.refresh, menu.getItem(0).getItemId());
		assertTrue(tabs.onOptionsItemSelected(new RoboMenuItem(R.id.refresh)));
		waitFor(() -> list.getAdapter().getItem(0) != before);
		assertEquals(3, list.getAdapter().getCount());

		// leaving the tab while it reloads stops the load and its progress bar
		View progress = tabs.findViewById(R.id.ProgressBar01);
		assertTrue(tabs.onOptionsItemSelected(new RoboMenuItem(R.id.refresh)));
		// A second refresh shows the progress bar at once, while its load is still running.
		assertEquals(View.VISIBLE, progress.getVisibility());
		// Switching to the gallery tab (index 2) mid-load. The wait needs that tab's own banner
		// image and its two gallery rows.
		ListView galleries = tabList(tabs, 2);
		View banner = tabs.findViewById(R.id.webview_banner);
		waitFor(() -> bannerShows(banner, "http://m.provider.example/img/banner_gallery.png") && galleries.getChildCount() == 2);
		// A hidden progress bar shows that the news load was stopped when the tab was left.
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void thumbnailsWaitWhileTheListScrolls() throws Exception {
		StartTabActivity tabs = tabScreen();
		ListView list = (ListView) tabs.findViewById(R.id.ListViewArticleList);
		// There is no public getter for the list's scroll listener, so it is read from
		// AbsListView's private field by reflection.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) f.get(list);
		assertNotNull("the tab listens to the list's scrolling", listener);

		// During a fling, rows rebuilt by notifyDataSetChanged show the loader and keep the
		// thumbnail URL in the view's tag instead of downloading it.
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		((android.widget.BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		waitFor(() -> list.getChildAt(0).findViewById(R.id.loader).getVisibility() == View.VISIBLE);
		WebImageView thumb = (WebImageView) list.getChildAt(0).findViewById(R.id.ImageView01);
		assertEquals("http://m.provider.example/img/thumb1.png", thumb.getTag());

		// Back at idle, the loaders hide at once and the tagged thumbnails are fetched. A null tag
		// together with a drawable means the image was loaded.
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.loader).getVisibility());
		waitFor(() -> thumb.getTag() == null && thumb.getDrawable() != null);
	}
}
