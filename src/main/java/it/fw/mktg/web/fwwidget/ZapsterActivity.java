/*
 * Shows a list of films currently in cinemas, loaded from the URL in the "zapsterAlCinemaUrl"
 * intent extra, and opens a detail sheet for the film the user taps. On first creation,
 * FetchDataMovieTask parses the feed in the background and fills the shared zapMovieList and
 * zapMovies fields, and onPostExecute then builds the screen through setupScreen. After a
 * configuration change, the list retained by onRetainNonConfigurationInstance is reused and
 * nothing is fetched again. While the list scrolls, remote poster loading is paused and then
 * resumed when scrolling stops.
 */
package it.fw.mktg.web.fwwidget;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import it.fw.mktg.web.fwwidget.core.remoteimage.WebImageView;
import it.fw.mktg.web.fwwidget.core.zapster.ZapMovie;
import it.fw.mktg.web.fwwidget.core.zapster.ZapMovieList;
import it.fw.mktg.web.fwwidget.core.zapster.ZapMovieParser;
import it.fw.mktg.web.fwwidget.core.zapster.ZapsterListAdapter;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ZapsterActivity extends StandardNetworkActivity
        implements
            AdapterView.OnItemClickListener,
            AdapterView.OnItemSelectedListener,
            AbsListView.OnScrollListener {

    private static String TRACK_ID = "/services/trovacinema/";

    /**
     * Kept so that onLongActivityCancelled can cancel a fetch that is still running.
     */
    private FetchDataMovieTask mFetchDataMovieTask;
    private ZapsterListAdapter adapter;
    private ListView listView;
    /**
     * Written by the background task and read on the UI thread afterwards; null after a fetch
     * means the fetch failed.
     */
    private ArrayList<ZapMovie> zapMovies;
    /**
     * Holds the parsed feed, including its update date, and is the object retained across
     * configuration changes.
     */
    private ZapMovieList zapMovieList;
    private Bundle extras;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.isSubActivity = true;
        extras = getIntent().getExtras();

        // Non-null only when the activity is being recreated after a configuration change, in
        // which case the list is already parsed.
        Object data = getLastNonConfigurationInstance();
        if (data != null) {
            zapMovieList = (ZapMovieList) data;
            zapMovies = zapMovieList.Movies;
            setupScreen();
        }
        else {
            // The URL comes only from the launching intent, so starting this activity without that
            // extra leaves the fetch with no URL to parse.
            String zapUrl = extras.getString("zapsterAlCinemaUrl");
            mFetchDataMovieTask = new FetchDataMovieTask();
            mFetchDataMovieTask.execute(zapUrl);
        }

        // Page tracking runs on both the restored path and the fetch path.
        super.trackPage(ZapsterActivity.TRACK_ID, true);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Returning the parsed list lets onCreate skip the network fetch when the activity is
        // recreated.
        return zapMovieList;
    }

    /**
     * Needs zapMovieList and zapMovies to be set already, because it reads both the movies and the
     * feed's UpdateDate.
     */
    private void setupScreen() {
        setContentView(R.layout.trovacinema);
        adapter = new ZapsterListAdapter(this);
        // Row layout and view ids are set on the adapter before it receives data, so every row is
        // inflated from the same template.
        adapter.layout = R.layout.trovacinema_row_v2;
        adapter.image_place = R.id.ImageViewFilm;
        adapter.text_place = R.id.TextViewMovieTitle;
        adapter.setData(zapMovies);
        listView = (ListView) findViewById(R.id.ListViewFilm);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setDivider(null);
        listView.setOnItemSelectedListener(this);
        listView.setOnScrollListener(this);

        TextView dateUpdate = (TextView) findViewById(R.id.TextViewListDate);
        try {
            // Reparses the feed date with the source pattern from resources and reformats it as an
            // Italian weekday name plus a two-digit day, such as a Friday on the 5th giving its
            // weekday name and "05". That text is placed into the header format string; if parsing
            // fails, an error text is shown instead.
            SimpleDateFormat df = new SimpleDateFormat(getString(R.string.zap_source_df),Locale.ITALIAN);
            Date date = df.parse(zapMovieList.UpdateDate);
            SimpleDateFormat df2 = new SimpleDateFormat("EEEE dd",Locale.ITALIAN);
            String label = String.format(getString(R.string.zap_header_df), df2.format(date));
            dateUpdate.setText(label);
        } catch (ParseException e) {
            dateUpdate.setText(getString(R.string.zap_update_date_error));
        }
    }

    @Override
    protected void onTimeOutReached() {
        super.onTimeOutReached();
        Toast.makeText(ZapsterActivity.this, getString(R.string.common_service_not_available),
                Toast.LENGTH_SHORT).show();
        finish();
    }

    //Click ListView
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        // The position indexes the same zapMovies list the adapter was given, so a row and its
        // film always match.
        ZapMovie movie = zapMovies.get(position);
        Intent intent = new Intent();
        intent.setClass(ZapsterActivity.this, ZapsterSheetActivity.class);
        // ZapMovie travels through the intent as a Serializable extra, and ZapsterSheetActivity
        // reads it back with getSerializableExtra.
        intent.putExtra("movie", movie);
        intent.putExtra("windowTitle", getTitle().toString());
        startActivity(intent);
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    /**
     * The adapter skips remote image loads while isBusy is true. When scrolling stops, each
     * visible row whose icon tag holds an image URL gets that image loaded and its loader hidden.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ZapsterListAdapter.ViewHolder holder;

        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                adapter.isBusy = false;
                int count = listView.getChildCount();
                for (int i = 0; i < count; i++) {
                    // Only attached children are visited, so rows scrolled off screen are left
                    // untouched until they are bound again.
                    holder = (ZapsterListAdapter.ViewHolder) view.getChildAt(i).getTag();
                    if (holder.icon.getTag() != null) {
                        adapter.setRemoteImage(holder, holder.icon.getTag().toString());
                        adapter.hideLoader(holder);
                    }
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
            case SCROLL_STATE_FLING:
                adapter.isBusy = true;
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onDestroy() {
    	// Clears WebImageView's queue of pending image loads before the activity goes away.
    	WebImageView.dequeue();
    	super.onDestroy();
    }

    private class FetchDataMovieTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the fetch, so a slow feed triggers onTimeOutReached,
            // which shows a toast and closes the activity.
            startTimeout(FW.settings.COMMON_OPERATION_TIMEOUT);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The timeout is stopped before the result is examined, so it cannot fire after a
            // result has arrived.
            stopTimeout();
            if (zapMovies != null) {
                startLongActivity(false);
                setupScreen();
                stopLongActivity();
            } else {
                // Failure is reported through the shared handler rather than a local dialog.
                standardMessageHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The outer finally makes stopLongActivity run even when parsing throws.
                startLongActivity(true);
                try {
                    ZapMovieParser zapMovieParser = new ZapMovieParser(new URL(params[0]));
                    zapMovieList = zapMovieParser.parse();
                    zapMovies = zapMovieList.Movies;
                } catch (Exception e) {
                    // Any failure, whether a bad URL, a network error or a parse error, is reduced
                    // to a null list, which onPostExecute checks.
                    zapMovies = null;
                    e.printStackTrace();
                }
            } finally {
                stopLongActivity();
            }
            return null;
        }
    }
    
    @Override
	protected void onLongActivityCancelled() {
    	// Cancelling interrupts the background parse, and the activity finishes whether or not a
    	// task existed.
    	if (mFetchDataMovieTask != null) {
    		mFetchDataMovieTask.cancel(true);
    	}
    	finish();
	}

    @Override
    protected void onStop() {
    	try {
			if (listView != null) {
				// getCount covers every item, but getChildAt returns null past the attached
				// children, so the null check skips those positions.
				int count = listView.getCount();
				for (int i = 0; i < count; i++) {
					View vi = listView.getChildAt(i);
					if (vi != null) {
						WebImageView v = (WebImageView) vi
								.findViewById(R.id.ImageViewFilm);
						if (v != null) {
							Drawable d = v.getDrawable();
							if (d != null) {
								// Detaching the drawable callback stops the poster drawables from
								// keeping a reference to views of this activity after it stops.
								d.setCallback(null);
								Log.d("Zapster:onDestroy",
										"Removing callback at position " + i);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		super.onStop();
    }
}
