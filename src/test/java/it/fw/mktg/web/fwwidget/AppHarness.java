/*
 * Static helpers that let Robolectric tests drive the app the way the device would. boot starts
 * the replacement server and sets connectivity, launch and startNext create activities from
 * intents the app records, and waitFor pumps the main looper until the screen reaches a state. The
 * screen checks (newsShown, imagesShown, bannerShows, photo and list checks) are conditions meant
 * for waitFor, because feeds and images arrive from background work. State such as the
 * application, the shadow connectivity and location managers, toasts and log records is kept in
 * Robolectric's runtime, so each helper sees what earlier calls in the same test set up.
 */
package it.fw.mktg.web.fwwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import it.fw.mktg.web.fwwidget.core.remoteimage.WebImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import stubs.ReplacementServer;

/** Plays the Android system's part for the tests and the launcher. */
public final class AppHarness {

	/**
	 * The class only holds static helpers and is never instantiated.
	 */
	private AppHarness() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the replacement server and sends the sticky connectivity broadcast a device holds. */
	public static void boot(boolean network) throws Exception {
		ReplacementServer.start();
		setNetwork(network);
	}

	/** Puts the phone on its mobile network, or off every network, and broadcasts the change. */
	public static void setNetwork(boolean up) {
		// Both network entries are rewritten on every call, so a call with false leaves no network
		// connected: mobile follows the argument and wifi is always reported disconnected.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", up));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
		// The broadcast is sticky, so receivers registered later, such as those of activities
		// launched after this call, still receive the current state when they register.
		app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private static NetworkInfo network(int type, String name, boolean up) {
		// The detailed and plain states are chosen together from up, so true gives CONNECTED for
		// both and false gives DISCONNECTED for both; 0 is the subtype and true marks the network
		// available.
		NetworkInfo info = ShadowNetworkInfo.newInstance(up ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type, 0,
				true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// The factory takes no type name, so it is written by reflection into mTypeName; code
		// reading getTypeName then sees MOBILE or WIFI.
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	/** Runs the main looper, letting background work go on, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is 15000 ms of wall-clock time, not looper time, so a condition that never
		// holds fails the test after about 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Each round first advances the main looper by 50 ms, running posted and delayed
			// messages due in that span; the condition is therefore tested only after at least one
			// idle, even if it already held.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not reached");
			try {
				// The 20 ms sleep gives real background threads time to finish work that posts
				// back to the main looper on the next round; an interrupt becomes a test failure.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		// setup drives the activity through create, start, post-create, resume and visible, so the
		// returned activity has its views inflated and laid out.
		return c.setup().get();
	}

	/** Starts the activity the app asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNext(Class<T> type) {
		// getNextStartedActivity consumes the recorded intent, so each start can be claimed once
		// and a second call for the same start fails.
		Intent next = shadowOf(app()).getNextStartedActivity();
		// Because of short-circuit evaluation the component is read only when an intent exists; a
		// start of any other class fails with that intent in the message.
		if (next == null || !type.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("not started: " + type.getName() + ", got " + next);
		return launch(type, next);
	}

	/** Starts the tab screen as the splash does, and waits for the news feed. */
	public static StartTabActivity tabScreen() throws Exception {
		boot(true);
		// The tab screen is launched directly with the extra the splash passes, skipping the
		// splash itself.
		StartTabActivity tabs = launch(StartTabActivity.class, new Intent().putExtra("fwwidgetVersionName", "1.0"));
		newsShown(tabs);
		return tabs;
	}

	/** Waits until the tab screen shows the news list, each row's thumbnail and the news banner. */
	public static void newsShown(StartTabActivity tabs) {
		ListView list = (ListView) tabs.findViewById(R.id.ListViewArticleList);
		View banner = tabs.findViewById(R.id.webview_banner);
		// All three must hold at once: at least one row, no row with an empty thumbnail, and a
		// visible banner; an empty list never satisfies it.
		waitFor(() -> list.getChildCount() > 0 && imagesShown(list, R.id.ImageView01) && banner.getVisibility() == View.VISIBLE);
	}

	/** Whether every row of the list shows its image. */
	public static boolean imagesShown(ListView list, int id) {
		// Only rows currently laid out as children are checked, not every adapter item, and a list
		// with no children counts as all images shown.
		for (int i = 0; i < list.getChildCount(); i++)
			if (((ImageView) list.getChildAt(i).findViewById(id)).getDrawable() == null)
				return false;
		return true;
	}

	/** Whether the banner is on show with this image, not with one left from another tab. */
	public static boolean bannerShows(View banner, String image) {
		// The URL comparison comes first and calls equals on the expected image, so a banner with
		// no remote URL yet gives false instead of throwing.
		return image.equals(((WebImageView) banner).getRemoteUrl()) && banner.getVisibility() == View.VISIBLE;
	}

	/** Shows a tab and gives the list its content holds. */
	public static ListView tabList(StartTabActivity tabs, int tab) {
		TabHost host = (TabHost) tabs.findViewById(R.id.tabhost);
		// The tab must be switched before getCurrentView, because the list is looked up inside the
		// content view of the tab just shown.
		host.setCurrentTab(tab);
		return (ListView) host.getCurrentView().findViewById(R.id.ListViewServices);
	}

	/** Turns every location provider of the phone on or off. */
	public static void locationProvider(boolean on) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// Every provider the shadow manager knows is switched, so code asking for any provider
		// finds them all on or all off.
		for (String p : lm.getAllProviders())
			shadowOf(lm).setProviderEnabled(p, on);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Whether the analytics stand-in logged this page view. */
	public static boolean tracked(String page) {
		// The whole message must equal "trackPageView " plus the page, so a page name that is only
		// a prefix of a logged one does not match.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker"))
			if (item.msg.equals("trackPageView " + page))
				return true;
		return false;
	}

	/**
	 * Collects the non-empty texts of a view tree depth-first in child order; a view that is not
	 * VISIBLE, whether INVISIBLE or GONE, hides its whole subtree.
	 */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE)
			return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}
}
