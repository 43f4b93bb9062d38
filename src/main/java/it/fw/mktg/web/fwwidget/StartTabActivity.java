/*
 * Hosts a TabHost whose tabs come from the dashboard XML items, each backed by a TabView stored
 * under its tag in mTabHolder, plus an ads banner whose URL per tag is kept in mBannerList.
 * Lifecycle callbacks are forwarded to every TabView, while menu and key events go only to the
 * current tab's view. A connectivity broadcast receiver hides the tab content while no network is
 * up and shows it again when one returns. The selected tab index is saved to shared preferences on
 * pause and restored on create. The analytics tracker is optional: it is null if starting fails,
 * and each use checks for that.
 */
package it.fw.mktg.web.fwwidget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import it.fw.mktg.web.fwwidget.core.ads.AdsBannerView;
import it.fw.mktg.web.fwwidget.core.dashboard.DashboardItem;
import it.fw.mktg.web.fwwidget.core.dashboard.views.TabView;
import it.fw.mktg.web.fwwidget.core.remoteimage.ImageCache;
import it.fw.mktg.web.fwwidget.core.remoteimage.ImageCacheMaker;
import it.fw.mktg.web.fwwidget.core.remoteimage.WebImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class StartTabActivity extends Activity implements OnTabChangeListener {
	private TabHost tabHost;
	private AdsBannerView mAdsWebView;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Set by onNetworkDown and cleared only by onNetworkUp, so the "network back" toast appears
	 * only after an outage was seen.
	 */
	private boolean mNetworkError = false;
	/**
	 * Keyed by the dashboard tag, which is also the tab spec tag, so lookups by getCurrentTabTag
	 * find the matching view.
	 */
	private HashMap<String, TabView> mTabHolder;
	private HashMap<String, String> mBannerList;
	private GoogleAnalyticsTracker mTracker;
	/**
	 * Tag of the tab last entered; onTabChanged uses it to pick the one view that gets onTabLeft.
	 */
	private String mCurrentTab = "";

	public static final int MSG_TRACK = 2;
	public static final int MSG_BANNER_REFRESH = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the tracker cannot start, mTracker stays null and the rest of the activity runs
		// without analytics.
		try {
			mTracker = GoogleAnalyticsTracker.getInstance();

			// Start the tracker, dispatching every 20 seconds...
			mTracker.start("UA-XXXXXXXX-X", 20, getApplicationContext());
		} catch (Exception ex) {
			mTracker = null;
		}

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		installListener();

		mTabHolder = new HashMap<String, TabView>(4);
		mBannerList = new HashMap<String, String>(4);
		Resources res = getResources();
		setContentView(R.layout.tab);
		this.tabHost = (TabHost) findViewById(R.id.tabhost);
		this.tabHost.setup();

		ArrayList<DashboardItem> itms = DashboardItem.factory(this, R.xml.dashboard);
		for (DashboardItem dashboardItem : itms) {
			dashboardItem.context=this;
			// Each dashboard tag needs a drawable named tab_<tag>; getIdentifier returns 0 when no
			// such drawable exists.
			int resId = getResources().getIdentifier("it.fw.mktg.web.fwwidget:drawable/tab_" + dashboardItem.tag, null, null);
			
			dashboardItem.mContext = this;
			TabView fact = dashboardItem.toTabView();
			fact.setTabHost(this.tabHost);
			fact.setTag(dashboardItem.tag);
			fact.setTabActivityContainer(this);
			fact.setup();
			mTabHolder.put(dashboardItem.tag, fact);
			mBannerList.put(dashboardItem.tag, dashboardItem.bannerUrl);
			
			// The TabView is used as the tab's content factory, so the same object receives
			// lifecycle calls through mTabHolder.
			TabHost.TabSpec spec = this.tabHost.newTabSpec(dashboardItem.tag).setIndicator(dashboardItem.title, res.getDrawable(resId)).setContent(fact);
			this.tabHost.addTab(spec);
		}
		mAdsWebView = (AdsBannerView) findViewById(R.id.webview_banner);
		// Set only after all tabs are added, so the first tab's automatic selection inside addTab
		// does not reach onTabChanged.
		tabHost.setOnTabChangedListener(this);

		SharedPreferences prefs = getSharedPreferences("fwwidget", MODE_PRIVATE);
		// Index saved by onPause; 0 when nothing was stored yet.
		int ctab = prefs.getInt("tab-position", 0);
		
		// For a stored index of 2 this fires onTabChanged, which enters that view and posts a
		// banner refresh; mCurrentTab is still "" so no view gets onTabLeft. For index 0 no change
		// happens, hence the direct refreshBanner below.
		this.tabHost.setCurrentTab(ctab);
		mCurrentTab = this.tabHost.getCurrentTabTag();
		
		refreshBanner(mCurrentTab);
		// A missing extras bundle throws inside the try below, and the splash page view is simply
		// not tracked.
		Bundle extras = getIntent().getExtras();

		if (mTracker != null) {
			try {
				mTracker.trackPageView("/splash/" + extras.getString("fwwidgetVersionName"));
			} catch (Exception ex) {
				// Do not track anything here...
			}
		}		
	}

	/**
	 * A tag with no entry gives a null URL to the banner.
	 */
	public void refreshBanner(String tag) {
			String url = mBannerList.get(tag);
			mAdsWebView.setAdsUrl(url);
	}

	/**
	 * Created on the main thread, so messages run there; MSG_TRACK expects "trackUrl" and an
	 * optional "dispatch" flag that defaults to true.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle b;
			switch (msg.what) {
			case MSG_BANNER_REFRESH:
				b = msg.getData();
				if (b != null)
					refreshBanner(b.getString("tag"));
				break;
			case MSG_TRACK:
				b = msg.getData();
				if (b != null) {
					if (mTracker != null) {
						String trackUrl = b.getString("trackUrl");
						boolean fdispatch = b.getBoolean("dispatch", true);

						try {

							// This call defines a new page view...
							mTracker.trackPageView(trackUrl);
							if (fdispatch)
								mTracker.dispatch();
						} catch (Exception ex) {
							// Do not track anything here...
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private void installListener() {
		
		// Guarded so the calls from onCreate and onResume register at most one receiver.
		if (broadcastReceiver == null) {

			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {

					ConnectivityManager connectivity = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					boolean hasNtw = false;

					if (connectivity == null) {
						onNetworkDown();
					} else {
						// Any network that is connected or connecting counts as up.
						NetworkInfo[] info = connectivity.getAllNetworkInfo();

						if (info != null)
							for (int i = 0; i < info.length; i++) {
								if (info[i].getState() == NetworkInfo.State.CONNECTED
										|| info[i].getState() == NetworkInfo.State.CONNECTING) {
									hasNtw = true;
									break;
								}
							}

						// A down broadcast toasts and hides content each time it arrives, while an
						// up broadcast acts only after an outage.
						if (hasNtw)
							onNetworkUp();
						else
							onNetworkDown();
					}
				}
			};
			
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(broadcastReceiver, intentFilter);
		}

	}

	private void unInstallListener() {

		if (broadcastReceiver != null) {
			try {
				// IllegalArgumentException is thrown when the receiver is not registered and is
				// ignored; clearing the field lets installListener register again.
				unregisterReceiver(broadcastReceiver);
			} catch (IllegalArgumentException ex) {
			}
			broadcastReceiver = null;
		}
	}

	private void onNetworkUp() {
		if (mNetworkError) {
			mNetworkError = false;
			findViewById(android.R.id.tabcontent).setVisibility(View.VISIBLE);
			showToast(getString(R.string.common_network_back));
		}
	}

	private void onNetworkDown() {
		mNetworkError = true;
		findViewById(android.R.id.tabcontent).setVisibility(View.INVISIBLE);
		showToast(getString(R.string.common_no_network));
	}

	private void showToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void onTabChanged(String tabId) {
		if (mNetworkError)
			showToast(getString(R.string.common_no_network));
		TabView tabView = null;
		// Only the newly chosen view gets onTabEnter and only the previously current one gets
		// onTabLeft; other views are left alone.
		for (String tagId : mTabHolder.keySet()) {
			tabView = mTabHolder.get(tagId);
			if (tagId.equals(tabId)) {
				tabView.onTabEnter();
			} else {
				if (mCurrentTab.equals(tagId)) {
					tabView.onTabLeft();
				}
			}
		}		
		mCurrentTab = tabId;
		// The banner refresh is posted through messageHandler, so it runs after this callback
		// returns.
		Message tMessage = Message.obtain();
		tMessage.what =  MSG_BANNER_REFRESH;
		Bundle b = new Bundle();
		b.putString("tag", mCurrentTab);
		tMessage.setData(b);
		messageHandler.sendMessage(tMessage);	
	}

	public static void setTabColor(TabHost tabhost) {
		tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(Color.parseColor("#848684")); // selected
	}

	public static String cTabId;
	
	@Override
	protected void onPause() {
		super.onPause();

		// Views are paused first, then the receiver is removed, then the current index is written
		// synchronously by commit.
		Collection<TabView> tviews = mTabHolder.values();
		for (TabView tabView : tviews) {
			tabView.onPause();
		}	
		unInstallListener();
		if (tabHost != null){
			SharedPreferences prefs = getSharedPreferences("fwwidget", MODE_PRIVATE);
			prefs.edit().putInt("tab-position", tabHost.getCurrentTab()).commit();			
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering again is harmless because a null receiver is skipped.
		unInstallListener();
		Collection<TabView> tviews = mTabHolder.values();
		for (TabView tabView : tviews) {
			tabView.onDestroy();
		}	

		// Image caches and queued image loads are cleared after the tab views are destroyed.
		ImageCache.wipeDiskCache(getApplicationContext());
		ImageCacheMaker.getInstance().clear();
		WebImageView.dequeue();

		// This leads to the disconnection of the library from the
		// server in use...
		if (mTracker != null) {

			// This will commit immediately the current GA session
			// to the server...
			mTracker.dispatch();

			// Stop the tracker, it is required...
			mTracker.stop();

			mTracker = null;
		}

		// This resets the process-wide default handler, not one owned by this activity.
		Thread.setDefaultUncaughtExceptionHandler(null);
		tabHost.setOnTabChangedListener(null);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Collection<TabView> tviews = mTabHolder.values();
		for (TabView tabView : tviews) {
			tabView.onStop();
		}	
		unInstallListener();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Restores the receiver removed in onPause and onStop.
		installListener();

		Collection<TabView> tviews = mTabHolder.values();
		for (TabView tabView : tviews) {
			tabView.onResume();
		}	
	}

	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing each time keeps items from the previous tab out of the menu, whose contents the
		// current tab's view alone decides.
		if (menu != null)
			menu.clear();

		TabView tview = mTabHolder.get(tabHost.getCurrentTabTag());
		return tview.onCreateOptionsMenu(menu, getMenuInflater());
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		TabView tview = mTabHolder.get(tabHost.getCurrentTabTag());
		return tview.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TabView tview = mTabHolder.get(tabHost.getCurrentTabTag());
		// The key goes to the view only when it opts in with isKeyDownHandled; if its onKeyDown
		// returns false, default handling such as Back still runs.
		if (tview.isKeyDownHandled() && tview.onKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

}
