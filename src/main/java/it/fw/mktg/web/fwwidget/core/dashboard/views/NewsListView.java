/*
 * Shows a tab with a list of articles parsed from the feed URL in the "tUrl" parameter, plus a
 * second page in a view flipper that shows one article's full text. onCreateTabContent starts
 * ArticleParserTask. Its result becomes mArticles and is bound to the list through NewsAdapter by
 * setupScreen. A row click starts ArticleFetchTask on that article's content URL, and a single
 * parsed article makes showArticle flip to the detail page. A single tap on the article, or back
 * while the key flag is set, flips back; each flip posts a banner refresh. Leaving the tab,
 * pausing or stopping arms an idle timer whose flag makes the next onTabEnter reload the list.
 */
package it.fw.mktg.web.fwwidget.core.dashboard.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import it.fw.mktg.web.fwwidget.FW;
import it.fw.mktg.web.fwwidget.R;
import it.fw.mktg.web.fwwidget.StartTabActivity;
import it.fw.mktg.web.fwwidget.core.adapters.BusyAdapter;
import it.fw.mktg.web.fwwidget.core.article.Article;
import it.fw.mktg.web.fwwidget.core.article.ArticleParser;
import it.fw.mktg.web.fwwidget.core.remoteimage.SafeBitmapDownloader;
import it.fw.mktg.web.fwwidget.core.remoteimage.WebImageView;
import it.fw.mktg.web.fwwidget.widget.FwViewFlipper;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class NewsListView
        extends
            TabView
        implements
            AbsListView.OnScrollListener,
            AdapterView.OnItemClickListener {

    /**
     * Binds an Article into a BusyAdapter row: the first text is the publication time, the second
     * the title. The icon gets its thumbnail now, or, while the list is scrolling (busy), later
     * from the url kept in the icon's tag.
     */
    static class NewsAdapter
            extends
                BusyAdapter {

        /**
         * Static, so one formatter is shared by every adapter instance; it prints only hours and
         * minutes.
         */
        private static SimpleDateFormat dfm = new SimpleDateFormat("HH:mm");

        public NewsAdapter(Context context, List<?> data, int layoutID, int iconID, int text1ID, int text2ID, int text3ID) {
            super(context, data, layoutID, iconID, text1ID, text2ID, text3ID);
            // Sets the zone on the shared formatter on each construction, so times show as Rome
            // local time whatever the device zone is.
            dfm.setTimeZone(TimeZone.getTimeZone("Europe/Rome"));
        }

        @Override
        public void bindValue(BusyAdapter.DataWrapper wrapper, Object currentItem, View convertView) {

            Article article = (Article) currentItem;

            // getTimestamp is treated as seconds since the epoch and scaled to milliseconds; the
            // long literal forces long multiplication, since for example 1300000000 * 1000 would
            // not fit in an int.
            Date d = new Date(article.getTimestamp() * 1000L);

            wrapper.mText_1.setText(dfm.format(d));
            wrapper.mText_2.setText(article.getTitle());

            // Clearing the tag when a download ends, is cancelled or attaches stops the idle pass
            // in onScrollStateChanged from requesting the same url again. Blanking the image on
            // start keeps a recycled row from briefly showing the previous article's thumbnail.
            wrapper.mIcon.setOnWebImageDownloadListener(new WebImageView.OnWebImageDownload() {

                public void onImageDownloadCancelled(final WebImageView v) {
                    v.setTag(null);
                }

                public void onImageAttached(final WebImageView v) {
                    v.setTag(null);
                }

                public void onDownloadStart(final WebImageView v) {
                    v.setImageDrawable(null);
                }

                public void onDownloadEnd(final WebImageView v) {
                    v.setTag(null);
                }
            });

            if (!isBusy()) {

                toggleLoader(convertView, false);
                // When the list is idle the thumbnail is requested at once and the row's loader is
                // hidden.
                wrapper.mIcon.setRemoteUrl(article.getThumbUrl());
            } else {

                // While scrolling, remember the url and load it once the list is idle
                toggleLoader(convertView, true);
                wrapper.mIcon.setTag(article.getThumbUrl());
            }
        }

        /**
         * Swaps the backing list without notifying the view; setupScreen calls
         * notifyDataSetChanged right after.
         */
        public void setData(List<?> data) {
            mData = data;
        }
    };

    /**
     * Downloads and parses the list feed off the UI thread. Any exception leaves the result null,
     * which onPostExecute turns into a no-data toast instead of replacing the current list.
     */
    private class ArticleParserTask
            extends
                AsyncTask<String, Void, ArrayList<Article>> {

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<Article> doInBackground(String... params) {

            ArticleParser parser;
            ArrayList<Article> presult = null;
            try {
                parser = new ArticleParser(new URL(params[0]));
                presult = parser.parse();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return presult;
        }

        @Override
        protected void onPostExecute(ArrayList<Article> result) {
            mProgressBar.setVisibility(View.GONE);
            // A failed load keeps the previous mArticles and adapter contents as they were.
            if (result != null) {
                mArticles = result;
                setupScreen();
            } else {
                Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Parses a single article's content URL. Only a result of exactly one article is shown; zero,
     * several or a failure all give the no-data toast.
     */
    private class ArticleFetchTask
            extends
                AsyncTask<String, Void, ArrayList<Article>> {

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<Article> doInBackground(String... params) {

            ArticleParser parser;
            ArrayList<Article> presult = null;
            try {
                parser = new ArticleParser(new URL(params[0]));
                presult = parser.parse();
                // The read page is tracked only after the parse returned without throwing, and
                // this call runs on the background thread.
                trackPage("/" + mTag + "/read", true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return presult;
        }

        @Override
        protected void onPostExecute(ArrayList<Article> result) {
            mProgressBar.setVisibility(View.GONE);
            if (result != null && result.size() == 1) {
                showArticle(result.get(0));
            } else {
                Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
            }
        }

    }

    private ListView mListViewArticle;
    private WebImageView mArticleImage;
    private TextView mArticleTitle;
    private TextView mArticleAbstract;
    private TextView mArticleBody;
    private ProgressBar mProgressBar;
    private List<Article> mArticles;
    private String mUrl;
    /**
     * Null whenever no idle countdown is pending; setupTimer and stopTimer keep to this.
     */
    private Timer mTimer;
    /**
     * True while the flipper shows the article page; the single-tap gesture checks it before
     * flipping back.
     */
    private boolean mInArticleView = false;
    /**
     * Makes setupScreen wire up the list and create the adapter only on the first successful load;
     * later loads only swap data.
     */
    private boolean mFirstFetch = true;
    /**
     * Set from the timer's own thread when the idle time passes, and consumed by checkTimer on the
     * UI thread.
     */
    private boolean mNeedRefresh = false;
    private ScrollView mScrollViewArticle;
    private ArticleParserTask mArticleParserTask;
    private ArticleFetchTask mArticleFetchTask;
    private FwViewFlipper mViewSwitcher;
    private NewsAdapter mNewsAdapter;
    private GestureDetector gestureDetector;
    private View.OnTouchListener gestureListener;

    public NewsListView(final Context context, final Hashtable<String, String> initParameters) {
        super(context, initParameters);
    }

    @Override
    protected void onCreate(final Context context) {
        setContentView(R.layout.newslist);

        // If the parameter is missing this stays null; new URL then throws inside the task's try
        // block, and the load ends in the no-data toast.
        mUrl = mParameters.get("tUrl");

        mViewSwitcher = (FwViewFlipper) findViewById(R.id.ViewSwitcher01);
        mProgressBar = (ProgressBar) findViewById(R.id.ProgressBar01);
        mArticleTitle = (TextView) findViewById(R.id.TextViewArticleTitle);
        mArticleAbstract = (TextView) findViewById(R.id.TextViewArticleAbstract);
        mArticleBody = (TextView) findViewById(R.id.TextViewArticleBody);
        mArticleImage = (WebImageView) findViewById(R.id.ImageViewArticleImage);
        mScrollViewArticle = (ScrollView) findViewById(R.id.ScrollView01);

        // Only the start of a download is acted on: clearing the image stops the previous
        // article's picture from showing while the new one loads.
        mArticleImage.setOnWebImageDownloadListener(new WebImageView.OnWebImageDownload() {

            public void onImageDownloadCancelled(final WebImageView v) {
            }

            public void onImageAttached(final WebImageView v) {
            }

            public void onDownloadStart(final WebImageView v) {
                v.setImageDrawable(null);
            }

            public void onDownloadEnd(final WebImageView v) {
            }
        });

        // Only single taps are consumed. Returning false from onDown, onScroll and onFling lets
        // the ScrollView keep handling drags and flings itself.
        gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                if (mInArticleView) backToTheList();

                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
        });

        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };

        // Only the article page's scroll view gets the tap handler; the list page works through
        // item clicks.
        findViewById(R.id.ScrollView01).setOnTouchListener(gestureListener);
    }

    private void setupScreen() {

        if (mFirstFetch) {
            mListViewArticle = (ListView) findViewById(R.id.ListViewArticleList);
            mListViewArticle.setDivider(mContext.getResources().getDrawable(R.drawable.linea));
            mListViewArticle.setOnItemClickListener(this);
            mListViewArticle.setOnScrollListener(this);

            // Passes -1 as the third text view id; bindValue fills only mText_1, mText_2 and the
            // icon.
            mNewsAdapter = new NewsAdapter(mContext, mArticles, R.layout.article_row, R.id.ImageView01, R.id.TextView01, R.id.TextView02,
                    -1);
            mNewsAdapter.setBitmapdownloader(new SafeBitmapDownloader(90, 90));

            mListViewArticle.setAdapter(mNewsAdapter);

            mFirstFetch = false;
        } else {
            // Later loads reuse the existing adapter, so the list's click and scroll listeners
            // stay in place.
            mNewsAdapter.setData(mArticles);
            mNewsAdapter.notifyDataSetChanged();
        }
    }

    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    }

    /**
     * Touch scrolls and flings mark the adapter busy, so bindValue defers thumbnail downloads.
     * Returning to idle clears the flag and starts the deferred loads for the rows on screen.
     */
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {

        switch (scrollState) {

            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE : {

                mNewsAdapter.setBusy(false);

                // Only the attached child views are walked; rows off screen are bound again, with
                // busy false, when they reappear.
                int count = mListViewArticle.getChildCount();

                // Load the thumbnails deferred while scrolling
                for (int i = 0; i < count; i++) {

                    BusyAdapter.DataWrapper wrapper = (BusyAdapter.DataWrapper) view.getChildAt(i).getTag();

                    // A non-null tag means the row was bound while busy and its download has not
                    // since ended, been cancelled or attached.
                    if (wrapper.mIcon.getTag() != null) {
                        wrapper.mIcon.setRemoteUrl(wrapper.mIcon.getTag().toString());
                        mNewsAdapter.toggleLoader(view.getChildAt(i), false);
                    }
                }

            }
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_FLING : {
                mNewsAdapter.setBusy(true);
            }
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL : {
                mNewsAdapter.setBusy(true);
            }
                break;

            default : {
            }

        }
    }

    /**
     * Starts the first list load; the results arrive in ArticleParserTask.onPostExecute on the UI
     * thread.
     */
    @Override
    protected void onCreateTabContent() {

        mArticleParserTask = new ArticleParserTask();
        mArticleParserTask.execute(mUrl);
    }

    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        // The row id is used as the index into mArticles; a null entry there gives the no-data
        // toast instead of a fetch.
        Article selectedArticle = mArticles.get((int) id);

        if (selectedArticle != null) {
            final String articleUrl = mArticles.get((int) id).getContentUrl();
            // A new task is created for each click because an AsyncTask instance can be executed
            // only once.
            mArticleFetchTask = new ArticleFetchTask();
            mArticleFetchTask.execute(articleUrl);
        } else
            Toast.makeText(mContext, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shared by the refresh menu item and checkTimer; each call needs a new ArticleParserTask for
     * the same one-run reason.
     */
    private void refreshData() {
        mArticleParserTask = new ArticleParserTask();
        mArticleParserTask.execute(mUrl);
    }

    /**
     * Fills the detail page and resets its scroll to the top, so the previous article's position
     * is not kept. It then flips forward with left-push animations. shouldHandleKeyDown(true)
     * makes onKeyDown send back to backToTheList instead of the tab host.
     */
    private void showArticle(final Article article) {

        mInArticleView = true;

        mArticleTitle.setText(article.getTitle());
        mArticleAbstract.setText(article.getSubtitle());
        mArticleBody.setText(article.getBody());
        mArticleBody.append("\n\n");

        mArticleImage.setRemoteUrl(article.getImageUrl());

        mScrollViewArticle.scrollTo(0, 0);

        mViewSwitcher.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
        mViewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));
        mViewSwitcher.showNext();
        shouldHandleKeyDown(true);
        refreshBanner();
    }

    /**
     * Mirrors showArticle with right-push animations; clearing the key flag hands the back key to
     * the tab host again.
     */
    private void backToTheList() {
        mViewSwitcher.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));
        mViewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_out));
        mViewSwitcher.showPrevious();
        mInArticleView = false;
        shouldHandleKeyDown(false);
        refreshBanner();
    }

    /**
     * Posts MSG_BANNER_REFRESH carrying this tab's tag to the container's handler after every
     * switch between list and article.
     */
    private void refreshBanner() {
        final Message bannerMessage = Message.obtain();
        bannerMessage.what = StartTabActivity.MSG_BANNER_REFRESH;
        final Bundle b = new Bundle();
        b.putString("tag", mTag);
        bannerMessage.setData(b);

        mContainer.messageHandler.sendMessage(bannerMessage);
    }

    /**
     * One-shot timer: WEB_IDLE_TIME is 3 minutes. It only sets the flag; the reload runs later on the
     * UI thread via onTabEnter. The null check keeps onPause, onStop and onTabLeft from stacking
     * timers, so the 3 minutes count from the first call.
     */
    private void setupTimer() {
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

    /**
     * Cancels a pending countdown and nulls the field so the next setupTimer can arm a new one; if
     * the timer already fired, mNeedRefresh stays set.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Reloads at most once per expired countdown, then clears the flag.
     */
    private void checkTimer() {
        if (mNeedRefresh) {
            refreshData();
            mNeedRefresh = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.browser, menu);
        return true;
    }

    /**
     * Only the refresh item is handled; any other item returns false.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean handled = false;

        if (item.getItemId() == R.id.refresh) {
            refreshData();
            handled = true;
        }

        return handled;
    }

    /**
     * Back is consumed only while the key flag set by showArticle is on; every other key, and back
     * on the list page, goes to the tab host.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_BACK && isKeyDownHandled()) {
            backToTheList();
            handled = true;
        } else
            handled = mTabHost.onKeyDown(keyCode, event);

        return handled;

    }

    /**
     * Cancels any unfinished list or article task, interrupting its thread.
     */
    private void stopTask() {
        if (mArticleParserTask != null && mArticleParserTask.getStatus() != AsyncTask.Status.FINISHED) mArticleParserTask.cancel(true);

        if (mArticleFetchTask != null && mArticleFetchTask.getStatus() != AsyncTask.Status.FINISHED) mArticleFetchTask.cancel(true);
        // onPostExecute, which hides the progress bar, does not run for a cancelled task.
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Leaving the tab cancels loads in flight and starts the idle countdown.
     */
    @Override
    public void onTabLeft() {
        stopTask();
        setupTimer();
    }

    @Override
    public void onTabEnter() {
        // Stopping first discards an unexpired countdown, so the current list is kept; only a
        // countdown that already fired leads to a reload in checkTimer.
        stopTimer();
        checkTimer();
        trackPage("/" + mTag, true);
    }

    @Override
    public void onDestroy() {
        // Stops the timer and flipper, then detaches drawable callbacks from the row thumbnails so
        // the drawables no longer point back at the views. Any exception in that pass is ignored.
        super.onDestroy();
        stopTimer();
        mViewSwitcher.stopFlipping();

        try {

            if (mListViewArticle != null) {
                // getCount is the number of adapter items, while getChildAt returns null past the
                // attached rows; the null check skips those positions.
                int count = mListViewArticle.getCount();
                for (int i = 0; i < count; i++) {

                    View vi = mListViewArticle.getChildAt(i);
                    if (vi != null) {
                        WebImageView v = (WebImageView) vi.findViewById(R.id.ImageView01);

                        if (v != null) {
                            Drawable d = v.getDrawable();
                            if (d != null) {
                                d.setCallback(null);
                                Log.d("NewsList: onDestroy", "Removing callback at position " + i);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        // Removes the touch listener set in onCreate.
        findViewById(R.id.ScrollView01).setOnTouchListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        setupTimer();
    }

    /**
     * Pausing arms the countdown too; if onStop follows, setupTimer's null check keeps this first
     * one.
     */
    @Override
    public void onPause() {
        super.onPause();
        setupTimer();
    }
}
