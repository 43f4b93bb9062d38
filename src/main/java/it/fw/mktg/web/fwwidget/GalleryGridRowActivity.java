/*
 * Shows a gallery as a paged grid of remote thumbnails and opens the slide view for a tapped
 * thumbnail. On creation a DownloadGalleryTask fetches the first page, derives the page count from
 * the item total and builds the screen. Later pages come from PagerTask, triggered by the
 * Prev/Next buttons or a horizontal fling. Both tasks fill the shared gItem list through
 * fetchData, which keeps each page's items in pageCache by URL. While a page loads, the grid
 * slides out and stays hidden until a timer sees the task finished, and then populateTable refills
 * the cells.
 */
package it.fw.mktg.web.fwwidget;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.fw.mktg.web.fwwidget.core.gallery.GalleryItem;
import it.fw.mktg.web.fwwidget.core.gallery.SaxGalleryParser;
import it.fw.mktg.web.fwwidget.core.remoteimage.SafeBitmapDownloader;
import it.fw.mktg.web.fwwidget.core.remoteimage.WebImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GalleryGridRowActivity extends StandardNetworkActivity implements
		View.OnClickListener {

	/**
	 * Items per page and also the number of grid cells; the page offset in the request URL is
	 * built from it.
	 */
	private static final int MAX_ITEM = 9;
	private static String TRACK_ID = "/gallery/";
	private List<GalleryItem> gItem;
	private TableLayout mTable;
	/**
	 * Parsed items keyed by the full page URL, so revisiting a page reuses them instead of parsing
	 * again.
	 */
	private HashMap<String, List<GalleryItem>> pageCache;
	private String startingUrl;
	/**
	 * Total page count, set once by DownloadGalleryTask; currPage below is zero-based.
	 */
	private int pagenum = 0;
	private int totalItem = 0;
	private int currPage = 0;
	protected boolean fetchedDone = false;
	private Animation mCurrentAnimation;
	/**
	 * The most recent page fetch; the polling timer and the cancellation path both read it.
	 */
	private PagerTask mPagerTask;
	private Button pageNext;
	private Button pagePrev;
	private TextView pageNumber;
	/**
	 * Grid cells in row-major order, filled once by initIcons; populateTable pairs them with items
	 * in the same order.
	 */
	private ArrayList<WebImageView> mIconsView;
	private GalleryItem currentGallery;

	private GestureDetector gestureDetector;
	/**
	 * Fling limits in pixels and pixels per second: a move of more than 100 sideways, with no more
	 * than 100 vertical drift and a speed above 50, turns a page.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 100;
	private static final int SWIPE_THRESHOLD_VELOCITY = 50;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSubActivity = true;
		currentGallery = (GalleryItem) this.getIntent().getSerializableExtra(
				"cgallery");
		startingUrl = currentGallery.getId();
		String title = String.format("PROVIDER - %s -", currentGallery.getTitle());
		setTitle(title);

		pageCache = new HashMap<String, List<GalleryItem>>();
		mIconsView = new ArrayList<WebImageView>(MAX_ITEM);

		gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				try {
					float diffAbs = Math.abs(e1.getY() - e2.getY());
					float diff = e1.getX() - e2.getX();

					// A fling that drifts more than 100 vertically is not treated as horizontal
					// and is ignored.
					if (diffAbs > SWIPE_MAX_OFF_PATH)
						return false;

					// Left swipe
					if (diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						// The button state doubles as the page bound, so a fling past the last or
						// first page does nothing.
						if (pageNext.isEnabled()) {
							pageNext();
						}
					} else if (-diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						if (pagePrev.isEnabled()) {
							pagePrev();
						}
					}

				} catch (Exception e) {
				}
				// Always reports the fling as unhandled, even when a page turn started.
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}
		});

		// The first page always starts at item 1.
		new DownloadGalleryTask()
				.execute(new String[] { startingUrl + "?first=1" });

        super.trackPage(TRACK_ID+currentGallery.getTitle().toLowerCase(), true);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret=false;
		try {
			// Any exception from the detector is swallowed, and the touch is then reported as
			// unhandled.
			ret=gestureDetector.onTouchEvent(event);
		} catch (Exception e) {
		}
		return ret;
	}

	/* Set up the image views of the grid */
	private void initIcons() {

		// Every child of every table row is cast to WebImageView, so the layout must hold only
		// those cells.
		int count = mTable.getChildCount();
		for (int i = 0; i < count; i++) {
			ViewGroup row = (ViewGroup) mTable.getChildAt(i);
			int childCount = row.getChildCount();
			for (int x = 0; x < childCount; x++) {
				WebImageView webImageView = (WebImageView) row.getChildAt(x);
				webImageView.setClickable(true);
				webImageView.setFocusable(true);
				SafeBitmapDownloader safeBitmapDownloader = new SafeBitmapDownloader(
						98, 98);
				webImageView.setBitmapDownloader(safeBitmapDownloader);
				webImageView
						.setOnWebImageDownloadListener(new WebImageView.OnWebImageDownload() {
							@Override
							public void onImageDownloadCancelled(WebImageView v) {
							}

							@Override
							public void onImageAttached(WebImageView v) {
							}

							@Override
							public void onDownloadStart(WebImageView v) {
								// Clears the old bitmap while the new one loads; the fade-in at
								// the end then reveals the new image.
								v.setImageBitmap(null);
							}

							@Override
							public void onDownloadEnd(WebImageView v) {
								Animation anim = AnimationUtils.loadAnimation(
										GalleryGridRowActivity.this,
										R.anim.fadein);
								v.startAnimation(anim);
							}
						});

				webImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag holds the cell's current item, set by populateTable; a null tag
						// means there is no photo, and the tap is ignored.
						GalleryItem gi = (GalleryItem) v.getTag();
						if (gi != null) {
							startGallery(gi);
						}
					}
				});
				webImageView.setBackgroundResource(R.drawable.ic_gallery_icon);
				mIconsView.add(webImageView);
			}
		}
	}
	
	private void populateTable() {

		if (gItem != null && gItem.size() != 0) {


			Iterator<GalleryItem> it = gItem.iterator();
			// Pairs cells and items in order: with 4 items on the 9-cell grid, cells 5 to 9 become
			// invisible and keep their space in the table.
			for (WebImageView webImageView : mIconsView) {
				if (it.hasNext()) {
					GalleryItem tItem = it.next();
					webImageView.setTag(tItem);
					Drawable mDrawable = webImageView.getDrawable();
					// Unhooks the previous drawable from its view before the cell is reused for a
					// new item.
					if (mDrawable != null)
						mDrawable.setCallback(null);
					// The download listener is replaced for each page with the same
					// clear-then-fade behaviour set up in initIcons.
					webImageView
							.setOnWebImageDownloadListener(new WebImageView.OnWebImageDownload() {
								@Override
								public void onImageDownloadCancelled(
										WebImageView v) {
								}

								@Override
								public void onImageAttached(WebImageView v) {
								}

								@Override
								public void onDownloadStart(WebImageView v) {
									v.setImageBitmap(null);
								}

								@Override
								public void onDownloadEnd(WebImageView v) {
									Animation anim = AnimationUtils.loadAnimation(
											GalleryGridRowActivity.this,
											R.anim.fadein);
									v.startAnimation(anim);
								}
							});

					if (webImageView.getVisibility() != View.VISIBLE)
						webImageView.setVisibility(View.VISIBLE);
					if (tItem.getImage() != null)
						webImageView.setRemoteUrl(tItem.getImage().toString());
					else {
						webImageView.setImageDrawable(null);
						// No photo, nothing to open; the cell's listener stays for the next page.
						webImageView.setTag(null);
					}
				} else {
					webImageView.setVisibility(View.INVISIBLE);
				}
			}

			Animation fadein = AnimationUtils.loadAnimation(this,
					R.anim.fadein);

			fadein.setDuration(400);
			fadein.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					// Shows the table again, which doAnimation hid while the page loaded.
					mTable.setVisibility(View.VISIBLE);
				}
			});
			mTable.startAnimation(fadein);

		} else {
			// An empty or failed page closes the screen rather than showing a blank grid.
			Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	// SCREEN RENDERING
	private void setupScreen() {
		setContentView(R.layout.gallery_grid_v2);
		// gItem is null here when the first download or parse failed, or when the first item could
		// not be read.
		if (gItem == null || gItem.size() == 0) {
			Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			mTable = (TableLayout) findViewById(R.id.TableLayout01);
			pageNext = (Button) findViewById(R.id.ButtonNext);
			pageNext.setOnClickListener(this);
			pagePrev = (Button) findViewById(R.id.ButtonPrev);
			pagePrev.setOnClickListener(this);
			pagePrev.setEnabled(false);
			pageNumber = (TextView) findViewById(R.id.TextViewCounter);
			// initIcons must run after the views are found and before populateTable, which walks
			// the mIconsView list it fills; handleButtonState also needs the buttons and counter
			// found above.
			initIcons();
			handleButtonState();
			populateTable();
		}
	}

	private void startGallery(GalleryItem gi) {
		Intent intent = new Intent();
		intent.setClass(this, GallerySlideActivity.class);
		intent.putExtra("cgallery", gi);
		this.startActivity(intent);
	}


	private void setTextPage() {
		// currPage is zero-based, so the first of 3 pages reads 1 / 3.
		pageNumber.setText((currPage + 1) + " / " + pagenum);
	}

	/**
	 * Example: with pagenum 3 and currPage 2, Next is disabled, Prev is enabled and the counter
	 * reads 3 / 3.
	 */
	private void handleButtonState() {
		// disable the pageNext button on the last page
		if ((currPage + 1) >= pagenum)
			pageNext.setEnabled(false);
		else
			pageNext.setEnabled(true);
		// disable the prev button for the first page
		if (currPage <= 0)
			pagePrev.setEnabled(false);
		else
			pagePrev.setEnabled(true);
		setTextPage();
	}

	private void doAnimation() {
		// Uses the slide-out animation chosen by pageNext or pagePrev; that animation must be set
		// before PagerTask starts, because its onPreExecute calls this method.
		mCurrentAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mTable.setVisibility(View.INVISIBLE);
						// The Timer runs off the UI thread, so the grid refill is posted back with
						// runOnUiThread; cancel and purge stop further checks after that single
						// refill.
						final Timer t = new Timer();
						// poll until the pager task is done, then fill the grid
						t.schedule(new TimerTask() {
							public void run() {
								boolean workerWorking = mPagerTask != null && mPagerTask.getStatus() != AsyncTask.Status.FINISHED;
								if (!workerWorking) {
									t.cancel();
									t.purge();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											populateTable();
										}
									});
								}
							}
						}, 0, 100);
					}
				});
		mTable.startAnimation(mCurrentAnimation);
	}

	private void pageNext() {
		mCurrentAnimation = AnimationUtils.loadAnimation(GalleryGridRowActivity.this,
				R.anim.grid_push_left_out);

		// Example: from currPage 0, currPage becomes 1 and firstParam is 1 * 9 + 1 = 10, so the
		// request asks for items starting at 10.
		currPage++;
		int firstParam = currPage * MAX_ITEM;
		firstParam++;
		if (firstParam == 0)
			firstParam = 1;

		// mCurrentAnimation must already be set, because execute runs PagerTask.onPreExecute,
		// which starts the animation through doAnimation.
		mPagerTask = new PagerTask();
		String pUrl = startingUrl + "?first=" + firstParam;
		mPagerTask.execute(new String[] { pUrl });

		Animation anim = AnimationUtils.loadAnimation(GalleryGridRowActivity.this,
				R.anim.grid_push_left_out);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mPagerTask.getStatus() != AsyncTask.Status.FINISHED) {
					mTable.setVisibility(View.INVISIBLE);
				}
			}
		});
		// The buttons and counter update at once, before the new page arrives.
		handleButtonState();
	}

	private void pagePrev() {
		mCurrentAnimation = AnimationUtils.loadAnimation(GalleryGridRowActivity.this,
				R.anim.grid_push_right_out);

		// Example: going back from currPage 2 to 1 gives firstParam 1 * 9 + 1 = 10.
		currPage--;
		int firstParam = currPage * MAX_ITEM;
		firstParam++;
		if (firstParam == 0)
			firstParam = 1;
		String pUrl = startingUrl + "?first=" + firstParam;
		mPagerTask = new PagerTask();
		mPagerTask.execute(new String[] { pUrl });

		Animation anim = AnimationUtils.loadAnimation(GalleryGridRowActivity.this,
				R.anim.grid_push_right_out);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mPagerTask.getStatus() != AsyncTask.Status.FINISHED) {
					mTable.setVisibility(View.INVISIBLE);
				}
			}
		});
		handleButtonState();
	}

	private void fetchData(String url) {
		// Always leaves gItem as a fresh or emptied list before loading, so items from different
		// pages never mix.
		if (gItem == null)
			gItem = new ArrayList<GalleryItem>();

		if (gItem != null)
			gItem.clear();

		// A cache hit copies the stored items into gItem; because gItem is its own list, clearing
		// it later leaves the cached page intact.
		if (pageCache.get(url) != null) {
			List<GalleryItem> cacheItems = pageCache.get(url);
			gItem.addAll(cacheItems);
		} else {
			SaxGalleryParser parser;
			try {
				parser = new SaxGalleryParser(url);
				List<GalleryItem> tempItem = parser.parse();
				gItem.addAll(tempItem);
				pageCache.put(url, tempItem);
			} catch (Exception e) {
				e.printStackTrace();
				gItem = null;
			}
		}
	}

	private class DownloadGalleryTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			// The timeout and the long-activity state start on the UI thread before the background
			// fetch begins.
			startTimeout(FW.settings.COMMON_OPERATION_TIMEOUT);
			startLongActivity(false);
		}

		@Override
		protected void onPostExecute(Void p) {
			stopTimeout();
			// setupScreen handles both outcomes and finishes the screen when gItem is null.
			setupScreen();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				fetchData(params[0]);
				if (gItem == null) {
					return null;					
				}
				// The total is read from the first item; an empty list throws here, and the catch
				// below turns that into failure.
				totalItem = gItem.get(0).getTotal();

				if (totalItem >= 1) {
					// Rounds up: 20 items give 20 / 9 = 2 with remainder 2, so 3 pages; a total
					// below 1 gives a single page.
					pagenum = totalItem / MAX_ITEM;
					if ((totalItem % MAX_ITEM) != 0)
						pagenum = pagenum + 1;
				} else
					pagenum = 1;
			} catch (Exception e) {
				gItem = null;
			} finally {
				// The long-activity state is ended whether the fetch worked or not.
				stopLongActivity();
			}
			return null;
		}
	}

	private class PagerTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			fetchData(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A failed page closes the screen; in both branches the timeout and the long-activity
			// state are stopped.
			if (gItem == null) {
				Toast.makeText(GalleryGridRowActivity.this,
						getString(R.string.no_data), Toast.LENGTH_SHORT)
						.show();
				finish();
				stopLongActivity();
				stopTimeout();
			} else {
				stopLongActivity();
				stopTimeout();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Empties the current page first; doAnimation then slides the grid out while the fetch
			// runs.
			gItem.clear();
			startTimeout(FW.settings.COMMON_OPERATION_TIMEOUT);
			startLongActivity(true)	;
			doAnimation();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ButtonPrev:
			pagePrev();
			break;
		case R.id.ButtonNext:
			pageNext();
			break;
		default:
			break;
		}

	}


	@Override
	protected void onPause() {
		super.onPause();
		// detach the image drawables from their views
		for (WebImageView webImageView : mIconsView) {
			if (webImageView != null) {
				Drawable mDrawable = webImageView.getDrawable();
				if (mDrawable != null) {
					mDrawable.setCallback(null);
				}
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		WebImageView.setCache(null);
		// Drops all cached pages along with the screen.
		if (pageCache != null)
			pageCache.clear();

		mIconsView.clear();
	}

	@Override
	protected void onLongActivityCancelled() {
		// Stops the running page fetch before finishGracefulInterrupt winds the screen down.
		stopGenericAsyncTask(mPagerTask);
		finishGracefulInterrupt();
	}
	
	@Override
	protected void onTimeOutReached() {
		super.onTimeOutReached();
		// A timeout runs the base handling and then takes the same path as a user cancellation.
		onLongActivityCancelled();
	}
}
