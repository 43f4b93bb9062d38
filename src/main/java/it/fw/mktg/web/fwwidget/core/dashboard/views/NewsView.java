/*
 * Shows the page at the "tUrl" parameter in a WebView inside a tab, with a progress bar visible
 * until loading reaches 100. Links load inside the same WebView. The back key walks the WebView
 * history before falling through to the tab host, and the refresh menu item reloads the starting
 * URL. Leaving the tab arms a one-shot idle timer; if it fires before the tab is entered again,
 * onTabEnter reloads the starting URL.
 */
package it.fw.mktg.web.fwwidget.core.dashboard.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import it.fw.mktg.web.fwwidget.FW;
import it.fw.mktg.web.fwwidget.R;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class NewsView
        extends
            TabView {

    private WebView mWebView;
    private Timer mTimer;
    private ProgressBar mProgressBar;
    private String mUrl;
    private boolean mNeedRefresh = false;

    public NewsView(final Context context, final Hashtable<String, String> initParameters) {
        super(context, initParameters);
    }

    @Override
    protected void onCreate(final Context context) {
        setContentView(R.layout.browser_v3);

        mUrl = mParameters.get("tUrl");

        mProgressBar = (ProgressBar) findViewById(R.id.ProgressBar01);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        // Enables JavaScript and plugins for the loaded pages; LOAD_DEFAULT lets the WebView use
        // its cache as the page's headers allow.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginsEnabled(true);
        mWebView.getSettings().setNeedInitialFocus(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            // Keeps every navigation inside this WebView instead of handing it to another app, and
            // also sets the base class's key-handling flag.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                shouldHandleKeyDown(true);
                view.loadUrl(url);
                return true;
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar at 100 and shows it for any lower value, so each new navigation
                // shows it again.
                if (newProgress >= 100)
                    mProgressBar.setVisibility(View.GONE);
                else
                    mProgressBar.setVisibility(View.VISIBLE);

            }

        });
    }

    @Override
    protected void onCreateTabContent() {
        mWebView.loadUrl(mUrl);
        Log.d("onCreate", mTag);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.browser, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean handled = false;

        if (item.getItemId() == R.id.refresh) {
            mWebView.loadUrl(mUrl);
            handled = true;
        }

        return handled;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled = false;

        // Back goes through the WebView history first; with no history left, or for any other key,
        // the tab host decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            Log.d("onKeyDown", "back browser");
            handled = true;
        } else
            handled = mTabHost.onKeyDown(keyCode, event);

        return handled;

    }

    /**
     * Arms at most one countdown while away; WEB_IDLE_TIME is in seconds and is scaled to
     * milliseconds for schedule.
     */
    @Override
    public void onTabLeft() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    mNeedRefresh = true;
                }
            }, FW.settings.WEB_IDLE_TIME * 1000L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any countdown so the timer's thread ends with the view.
        if (mTimer != null)
            mTimer.cancel();
    }

    @Override
    public void onTabEnter() {
        // Discards an unexpired countdown, so returning within the idle time keeps the current
        // page. A countdown that already fired has set mNeedRefresh, and the starting URL is
        // loaded again.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mNeedRefresh) {
            mWebView.loadUrl(mUrl);
            mNeedRefresh = false;
        }
    }

}
